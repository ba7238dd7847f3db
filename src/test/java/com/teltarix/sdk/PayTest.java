/*
 * Exercises TeltarixSdk.pay through both entries of its method list. Index 0 sends the order to
 * the server with paytype wechat and waits for WeChat's PayResp. Index 1 opens a WrapperActivity
 * whose WebView reports back through a result URL, after which the order is queried. The listener
 * heard records each outcome as pay, code and message; the tests show 0 for paid, 1 for failed and
 * 2 for cancelled.
 */
package com.teltarix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralerio.moyoiunityplugin.wxapi.WXPayEntryActivity;
import com.teltarix.sdk.params.PayParams;
import com.teltarix.sdk.wrapper.SwiftPayWrapper;
import com.teltarix.sdk.wrapper.WrapperActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

public class PayTest extends SdkTestBase {

    /** Starts a pay of order, and picks the pay method at index method. */
    private void pay(String order, int method) {
        TeltarixSdk.init(activity, "app1");
        PayParams params = new PayParams();
        params.setOrderId(order);
        params.setProductName("100 钻石");
        params.setPrice(600);
        TeltarixSdk.pay(activity, params, heard);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(method);
    }

    /** Plays WeChat's answer to the pay request. */
    private void weChatAnswers(int errCode, String errStr) throws InterruptedException {
        // lastParams turns non-null once the pay request has reached the server, so the answer
        // never comes before the request.
        await(() -> server.lastParams != null);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        // WXPayEntryActivity.onResp delivers the answer, and idling the main looper lets the
        // listener hear it.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the web pay page that the SDK started, and hands back its view. */
    private WebView openPayPage(boolean withUrl) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://api.sdk-host.example/pay/page?order_id=o2", intent.getStringExtra("pay_url"));
        if (!withUrl) {
            // Dropping the extra drives the branch where the page has no address to load.
            intent.removeExtra("pay_url");
        }
        WrapperActivity page = Robolectric.buildActivity(WrapperActivity.class, intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // With no URL the wrapper adds no view, and null is returned.
        return content.getChildCount() == 0 ? null : (WebView) content.getChildAt(0);
    }

    private static void follow(WebView page, String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Calls the page's client as if the WebView were navigating to url.
        client.shouldOverrideUrlLoading(page, url);
    }

    @Test
    public void weChatPay() throws Exception {
        pay("o1", 0);
        weChatAnswers(0, null);
        assertEquals("wechat", server.lastParams.get("paytype"));
        assertEquals("o1", server.lastParams.get("order_no"));
        // errStr stays null on success, so the entry ends in null.
        assertEquals(Collections.singletonList("pay 0 null"), heard);
    }

    @Test
    public void weChatCancelAndErrorCodes() throws Exception {
        // Pairs of WeChat errCode and expected listener code: -2 maps to 2, while -1 and -5 both
        // map to 1. The order ids become o-2, o-1 and o-5.
        int[][] codes = {{-2, 2}, {-1, 1}, {-5, 1}};
        for (int[] code : codes) {
            heard.clear();
            pay("o" + code[0], 0);
            weChatAnswers(code[0], "wx " + code[0]);
            assertEquals(Collections.singletonList("pay " + code[1] + " wx " + code[0]), heard);
        }
    }

    @Test
    public void webPayQueriesTheOrderUntilPaid() throws Exception {
        pay("o2", 1);
        WebView page = openPayPage(true);
        // The order is marked paid before the result URL is followed, so the query that the URL
        // triggers finds it paid.
        server.markPaid("o2");
        follow(page, "whalepay://result?order_id=o2");
        await(() -> !heard.isEmpty());
        assertEquals("o2", server.lastParams.get("order_no"));
        assertEquals(Collections.singletonList("pay 0 支付成功"), heard);
    }

    @Test
    public void webPayFailsAfterTheRetriesOfAnUnpaidOrder() throws Exception {
        pay("o2", 1);
        long start = SystemClock.uptimeMillis();
        follow(openPayPage(true), "whalepay://result?order_id=o2");
        await(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList("pay 1 支付失败"), heard);
        // Four queries, asked again after 1, 2, 3 and 4 seconds.
        long waited = SystemClock.uptimeMillis() - start;
        // The waits add up to 1+2+3+4 = 10 seconds, so the failure must land between 10000 and
        // 11000 ms after the start.
        assertTrue(waited >= 10000 && waited < 11000);
    }

    @Test
    public void webPayBranches() throws Exception {
        pay("o2", 1);
        // A result URL without order_id fails at once with code 1.
        follow(openPayPage(true), "whalepay://result");
        await(() -> !heard.isEmpty());
        pay("o2", 1);
        WebView page = openPayPage(true);
        // A page's own claim of success is no paid order.
        ((SwiftPayWrapper) shadowOf(page).getJavascriptInterface("swiftpay")).notifyWebPayResult(0, "支付成功");
        ((android.app.Activity) page.getContext()).onBackPressed();
        // Back opens a confirmation, and its positive button ends the pay as cancelled, code 2,
        // despite the page's earlier notice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> heard.size() == 2);
        pay("o2", 1);
        // Without pay_url the pay fails with code 1.
        openPayPage(false);
        await(() -> heard.size() == 3);
        assertEquals(Arrays.asList("pay 1 无法获取订单号", "pay 2 支付已取消", "pay 1 未找到支付地址"), heard);
    }

    @Test
    public void nullOrderAndClosedListFail() {
        TeltarixSdk.init(activity, "app1");
        TeltarixSdk.pay(activity, null, heard);
        TeltarixSdk.pay(activity, new PayParams(), heard);
        // null params fail at once with code 1; cancelling the method list ends the second pay
        // with code 2.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("pay 1 支付参数为空", "pay 2 支付已取消"), heard);
    }
}
