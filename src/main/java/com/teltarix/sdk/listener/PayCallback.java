package com.teltarix.sdk.listener;

/**
 * 支付结果
 */
public interface PayCallback {

    /**
     * @param code 0=支付成功, 1=支付失败, 2=取消支付
     */
    void onPayResult(int code, String msg);
}
