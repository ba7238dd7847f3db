/*
 * Drives MainActivity under Robolectric and checks the messages it sends to Unity, read from
 * UnityPlayer.messages as object, method and payload joined by spaces. setUp builds the activity,
 * registers Game as the receiving object with toasts on, and drains the start-up messages, so each
 * test sees only what its own calls send. The singletons U8SDK, U8User and U8Pay keep state
 * between calls; tests set that state through them.
 */
package com.dralerio.moyoiunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = MainActivity.InitAndGet("Game", "true");
        sent();
    }

    @After
    public void tearDown() {
        // U8User is shared by every test, so a supportExit left on by exitWithTheChannelsExit
        // would change the exit test that follows.
        U8User.getInstance().setSupportExit(false);
    }

    /** Each message that reached Unity since the last call, as "object method payload". */
    private static List<String> sent() {
        List<String> sent = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            // An empty payload still leaves the trailing space, which is why the logout message
            // reads "Game OnLogOut ".
            sent.add(String.join(" ", message));
        }
        UnityPlayer.messages.clear();
        return sent;
    }

    @Test
    public void initReportsTheChannelsInitResult() {
        // A second activity runs init again; the messages drained in setUp leave only this one's
        // three.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList("Game OnInitResult {\"supportExit\":false}", "Game OnResult 1",
                "Game OnInitSuccess init success"), sent());
    }

    @Test
    public void loginLogoutAndSwitch() {
        activity.login();
        List<String> sent = sent();
        assertTrue(sent.get(0).matches("Game OnLoginResult \\{\"userID\":\"\\d+\",\"username\":\"player\\d+\"}"));
        // The token must be 36 characters of hex digits and dashes, the length of a UUID in text
        // form.
        assertTrue(sent.get(1).matches("Game OnAuthResult \\{.*\"suc\":true.*\"token\":\"[-0-9a-f]{36}\".*"));
        activity.logout();
        assertEquals(Arrays.asList("Game OnLogOut "), sent());
        activity.switchLogin();
        assertTrue(sent().get(0).startsWith("Game OnSwitchAccout {\"userID\""));
    }

    @Test
    public void payIsUnpaidUnlessTheChannelPays() {
        activity.pay();
        assertEquals(Arrays.asList("Game OnResult 11", "Game OnPayFail order orderId"), sent());
        // setNextResult picks the outcome of the next pay. The default fails with code 11, PAID
        // gives 10 and CANCELLED gives 33.
        U8Pay.getInstance().setNextResult(U8Pay.PAID);
        activity.pay();
        assertEquals(Arrays.asList("Game OnPayResult {\"productID\":\"1\",\"orderID\":\"orderId\"}", "Game OnResult 10",
                "Game OnPaySuccess order orderId"), sent());
        U8Pay.getInstance().setNextResult(U8Pay.CANCELLED);
        activity.pay();
        assertEquals(Arrays.asList("Game OnResult 33", "Game OnPayCancel order orderId"), sent());
    }

    @Test
    public void rewardedAd() {
        activity.ad("reward_1");
        assertEquals(Arrays.asList("Game OnResult 36", "Game OnAdsLoaded reward_1", "Game OnResult 38",
                "Game OnAdsOpened reward_1", "Game OnResult 39", "Game OnAdsComplete reward_1", "Game OnResult 40",
                "Game OnAdsClosed reward_1"), sent());
        // An empty ad key ends in code 41 and OnAdsFailed, with none of the four play codes.
        activity.ad("");
        assertEquals(Arrays.asList("Game OnResult 41", "Game OnAdsFailed no ad for an empty key"), sent());
    }

    @Test
    public void shareAnswersThroughOnResultAndAToastOfAnUnlistedCode() {
        activity.share();
        assertEquals(Arrays.asList("Game OnResult 50"), sent());
        // Share sends no named message beyond OnResult 50, so its visible effect is the toast,
        // checked by its text.
        assertEquals("Share 타이틀", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitExtraDataSendsTheTypeAndTheTimeInSeconds() {
        // now is taken in seconds before the call, so a second boundary crossed during the call
        // can make the stored time one greater; hence the tolerance of 1.
        long now = System.currentTimeMillis() / 1000;
        activity.submitExtraData(3);
        List<UserExtraData> submitted = U8User.getInstance().extraData;
        UserExtraData data = submitted.get(submitted.size() - 1);
        assertEquals(3, data.getDataType());
        assertTrue(Math.abs(data.getRoleCreateTime() - now) <= 1);
    }

    @Test
    public void exitAsksAndCancelOnlyClosesTheDialog() {
        activity.exit();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The confirm text sits on the neutral button, so clicking the positive one must only
        // close the dialog and leave the activity running.
        assertEquals("确认", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitWithTheChannelsExit() {
        U8User.getInstance().setSupportExit(true);
        activity.exit();
        // With supportExit on, exit finishes the activity without any click.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceValues() {
        Resources system = Resources.getSystem();
        int statusBar = system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android"));
        // A positive height keeps the next comparison from passing on two zeros.
        assertTrue(statusBar > 0);
        assertEquals(statusBar, activity.GetStatusBarHeight());
        assertEquals(system.getDimensionPixelSize(system.getIdentifier("navigation_bar_height", "dimen", "android")),
                activity.GetNavigationBarHeight());
        assertEquals(0, activity.GetInsetTop() + activity.GetInsetBottom() + activity.GetInsetLeft() + activity.GetInsetRight());
    }

    @Test
    public void toastsOffOnlyLogAndANullPayloadIsEmpty() {
        activity.ShowToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // Calling InitAndGet again reconfigures the plug-in that activity refers to: toasts go
        // off, so the quiet toast is never shown and the count stays at 1.
        MainActivity.InitAndGet("Game", "FALSE");
        activity.ShowToast("quiet");
        assertEquals(1, ShadowToast.shownToastCount());
        MainActivity.CallbackToUnity("OnAuthResult", (Object) null);
        // A null payload arrives as an empty string after the method name.
        assertEquals(Arrays.asList("Game OnAuthResult "), sent());
    }

    @Test
    public void lifecycleReachesTheChannel() {
        U8SDK.getInstance().calls.clear();
        // Each call must reach U8SDK once, with its request codes where it has them. In the
        // controller chain, restart yields onRestart then onStart, and resume yields onResume.
        activity.onNewIntent(new Intent());
        activity.onActivityResult(1, 2, null);
        activity.onConfigurationChanged(new Configuration());
        activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("onNewIntent", "onActivityResult 1 2", "onConfigurationChanged",
                "onRequestPermissionResult 3", "onPause", "onStop", "onRestart", "onStart", "onResume", "onPause",
                "onStop", "onDestroy"), U8SDK.getInstance().calls);
    }
}
