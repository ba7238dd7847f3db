/*
 * WrapperActivity drives each wrapper in a fixed order: it builds it with the no-argument
 * constructor, calls attach, then onCreate, forwards back presses and finally onDestroy. A
 * subclass therefore needs an accessible no-argument constructor, and may use getActivity and
 * getCallbackAction only after attach.
 */
package com.teltarix.sdk.wrapper;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen of the SDK that WrapperActivity hosts: it gets the Activity's events, and answers its
 * starter with a broadcast on the callback action it was started with.
 */
public abstract class ActivityWrapper {

    public static final String EXTRA_CALLBACK_ACTION = "callback_action";

    private Activity mActivity;

    void attach(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    /**
     * @return true when the wrapper has handled back itself
     */
    public boolean onBackPressed() {
        return false;
    }

    public String getCallbackAction() {
        return mActivity.getIntent().getStringExtra(EXTRA_CALLBACK_ACTION);
    }
}
