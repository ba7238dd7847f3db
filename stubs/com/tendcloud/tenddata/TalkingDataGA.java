package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK (an analytics service, not rebuilt): records and prints each event
 * as "account: event", with the account that was set last.
 */
public class TalkingDataGA {

    public static final List<String> events = new ArrayList<>();

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        record(TDGAAccount.current, "event " + eventId + " " + eventData);
    }

    static void record(String account, String event) {
        events.add(account + ": " + event);
        System.out.println("TalkingDataGA " + account + ": " + event);
    }
}
