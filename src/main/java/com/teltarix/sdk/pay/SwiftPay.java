/*
 * Pays through a web page. pay asks the server for a page URL and registers a one-shot receiver.
 * It then starts WrapperActivity running SwiftPayWrapper, passing the URL, the app id, the channel
 * and the receiver's action. When the wrapper broadcasts that action, the receiver passes
 * RESULT_CODE and RESULT_DESC on to the IPayFunction given in init.
 */
package com.teltarix.sdk.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltarix.sdk.framework.IPayFunction;
import com.teltarix.sdk.model.SdkInfo;
import com.teltarix.sdk.params.PayParams;
import com.teltarix.sdk.utils.Utils;
import com.teltarix.sdk.wrapper.ActivityWrapper;
import com.teltarix.sdk.wrapper.SwiftPayWrapper;
import com.teltarix.sdk.wrapper.WrapperActivity;

/**
 * description : 网页支付 (极速付): the server's pay page, shown by SwiftPayWrapper, which answers
 * with a broadcast.
 */
public class SwiftPay implements IPay {

    private Context mContext;
    private IPayFunction mPayFunction;

    /**
     * Unregisters itself on its first broadcast, so each pay call registers it again and one
     * result is delivered per registration; a missing RESULT_CODE counts as 1, failed.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mContext.unregisterReceiver(this);
            mPayFunction.notifyPayResult(intent.getIntExtra("RESULT_CODE", 1),
                    intent.getStringExtra("RESULT_DESC"), SwiftPay.this);
        }
    };

    @Override
    public void init(Context context, IPayFunction payFunction) {
        mContext = context;
        mPayFunction = payFunction;
    }

    @Override
    public void pay(PayParams payParams) {
        // Whatever the answer, success or FAILED, the page is still opened; only pay_url is read
        // from it.
        mPayFunction.getPayRequest().requestSwiftPayUrl(payParams, response -> {
            // For a package a.b this is a.b.action.SWIFTPAYRESULT; the same string goes to the
            // receiver and to the wrapper as its callback action.
            String action = mContext.getPackageName() + ".action.SWIFTPAYRESULT";
            Utils.registerPayResultReceiver(mContext, mBroadcastReceiver, action);
            SdkInfo info = SdkInfo.get(mContext);
            // Without a pay_url the wrapper answers jy_url_not_found.
            mContext.startActivity(new Intent(mContext, WrapperActivity.class)
                    .putExtra(WrapperActivity.EXTRA_WRAPPER, SwiftPayWrapper.class.getName())
                    .putExtra(ActivityWrapper.EXTRA_CALLBACK_ACTION, action)
                    .putExtra("pay_url", response.getObj() == null ? null : response.getObj().optString("pay_url", null))
                    .putExtra("appid", info.getAppId())
                    .putExtra("channel", info.getChannel()));
        });
    }

    @Override
    public String getPayName() {
        return mContext.getString(Utils.getStringId(mContext, "jy_pay_list_activity_swift_pay"));
    }

    @Override
    public int getPayType() {
        return 10008;
    }

    @Override
    public boolean checkPayAvailable() {
        // Always offered, so PayModule's list is never empty.
        return true;
    }

    @Override
    public int getPayIcon() {
        return Utils.getDrawableId(mContext, "jy_swift");
    }

    @Override
    public String getPayDesc() {
        return mContext.getString(Utils.getStringId(mContext, "jy_swiftpay_desc"));
    }
}
