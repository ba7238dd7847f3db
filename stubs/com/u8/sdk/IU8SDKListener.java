package com.u8.sdk;

import com.u8.sdk.verify.UToken;

/** Stand-in for the channel SDK's listener: the events that its plug-ins report to the game. */
public interface IU8SDKListener {

    void onAuthResult(UToken token);

    void onInitResult(InitResult result);

    void onLoginResult(String data);

    void onLogout();

    void onPayResult(PayResult result);

    void onResult(int code, String msg);

    void onSwitchAccount();

    void onSwitchAccount(String data);
}
