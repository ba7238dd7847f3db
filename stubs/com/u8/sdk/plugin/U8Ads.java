package com.u8.sdk.plugin;

import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.U8SDK;

/**
 * Stand-in for the channel SDK's ad plug-in (an ad service, not rebuilt): a rewarded ad for a key
 * loads, opens, completes and closes (codes 36, 38, 39, 40); an empty key fails to load (41).
 */
public class U8Ads {

    private static final U8Ads instance = new U8Ads();

    public static U8Ads getInstance() {
        return instance;
    }

    public void rewardAd(String key) {
        IU8SDKListener listener = U8SDK.getInstance().getSDKListener();
        if (key == null || key.isEmpty()) {
            listener.onResult(41, "no ad for an empty key");
            return;
        }
        for (int code : new int[]{36, 38, 39, 40}) {
            listener.onResult(code, key);
        }
    }
}
