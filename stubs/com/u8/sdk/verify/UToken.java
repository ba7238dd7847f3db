package com.u8.sdk.verify;

/** Stand-in for the channel SDK's sign-in token of one player. */
public class UToken {

    private final boolean suc;
    private final String userID;
    private final String username;
    private final String token;

    public UToken(boolean suc, String userID, String username, String token) {
        this.suc = suc;
        this.userID = userID;
        this.username = username;
        this.token = token;
    }

    public boolean isSuc() { return suc; }
    public String getToken() { return token; }
    /**
     * The SDK and game ids and names share one value here, and getExtension always gives an empty
     * string, unlike the channel SDK's UToken, which keeps these apart.
     */
    public String getSdkUserID() { return userID; }
    public String getSdkUsername() { return username; }
    public String getUserID() { return userID; }
    public String getUsername() { return username; }
    public String getExtension() { return ""; }
}
