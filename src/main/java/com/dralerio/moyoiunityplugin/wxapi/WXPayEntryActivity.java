/*
 * Receives WeChat's answer to a pay request. It builds the WeChat API with the app id from the
 * manifest and lets it parse the starting Intent. It closes itself after any request or response.
 * Only pay responses are passed on, through Utils.sendPayResult, as errCode, errStr and an action
 * named after the package.
 */
package com.dralerio.moyoiunityplugin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltarix.sdk.loginassit.WexinUtil;
import com.teltarix.sdk.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this Activity with its answer to a pay request; the answer goes on to the
 * receiver of WechatPay.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WexinUtil.getAppId(this));
        // handleIntent returns false for an Intent that WeChat did not send, and nothing else
        // would then close the Activity.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest Intent while this Activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // For a package a.b the action is a.b.action.WXPAYRESULT.
            Utils.sendPayResult(this, resp.errCode, resp.errStr, getPackageName() + ".action.WXPAYRESULT");
        }
        finish();
    }
}
