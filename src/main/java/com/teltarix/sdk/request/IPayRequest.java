/*
 * Declares the server calls for payment: listing pay methods, fetching per-channel pay arguments,
 * the game balance and order status. Each one answers asynchronously through a ResponseCallback,
 * and the interface also holds shared endpoint constants. WechatPay calls queryWechatpayArgs and
 * expects a JSONObject holding appid, partnerid, prepayid, wx_package, noncestr, timestamp and
 * sign.
 */
package com.teltarix.sdk.request;

import com.teltarix.sdk.framework.ResponseCallback;
import com.teltarix.sdk.model.PayInfo;
import com.teltarix.sdk.params.PayParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface IPayRequest {

    /**
     * 用户充值方式
     */
    static final String ALIPAY_PAYINFO_URL = "https://api.sdk-host.example/api/pay/apply";

    /**
     * Interface fields are implicitly public static final, so implementers and callers reach these
     * addresses as IPayRequest constants.
     */
    static final String REUQEST_ORDER_PAYRESULT = "https://api.sdk-host.example/api/pay/query";

    /**
     * Address named for the user's remaining pay amount; which method calls it is decided by the
     * implementing class.
     */
    static final String GAMEAMOUNT_URL = "https://api.sdk-host.example/api/user/remainingPay";

    /**
     * 获取支付方式列表
     *
     * @param extra   自定义参数
     * @param listner 回调接口
     */
    void queryPayList(Map<String, String> extra,
                      ResponseCallback<List<PayInfo>> listner);

    /**
     * 获取支付宝接口获取支付参数
     *
     * @param payParams 支付订单相关信息
     * @param listner   回调接口
     */
    void queryAlipayArgs(PayParams payParams, ResponseCallback<JSONObject> listner);

    /**
     * 获取微信接口获取支付参数
     *
     * @param payParams 支付订单相关信息
     * @param listner   回调接口
     */
    void queryWechatpayArgs(PayParams payParams, ResponseCallback<JSONObject> listner);

    /**
     * 获取神州付接口获取支付参数
     *
     * @param listner 回调接口
     */
    void queryShenzhouPay(ResponseCallback<String> listner);

    /**
     * 获取游戏币余额
     *
     * @param deviceId 设备id
     * @param uid      用户id
     * @param listener 回调接口
     */
    void queryGameAmount(String deviceId, String uid, ResponseCallback<Integer> listener);

    /**
     * 上传发起支付的渠道和订单号
     *
     * @param listener 回调接口
     */
    void requestChannelOrder(ResponseCallback<Void> listener);

    /**
     * 获取极速付支付请求地址
     *
     * @param listener 回调接口
     */
    void requestSwiftPayUrl(PayParams payParams, ResponseCallback<JSONObject> listener);

    /**
     * 根据渠道类型(channel_type)和订单号(order_no)查询在极速付的交易状态
     */
    void querySwiftPayResult(String channelType, String orderNo, String extrainfo,
                             ResponseCallback<JSONObject> callback);
}
