/*
 * Account operations offered to the game: set the listeners first, then login, exchange, logout
 * and exit open dialogs whose results reach those listeners.
 */
package com.teltarix.sdk.framework;

import com.teltarix.sdk.TeltarixSdk;
import com.teltarix.sdk.listener.OnUserExchangeListener;
import com.teltarix.sdk.listener.OnUserLoginListener;
import com.teltarix.sdk.listener.OnUserLogoutListener;

public interface IUserLogin {

    void setUserLoginListener(OnUserLoginListener listener);

    void setExchangeAccountListener(OnUserExchangeListener listener);

    void setLogoutListener(OnUserLogoutListener listener);

    void login();

    void exchange();

    void logout();

    void exit(TeltarixSdk.OnExitCallback callback);
}
