/*
 * Builds the wrapper by reflection from the class name in the intent and forwards lifecycle and
 * back events to it. A missing extra, an unknown class, a class without a usable no-argument
 * constructor, or one that is not an ActivityWrapper all end in the catch. The catch logs and
 * finishes, leaving mWrapper null, which is why onDestroy and onBackPressed check it.
 */
package com.teltarix.sdk.wrapper;

import android.app.Activity;
import android.os.Bundle;

import com.teltarix.sdk.utils.Log;

/**
 * Hosts the ActivityWrapper whose class the extra EXTRA_WRAPPER names.
 */
public class WrapperActivity extends Activity {

    public static final String EXTRA_WRAPPER = "wrapper";

    private ActivityWrapper mWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mWrapper = (ActivityWrapper) Class.forName(getIntent().getStringExtra(EXTRA_WRAPPER))
                    .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e("moyoisdk", "no wrapper : " + e);
            finish();
            return;
        }
        mWrapper.attach(this);
        mWrapper.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mWrapper != null) {
            mWrapper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mWrapper == null || !mWrapper.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
