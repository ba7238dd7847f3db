/*
 * Starts a pay; its outcome reaches the given PayCallback.
 */
package com.teltarix.sdk.framework;

import com.teltarix.sdk.listener.PayCallback;
import com.teltarix.sdk.params.PayParams;

public interface IUserPay {

    void pay(PayParams params, PayCallback callback);
}
