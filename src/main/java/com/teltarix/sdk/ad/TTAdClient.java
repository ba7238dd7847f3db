/*
 * Lazy singleton that loads and shows rewarded video ads through the openadsdk library. Calls must
 * come in order: init creates the native ad loader, load requests an ad and relays its events to a
 * TTAdCallback, and show plays it once the video is cached. The loaded ad object and a loaded flag
 * are instance state shared between the load listener and show; show drops the ad, so each play
 * needs a fresh load. Debug logging stays off unless setDebugLog(true) is called.
 */
package com.teltarix.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class TTAdClient {

    private static final String TAG = "TTAdClient";
    /**
     * Created on the first getInstance call and reused from then on.
     */
    private static TTAdClient mTTAdClient;

    /**
     * Null until init; load uses it directly, so init must come first.
     */
    private TTAdNative mTTAdNative;

    /**
     * Set when an ad object arrives and cleared by show.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * True only after onRewardVideoCached; a newly arrived ad object resets it, so show waits
     * until the video is cached.
     */
    private boolean mIsLoaded = false;
    /**
     * Chooses which AdSlot shape load builds.
     */
    private boolean mIsExpress = false;
    /**
     * Gates logError only; the download listener logs through Log.d whatever this is set to.
     */
    private boolean mIsLog = false;

    public static TTAdClient getInstance() {
        if (mTTAdClient == null) {
            mTTAdClient = new TTAdClient();
        }
        return mTTAdClient;
    }

    public void setDebugLog(boolean isDebug){
        mIsLog = isDebug;
    }

    public void init(Context context, boolean isExpress) {
        // Asks the holder to request any needed permissions before the native loader is created.
        TTAdManagerHolder.get().requestPermissionIfNecessary(context);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        mIsExpress = isExpress;
    }

    public void load(String codeId, int orientation, String userId, final TTAdCallback callback) {

        // Every request carries the same reward name and an amount of one.
        String rewardName = "广告奖励发放";
        int rewardAmount = 1;

        AdSlot adSlot;

        // The express slot also declares an accepted express view size; apart from that both slots
        // are identical.
        if (mIsExpress) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName(rewardName)
                    .setRewardAmount(rewardAmount)
                    .setExpressViewAcceptedSize(1F, 1F)
                    .setUserID(userId)//用户id,必传参数
                    .setMediaExtra("")//附加参数，可选
                    .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName(rewardName) //奖励的名称
                    .setRewardAmount(rewardAmount)  //奖励的数量
                    .setUserID(userId)//用户id,必传参数
                    .setMediaExtra("")//附加参数，可选
                    .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
        }


        // Each path of this listener calls callback, so callback must be non-null.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                logError("RewardVideo --> onError: " + code + ", " + message);
                // A load failure goes to onAdFailed and leaves mIsLoaded and any earlier ad
                // untouched.
                callback.onAdFailed();
            }

            @Override
            public void onRewardVideoCached() {
                logError("RewardVideo --> onRewardVideoCached");
                mIsLoaded = true;
                callback.onAdLoaded();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                logError("RewardVideo --> onRewardVideoAdLoad");
                logError("RewardVideo --> 广告类型：" + getAdType(ad.getRewardVideoAdType()));
                // The new ad is not yet cached, so the flag is cleared to block show until
                // onRewardVideoCached sets it again.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                // Maps ad events onto TTAdCallback: bar click becomes onAdClicked and video error
                // becomes onAdFailed, while reward verification and skips are only logged.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        logError("RewardVideo --> onAdShow");
                        callback.onAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        logError("RewardVideo --> onAdVideoBarClick");
                        callback.onAdClicked();
                    }

                    @Override
                    public void onAdClose() {
                        logError("RewardVideo --> onAdClose");
                        callback.onAdClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                        logError("RewardVideo --> onVideoComplete");
                        callback.onAdComplete();
                    }

                    @Override
                    public void onVideoError() {
                        logError("RewardVideo --> onVideoError");
                        callback.onAdFailed();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String logString = "verify:" + rewardVerify
                                + " amount:" + rewardAmount
                                + " name:" + rewardName;
                        logError("RewardVideo --> onRewardVerify:" + logString);
                    }

                    @Override
                    public void onSkippedVideo() {
                        logError("RewardVideo --> onSkippedVideo");
                    }
                });
                // Logs the progress of any app download started from the ad, at debug level.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onIdle() {
                        Log.d(TAG, "onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d(TAG, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d(TAG, "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
        });
    }


    public void show(Activity activity) {
        // Plays only an ad that is present and cached; the reference is dropped after showing, so
        // a second show logs the reminder until the next load delivers an ad.
        if (mttRewardVideoAd != null && mIsLoaded) {
            //在获取到广告后展示
            mttRewardVideoAd.showRewardVideoAd(activity);
            mttRewardVideoAd = null;
        } else {
            logError("请先加载广告！");
        }
    }

    /**
     * Builds a log label for the SDK's ad type code: 0, 1 and 2 have names, and anything else, for
     * example 5, becomes the unknown label followed by type=5.
     */
    private String getAdType(int type) {
        String result = null;
        switch (type) {
            case 0:
                result = "普通激励视频，type=" + type;
                break;
            case 1:
                result = "Playable激励视频，type=" + type;
                break;
            case 2:
                result = "纯Playable，type=" + type;
                break;
            default:
                result = "未知类型+type=" + type;
                break;
        }
        return result;
    }

    private void logError(String logStr){
        // Logs at error level, and only while debug logging is on.
        if (mIsLog){
            Log.e(TAG, logStr);
        }
    }

}
