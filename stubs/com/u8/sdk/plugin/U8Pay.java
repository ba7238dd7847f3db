package com.u8.sdk.plugin;

import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.PayParams;
import com.u8.sdk.PayResult;
import com.u8.sdk.U8SDK;

/**
 * Stand-in for the channel SDK's billing plug-in (the channel's billing is not rebuilt): an order
 * stays unpaid (code 11) unless a test's own call makes the next one pay (10) or cancel (33).
 */
public class U8Pay {

    public static final int PAID = 10;
    public static final int UNPAID = 11;
    public static final int CANCELLED = 33;

    private static final U8Pay instance = new U8Pay();

    private int nextResult = UNPAID;

    public static U8Pay getInstance() {
        return instance;
    }

    public void setNextResult(int code) {
        nextResult = code;
    }

    public void pay(PayParams params) {
        int code = nextResult;
        nextResult = UNPAID;
        IU8SDKListener listener = U8SDK.getInstance().getSDKListener();
        if (code == PAID) {
            listener.onPayResult(new PayResult(params.getProductId(), params.getOrderID()));
        }
        listener.onResult(code, "order " + params.getOrderID());
    }
}
