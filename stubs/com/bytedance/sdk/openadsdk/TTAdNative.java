package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's loader: a code id gets an ad at once, whose video is cached in a later
 * pass of the main looper; an empty code id is an error.
 */
public class TTAdNative {

    private final String appId;

    TTAdNative(String appId) {
        this.appId = appId;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        if (slot.codeId == null || slot.codeId.isEmpty()) {
            listener.onError(40006, "no ad for an empty code id of app " + appId);
            return;
        }
        // The real SDK calls back after a network load; here, before this method returns.
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
        new Handler(Looper.getMainLooper()).post(listener::onRewardVideoCached);
    }
}
