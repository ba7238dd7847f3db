package com.tendcloud.tenddata;

/** Stand-in for the analytics SDK's player account; the last one set is the one later events belong to. */
public class TDGAAccount {

    static String current;

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        current = accountId;
        return new TDGAAccount(accountId);
    }

    public void setLevel(int level) {
        TalkingDataGA.record(accountId, "level " + level);
    }

    public void setGameServer(String server) {
        TalkingDataGA.record(accountId, "server " + server);
    }
}
