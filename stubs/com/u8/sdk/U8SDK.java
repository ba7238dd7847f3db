package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.u8.sdk.plugin.U8User;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the channel SDK's U8SDK (a sign-in, billing, ad and share service that is not
 * rebuilt): it keeps the game's Activity and listener, reports the init result once both init and
 * onCreate have run and the listener is set, and keeps and prints each lifecycle call.
 */
public class U8SDK {

    private static final U8SDK instance = new U8SDK();

    /** Each call of the game's lifecycle, in order. */
    public final List<String> calls = new ArrayList<>();

    private Activity context;
    private IU8SDKListener listener;
    private boolean initPending;

    public static U8SDK getInstance() {
        return instance;
    }

    public void init(Activity context) {
        this.context = context;
        record("init");
    }

    public void onCreate() {
        initPending = true;
        record("onCreate");
    }

    public Activity getContext() {
        return context;
    }

    public IU8SDKListener getSDKListener() {
        return listener;
    }

    public void setSDKListener(IU8SDKListener listener) {
        this.listener = listener;
        if (initPending) {
            initPending = false;
            listener.onInitResult(new InitResult(U8User.getInstance().isSupport("exit")));
            listener.onResult(1, "init success");
        }
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private void record(String call) {
        calls.add(call);
        System.out.println("U8SDK." + call);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        record("onConfigurationChanged");
    }

    public void onDestroy() {
        record("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        record("onNewIntent");
    }

    public void onPause() {
        record("onPause");
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionResult " + requestCode);
    }

    public void onRestart() {
        record("onRestart");
    }

    public void onResume() {
        record("onResume");
    }

    public void onStart() {
        record("onStart");
    }

    public void onStop() {
        record("onStop");
    }
}
