/*
 * Walks the SDK's public calls in one session: listeners first, then login, an update check that
 * is declined, the floating user centre, a WeChat pay, a rewarded ad, an analytics event and exit.
 * Each step waits for its asynchronous result before the next, through await or by idling the main
 * looper. The printed lines therefore follow the order of the calls.
 */
package com.teltarix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;

import com.dralerio.moyoiunityplugin.wxapi.WXPayEntryActivity;
import com.teltarix.sdk.ad.TTAdApplication;
import com.teltarix.sdk.ad.TTAdClient;
import com.teltarix.sdk.params.PayParams;
import com.teltarix.sdk.service.FloatViewService;
import com.teltarix.sdk.talkingdata.TalkingdataSDK;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

/**
 * Plays a game's part: calls the SDK under Robolectric against the server stand-in, and prints what
 * its listeners hear. Run it with mvn -q test -Dtest=SdkExample; it asserts nothing.
 */
public class SdkExample extends SdkTestBase {

    @Test
    public void run() throws Exception {
        TeltarixSdk.init(activity, "app1");
        // The same heard list serves every listener, so its size counts all results so far.
        TeltarixSdk.setLoginAccountListener(heard);
        TeltarixSdk.setExchangeAccountListener(heard);
        TeltarixSdk.setLogoutListener(heard);
        TeltarixSdk.setActivityCallback(heard);

        TeltarixSdk.login(activity);
        typeLogin("player_one", "secret");
        await(() -> !heard.isEmpty());

        // Version 2 is served as the latest, so checkUpdate answers with a dialog, which appears
        // asynchronously; the negative button then declines it.
        server.setLatestVersion(2, "http://download.sdk-host.example/game.apk");
        TeltarixSdk.checkUpdate(activity);
        await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        System.out.println("update dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(DialogInterface.BUTTON_NEGATIVE);

        // The device grants the overlay permission and binds the service.
        ShadowSettings.setCanDrawOverlays(true);
        FloatViewService service = Robolectric.buildService(FloatViewService.class).create().get();
        // bindService from the SDK then connects to this service instance through its binder.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FloatViewService.class), service.onBind(null));
        TeltarixSdk.checkFloatPermission();
        // Idling delivers the service connection before showUserCenter needs it.
        shadowOf(Looper.getMainLooper()).idle();
        TeltarixSdk.showUserCenter();
        System.out.println("user centre shown");

        PayParams params = new PayParams();
        params.setOrderId("order-1");
        params.setProductName("100 钻石");
        params.setPrice(600);
        TeltarixSdk.pay(activity, params, heard);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // paytype appears in lastParams once the WeChat pay request has reached the server.
        await(() -> server.lastParams.containsKey("paytype"));
        PayResp weChatAnswer = new PayResp();
        weChatAnswer.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(weChatAnswer);
        // The pay result joins the login result, two entries in all.
        await(() -> heard.size() == 2);

        TTAdApplication.init(activity, "5001", "Moyoi");
        TTAdClient.getInstance().init(activity, false);
        TTAdClient.getInstance().load("901", 1, "player_one", heard);
        // Idling lets the load finish, so show has an ad to play.
        shadowOf(Looper.getMainLooper()).idle();
        TTAdClient.getInstance().show(activity);

        TalkingdataSDK.getInstance().init(activity, "player_one");
        TalkingdataSDK.getInstance().onEvent("level_up", Collections.singletonMap("level", 2));
        System.out.println("analytics recorded: " + TalkingDataGA.events);

        TeltarixSdk.exit(activity, heard);
        // Answers the exit dialog with its positive button.
        click(DialogInterface.BUTTON_POSITIVE);
    }
}
