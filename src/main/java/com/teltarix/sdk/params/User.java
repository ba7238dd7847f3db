/*
 * Plain bean with a setter per field. UserModule sets the password after login, and the login
 * dialog and user centre show the display name.
 */
package com.teltarix.sdk.params;

/**
 * 用户: an account of the SDK's server, as it answers a login and as UserManager keeps it.
 */
public class User {

    private String id;
    private String username;
    private String password;
    /**
     * Read through getUsernameDisplay but written through setUsernamedisplay; the login dialog
     * prefill and the user-centre title use it.
     */
    private String usernamedisplay;
    /**
     * Unset int fields such as this one and bindFlag stay 0.
     */
    private int authenticated;
    private String userType;
    private String phoneNumber;
    private int bindFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsernameDisplay() {
        return usernamedisplay;
    }

    public void setUsernamedisplay(String usernamedisplay) {
        this.usernamedisplay = usernamedisplay;
    }

    public int getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(int authenticated) {
        this.authenticated = authenticated;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getBindFlag() {
        return bindFlag;
    }

    public void setBindFlag(int bindFlag) {
        this.bindFlag = bindFlag;
    }
}
