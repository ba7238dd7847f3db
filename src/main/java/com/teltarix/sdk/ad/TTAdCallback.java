/*
 * Events through which TTAdClient reports a reward video's load, display, click, completion, close
 * and failure.
 */
package com.teltarix.sdk.ad;

public interface TTAdCallback {

    /**
     * 广告加载失败
     */
    void onAdFailed();

    /**
     * 广告加载成功
     */
    void onAdLoaded();

    /**
     * 广告曝光
     */
    void onAdShow();

    /**
     * 广告点击
     */
    void onAdClicked();

    /**
     * 广告完全观看
     */
    void onAdComplete();

    /**
     * 广告关闭
     */
    void onAdClosed();

}
