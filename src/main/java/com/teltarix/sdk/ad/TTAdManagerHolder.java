/*
 * Static holder of one TTAdManager: get returns null until init runs, and a second init replaces
 * the first manager.
 */
package com.teltarix.sdk.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the ad SDK's manager of this app's ads, made once by TTAdApplication.init.
 */
public class TTAdManagerHolder {

    private static TTAdManager sTTAdManager;

    public static void init(Context context, String appId, String appName) {
        sTTAdManager = new TTAdManager(context, appId, appName);
    }

    public static TTAdManager get() {
        return sTTAdManager;
    }
}
