/*
 * Told after a switch of account ends in a successful login.
 */
package com.teltarix.sdk.listener;

import com.teltarix.sdk.params.User;

/**
 * 切换账号结果
 */
public interface OnUserExchangeListener {

    void onExchangeAccount(User user);
}
