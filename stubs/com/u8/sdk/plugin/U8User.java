package com.u8.sdk.plugin;

import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the channel SDK's user plug-in (the channel's sign-in service is not rebuilt): each
 * login or switch signs the next player in, numbered from 1, and answers through the listener.
 */
public class U8User {

    private static final U8User instance = new U8User();

    /** The role data the game submitted, in order. */
    public final List<UserExtraData> extraData = new ArrayList<>();

    private boolean supportExit;
    private int players;

    public static U8User getInstance() {
        return instance;
    }

    /** Off unless a test's own call turns the channel's exit on. */
    public void setSupportExit(boolean supportExit) {
        this.supportExit = supportExit;
    }

    public boolean isSupport(String method) {
        return "exit".equals(method) && supportExit;
    }

    public void login() {
        players++;
        U8SDK.getInstance().getSDKListener().onLoginResult(playerData());
        U8SDK.getInstance().getSDKListener().onAuthResult(
                new UToken(true, String.valueOf(players), "player" + players, UUID.randomUUID().toString()));
    }

    public void switchLogin() {
        players++;
        U8SDK.getInstance().getSDKListener().onSwitchAccount(playerData());
    }

    public void logout() {
        U8SDK.getInstance().getSDKListener().onLogout();
    }

    public void exit() {
        U8SDK.getInstance().getContext().finish();
    }

    public void submitExtraData(UserExtraData data) {
        extraData.add(data);
        System.out.println("U8User.submitExtraData " + data);
    }

    private String playerData() {
        return "{\"userID\":\"" + players + "\",\"username\":\"player" + players + "\"}";
    }
}
