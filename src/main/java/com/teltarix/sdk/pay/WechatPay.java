/*
 * Offers WeChat as one pay option. init stores the context and host callback and registers the app
 * ID with the WeChat Open SDK. pay then arms a one-shot broadcast receiver and asks the server,
 * through the host's IPayRequest, for signed order fields. When all seven fields arrive they are
 * copied into a PayReq and sent to the WeChat app, and any gap is reported at once as a failure.
 * The outcome comes back later as a broadcast, which the receiver maps to 0, 1 or 2 and passes to
 * notifyPayResult. init must run before any other method, since every one of them reads mContext.
 */
package com.teltarix.sdk.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teltarix.sdk.framework.IPayFunction;
import com.teltarix.sdk.framework.ResponseCallback;
import com.teltarix.sdk.http.Response;
import com.teltarix.sdk.loginassit.WexinUtil;
import com.teltarix.sdk.params.PayParams;
import com.teltarix.sdk.request.IPayRequest;
import com.teltarix.sdk.utils.Log;
import com.teltarix.sdk.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * description : 微信支付
 */
public class WechatPay implements IPay {

    private Context mContext;
    private IPayFunction mPayFunction;
    IWXAPI api;

    /**
     * Handles a single result broadcast by unregistering itself first, so later broadcasts with
     * the same action go unheard until pay registers it again. A null intent falls through as code
     * -1 with no description, which processWxPayResult reports as a failure.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("paysdk", "go here get action");
            mContext.unregisterReceiver(mBroadcastReceiver);
            int errCode = -1;
            String errStr = null;
            if (intent != null) {
                errCode = intent.getIntExtra("RESULT_CODE", -1);
                errStr = intent.getStringExtra("RESULT_DESC");
            }
            Log.d("paysdk", "error : " + errCode + " , desc : " + errStr);
            processWxPayResult(errCode, errStr);
        }
    };

    @Override
    public void init(Context context, IPayFunction payFunction) {
        this.mContext = context;
        this.mPayFunction = payFunction;

        // The same app ID goes to createWXAPI and registerApp, while the PayReq sent later carries
        // the server's appid instead.
        String appId = WexinUtil.getAppId(mContext);
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }

    @Override
    public void pay(final PayParams payParams) {
        if (payParams == null) {
            if (mPayFunction != null) {
                String nulltips = mContext.getString(Utils
                        .getStringId(mContext, "jy_null_payparams"));
                mPayFunction.notifyPayResult(1, nulltips, this);
            }
        } else {
            // The receiver is registered before the request starts, so it is already listening
            // when the WeChat app returns the result. If fetching the arguments fails, it stays
            // registered until the next pay call replaces it.
            setupAndGetBroadcast();
            execPay(payParams);
        }
    }

    @Override
    public String getPayName() {
        return mContext
                .getString(Utils.getStringId(mContext, "jy_pay_list_activity_wx_pay"));
    }

    @Override
    public int getPayType() {
        return 10007;
    }

    @Override
    public boolean checkPayAvailable() {
        // Always reports WeChat pay as available; nothing here checks whether the app is
        // installed.
        return true;
    }

    @Override
    public int getPayIcon() {
        return Utils.getDrawableId(mContext, "jy_wx");
    }

    @Override
    public String getPayDesc() {
        return mContext.getString(Utils.getStringId(mContext, "jy_wxpay_desc"));
    }

    private void execPay(final PayParams payParams) {
        // Without a host callback nothing is requested and nothing is reported.
        if (mPayFunction != null) {
            IPayRequest request = mPayFunction.getPayRequest();
            if (request == null) {
                String fetchErrStr = mContext.getString(Utils
                        .getStringId(mContext, "jy_fetch_payargs_error"));
                mPayFunction.notifyPayResult(1, fetchErrStr, this);
            } else {
                request.queryWechatpayArgs(payParams, new ResponseCallback<JSONObject>() {

                    @Override
                    public void onCallback(Response<JSONObject> response) {
                        String appid = null;
                        String partnerid = null;
                        String prepayid = null;
                        String wx_package = null;
                        String noncestr = null;
                        String timestamp = null;
                        String sign = null;
                        String errStr = null;
                        // getString throws on a missing key, so fields read before it keep their
                        // values and the rest stay null; a null getObj() is caught the same way.
                        // Example: with no noncestr in the reply, appid through wx_package are
                        // set, noncestr onward stay null, and the check below takes the error
                        // path.
                        try {
                            appid = response.getObj().getString("appid");
                            partnerid = response.getObj().getString("partnerid");
                            prepayid = response.getObj().getString("prepayid");
                            wx_package = response.getObj().getString("wx_package");
                            noncestr = response.getObj().getString("noncestr");
                            timestamp = response.getObj().getString("timestamp");
                            sign = response.getObj().getString("sign");
                        } catch (Exception e) {
                            errStr = response.getMsg();
                        }
                        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(partnerid)
                                || TextUtils.isEmpty(prepayid)
                                || TextUtils.isEmpty(wx_package) || TextUtils.isEmpty(noncestr)
                                || TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(sign)) {
                            // The server's message is used when one was caught, otherwise the
                            // local fetch-args error string.
                            if (TextUtils.isEmpty(errStr)) {
                                errStr = mContext.getString(Utils
                                        .getStringId(mContext, "jy_fetch_payargs_error"));
                            }
                            mPayFunction.notifyPayResult(1, errStr, WechatPay.this);
                        } else {
                            PayReq req = new PayReq();
                            req.appId = appid;
                            req.partnerId = partnerid;
                            req.prepayId = prepayid;
                            req.packageValue = wx_package;
                            req.nonceStr = noncestr;
                            req.timeStamp = timestamp;
                            req.sign = sign;
                            api.sendReq(req);
                        }
                    }
                });
            }
        }
    }

    private void setupAndGetBroadcast() {
        try {
            // Clears any receiver left from an earlier pay; Android throws when the receiver isn't
            // registered, and that is swallowed here.
            mContext.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
        // Example: package com.example.game listens for com.example.game.action.WXPAYRESULT, so
        // the sender of the result must build the same action.
        String action = mContext.getPackageName() + ".action.WXPAYRESULT";
        Log.d("paysdk", "init action is " + action);
        Utils.registerPayResultReceiver(mContext, mBroadcastReceiver, action);
    }

    /**
     * @param errorCode 0=支付成功, -1=错误, -2=用户取消, 其他视为错误
     */
    private void processWxPayResult(int errorCode, String desc) {
        // Starts at 1 so any code other than 0, -1 or -2 counts as failure: -5 gives 1, and -2
        // gives 2 for a cancel.
        int result = 1;
        if (errorCode == 0) {
            result = 0;
        } else if (errorCode == -1) {
            result = 1;
        } else if (errorCode == -2) {
            result = 2;
        }
        if (mPayFunction != null) {
            mPayFunction.notifyPayResult(result, desc, this);
        }
    }
}
