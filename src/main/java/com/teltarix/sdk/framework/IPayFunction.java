/*
 * Called back by a pay method, which fetches its server requests through getPayRequest and reports
 * its outcome through notifyPayResult.
 */
package com.teltarix.sdk.framework;

import com.teltarix.sdk.pay.IPay;
import com.teltarix.sdk.request.IPayRequest;

/**
 * What a pay method gets from the module that started it.
 */
public interface IPayFunction {

    IPayRequest getPayRequest();

    /**
     * @param code 0=支付成功, 1=支付失败, 2=取消支付
     */
    void notifyPayResult(int code, String msg, IPay pay);
}
