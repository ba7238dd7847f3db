/*
 * Runs one pay for the game. pay initializes every known IPay with this module, keeps those that
 * report themselves available, and shows them in a list dialog. The chosen method makes its own
 * requests through getPayRequest and reports back through notifyPayResult. notifyPayResult
 * forwards the code and message to the callback saved by the latest pay call.
 */
package com.teltarix.sdk.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teltarix.sdk.listener.PayCallback;
import com.teltarix.sdk.params.PayParams;
import com.teltarix.sdk.pay.IPay;
import com.teltarix.sdk.pay.SwiftPay;
import com.teltarix.sdk.pay.WechatPay;
import com.teltarix.sdk.request.IPayRequest;
import com.teltarix.sdk.request.PayRequestImpl;
import com.teltarix.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付: lists the pay methods that are available, starts the one the player picks, and hands
 * its result to the game's PayCallback.
 */
public class PayModule implements IUserPay, IPayFunction {

    private final Activity mActivity;
    /**
     * Replaced by every pay call, so results of an earlier pay that is still running reach the
     * newest callback.
     */
    private PayCallback mCallback;

    public PayModule(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void pay(final PayParams params, PayCallback callback) {
        // Saved before the null check so that the failure, code 1, reaches this callback.
        mCallback = callback;
        if (params == null) {
            notifyPayResult(1, mActivity.getString(Utils.getStringId(mActivity, "jy_null_payparams")), null);
            return;
        }
        final List<IPay> pays = new ArrayList<>();
        for (IPay pay : new IPay[]{new WechatPay(), new SwiftPay()}) {
            pay.init(mActivity, this);
            if (pay.checkPayAvailable()) {
                pays.add(pay);
            }
        }
        ArrayAdapter<IPay> adapter = new ArrayAdapter<IPay>(mActivity, android.R.layout.simple_list_item_1, pays) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Keeps the simple_list_item_1 TextView but replaces its text with the name and
                // description on two lines, and puts the icon on its left.
                TextView view = (TextView) super.getView(position, convertView, parent);
                IPay pay = getItem(position);
                view.setText(pay.getPayName() + "\n" + pay.getPayDesc());
                view.setCompoundDrawablesWithIntrinsicBounds(pay.getPayIcon(), 0, 0, 0);
                return view;
            }
        };
        // Choosing an item dismisses the dialog without cancelling it, so code 2 is sent only when
        // the player backs out or taps outside.
        new AlertDialog.Builder(mActivity)
                .setTitle(Utils.getStringId(mActivity, "jy_pay_title"))
                .setAdapter(adapter, (dialog, which) -> pays.get(which).pay(params))
                .setOnCancelListener(dialog -> notifyPayResult(2,
                        mActivity.getString(Utils.getStringId(mActivity, "jy_cancel_pay")), null))
                .show();
    }

    @Override
    public IPayRequest getPayRequest() {
        return new PayRequestImpl(mActivity);
    }

    @Override
    public void notifyPayResult(int code, String msg, IPay pay) {
        if (mCallback != null) {
            mCallback.onPayResult(code, msg);
        }
    }
}
