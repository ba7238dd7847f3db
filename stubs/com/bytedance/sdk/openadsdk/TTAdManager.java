package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the ad SDK's manager of one app's ads (the ad service is not rebuilt). */
public class TTAdManager {

    private final String appId;

    public TTAdManager(Context context, String appId, String appName) {
        this.appId = appId;
        System.out.println("TTAdManager " + appId + " " + appName);
    }

    /** The real SDK asks here for the phone and storage permissions that it wants; a stand-in needs none. */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(appId);
    }
}
