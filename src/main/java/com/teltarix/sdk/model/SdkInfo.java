/*
 * Process-wide singleton holding the app id and channel. get creates it lazily and ignores its
 * context, so both values are null until init is called.
 */
package com.teltarix.sdk.model;

import android.content.Context;

/**
 * The app id and channel that TeltarixSdk.init was given; every request sends them.
 */
public class SdkInfo {

    private static SdkInfo sInfo;

    private String mAppId;
    private String mChannel;

    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized SdkInfo get(Context context) {
        if (sInfo == null) {
            sInfo = new SdkInfo();
        }
        return sInfo;
    }

    public void init(String appId, String channel) {
        mAppId = appId;
        mChannel = channel;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getChannel() {
        return mChannel;
    }
}
