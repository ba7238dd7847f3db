/*
 * UserModule calls onLoginSuccess once a login is stored, and onLoginFailed with the message
 * otherwise.
 */
package com.teltarix.sdk.listener;

import com.teltarix.sdk.params.User;

/**
 * 登录结果
 */
public interface OnUserLoginListener {

    void onLoginSuccess(User user);

    /**
     * @param msg the server's message, or the failed request's
     */
    void onLoginFailed(String msg);
}
