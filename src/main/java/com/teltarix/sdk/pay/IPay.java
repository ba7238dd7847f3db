/*
 * PayModule calls init first, then checkPayAvailable to filter, then the getters to draw the list
 * entry, and pay once the method is picked.
 */
package com.teltarix.sdk.pay;

import android.content.Context;

import com.teltarix.sdk.framework.IPayFunction;
import com.teltarix.sdk.params.PayParams;

/**
 * 支付方式
 */
public interface IPay {

    void init(Context context, IPayFunction payFunction);

    void pay(PayParams payParams);

    String getPayName();

    int getPayType();

    boolean checkPayAvailable();

    int getPayIcon();

    String getPayDesc();
}
