/*
 * UserModule calls onLogout after the current account is logged out.
 */
package com.teltarix.sdk.listener;

/**
 * 注销结果
 */
public interface OnUserLogoutListener {

    void onLogout();
}
