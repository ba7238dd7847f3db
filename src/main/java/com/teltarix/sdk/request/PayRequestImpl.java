/*
 * Each method posts through HttpHelper with a parameter map and a parser for obj, then hands the
 * parsed Response to the given callback. The order requests share order and differ only in
 * paytype. The list, game amount and pay-result queries use their own parameters and parsers.
 */
package com.teltarix.sdk.request;

import android.content.Context;

import com.teltarix.sdk.framework.ResponseCallback;
import com.teltarix.sdk.http.HttpHelper;
import com.teltarix.sdk.model.PayInfo;
import com.teltarix.sdk.params.PayParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pay requests. The pay arguments of each method come from ALIPAY_PAYINFO_URL, told apart by
 * "paytype"; without one it answers the list of pay methods.
 */
public class PayRequestImpl implements IPayRequest {

    /**
     * Sent as the paytype value; the server's answer depends on it.
     */
    public static final String PAYTYPE_ALIPAY = "alipay";
    public static final String PAYTYPE_WECHAT = "wechat";
    public static final String PAYTYPE_SHENZHOU = "shenzhou";
    public static final String PAYTYPE_SWIFT = "swift";

    private final Context mContext;

    public PayRequestImpl(Context context) {
        mContext = context;
    }

    private static HashMap<String, String> order(PayParams payParams, String payType) {
        // For example, price 600 is sent as "600"; a null order id or product name is sent and
        // signed as an empty value.
        return HttpHelper.params("paytype", payType, "order_no", payParams.getOrderId(),
                "product_name", payParams.getProductName(), "price", String.valueOf(payParams.getPrice()));
    }

    @Override
    public void queryPayList(Map<String, String> extra, ResponseCallback<List<PayInfo>> listner) {
        // extra must not be null. obj must be a JSON array, or else the cast throws inside request
        // and the callback gets a FAILED response.
        HttpHelper.post(mContext, ALIPAY_PAYINFO_URL, extra, obj -> {
            List<PayInfo> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) obj).length(); i++) {
                list.add(new PayInfo(((JSONArray) obj).getJSONObject(i)));
            }
            return list;
        }, listner);
    }

    @Override
    public void queryAlipayArgs(PayParams payParams, ResponseCallback<JSONObject> listner) {
        HttpHelper.post(mContext, ALIPAY_PAYINFO_URL, order(payParams, PAYTYPE_ALIPAY), HttpHelper.JSON, listner);
    }

    @Override
    public void queryWechatpayArgs(PayParams payParams, ResponseCallback<JSONObject> listner) {
        HttpHelper.post(mContext, ALIPAY_PAYINFO_URL, order(payParams, PAYTYPE_WECHAT), HttpHelper.JSON, listner);
    }

    @Override
    public void queryShenzhouPay(ResponseCallback<String> listner) {
        // String::valueOf turns any obj, object or number alike, into its text.
        HttpHelper.post(mContext, ALIPAY_PAYINFO_URL, HttpHelper.params("paytype", PAYTYPE_SHENZHOU), String::valueOf, listner);
    }

    @Override
    public void queryGameAmount(String deviceId, String uid, ResponseCallback<Integer> listener) {
        // obj must be numeric; intValue truncates, so 12.9 gives 12.
        HttpHelper.post(mContext, GAMEAMOUNT_URL, HttpHelper.params("device_id", deviceId, "uid", uid),
                obj -> ((Number) obj).intValue(), listener);
    }

    @Override
    public void requestChannelOrder(ResponseCallback<Void> listener) {
        // Only appid, channel and sign are sent; NONE ignores any obj.
        HttpHelper.post(mContext, REUQEST_ORDER_PAYRESULT, new HashMap<String, String>(), HttpHelper.NONE, listener);
    }

    @Override
    public void requestSwiftPayUrl(PayParams payParams, ResponseCallback<JSONObject> listener) {
        // SwiftPay reads pay_url from this answer's obj.
        HttpHelper.post(mContext, ALIPAY_PAYINFO_URL, order(payParams, PAYTYPE_SWIFT), HttpHelper.JSON, listener);
    }

    @Override
    public void querySwiftPayResult(String channelType, String orderNo, String extrainfo,
                                    ResponseCallback<JSONObject> callback) {
        // Uses the same URL as requestChannelOrder, with the order's channel_type, order_no and
        // extrainfo added.
        HttpHelper.post(mContext, REUQEST_ORDER_PAYRESULT,
                HttpHelper.params("channel_type", channelType, "order_no", orderNo, "extrainfo", extrainfo),
                HttpHelper.JSON, callback);
    }
}
