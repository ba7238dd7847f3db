/*
 * Checks the rewarded-ad client and the analytics wrapper against the listener list heard and
 * TalkingDataGA.events. loadAd repeats the application and client init before each load, always
 * with user player7.
 */
package com.teltarix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.teltarix.sdk.ad.TTAdApplication;
import com.teltarix.sdk.ad.TTAdClient;
import com.teltarix.sdk.talkingdata.TalkingdataSDK;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class AdAndAnalyticsTest extends SdkTestBase {

    private TTAdClient loadAd(String codeId) {
        TTAdApplication.init(activity, "5001", "Moyoi");
        TTAdClient client = TTAdClient.getInstance();
        client.init(activity, false);
        client.load(codeId, 1, "player7", heard);
        return client;
    }

    @Test
    public void rewardedVideoPlaysOnce() {
        TTAdClient client = loadAd("901");
        // Loading completes on the main looper, so it must idle before show finds a cached ad.
        shadowOf(Looper.getMainLooper()).idle();
        client.show(activity);
        // The second show hears nothing: the first one used up the cached ad.
        client.show(activity);
        assertEquals(Arrays.asList("ad loaded", "ad show", "ad complete", "ad closed"), heard);
    }

    @Test
    public void emptyCodeIdFailsAndShowWaitsForTheCache() {
        loadAd("");
        // An empty code id fails at once, before any idle.
        assertEquals(Collections.singletonList("ad failed"), heard);
        heard.clear();
        TTAdClient client = loadAd("902");
        client.show(activity);
        // Until the looper idles, the load has not finished and show has nothing to play.
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        client.show(activity);
        assertEquals(Arrays.asList("ad loaded", "ad show", "ad complete", "ad closed"), heard);
    }

    @Test
    public void analyticsDropsCallsBeforeInitThenRecordsThemWithTheAccount() {
        TalkingdataSDK analytics = TalkingdataSDK.getInstance();
        analytics.setLevel(1);
        // Before init the calls are dropped, not queued, so setLevel(1) never shows in the list.
        analytics.onEvent("early", null);
        assertTrue(TalkingDataGA.events.isEmpty());

        analytics.init(activity, "player7");
        analytics.setLevel(3);
        analytics.setServer("s1");
        // Amounts are recorded as doubles, so 6 and 60 read as 6.0 and 60.0; every line carries
        // the account given to init.
        analytics.onChargeRequest("o1", "gems", 6, "CNY", 60, "wechat");
        analytics.onChargeSuccess("o1");
        analytics.onReward(10, "login");
        analytics.onPurchase("sword", 1, 30);
        analytics.onUse("sword", 1);
        analytics.onBegin("m1");
        analytics.onCompleted("m1");
        analytics.onFailed("m2", "timeout");
        analytics.onEvent("open", Collections.singletonMap("from", "menu"));
        // init without an account falls back to the device's ANDROID_ID, so the last line is
        // prefixed with device42.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
        analytics.init(activity);
        analytics.onBegin("m3");
        assertEquals(Arrays.asList("player7: level 3", "player7: server s1",
                "player7: charge request o1 gems 6.0 CNY 60.0 wechat", "player7: charge success o1",
                "player7: reward 10.0 login", "player7: purchase sword x1 for 30.0", "player7: use sword x1",
                "player7: mission begin m1", "player7: mission completed m1", "player7: mission failed m2 timeout",
                "player7: event open {from=menu}",
                "device42: mission begin m3"), TalkingDataGA.events);
    }
}
