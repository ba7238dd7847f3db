/*
 * Shows one floating user-centre button in its own overlay window while the service runs. A caller
 * binds, gets the instance through FloatViewServiceBinder.getService, hands it a UserModule, then
 * calls showFloat and hideFloat. The button reads mUserModule at click time, so a module set after
 * showFloat still takes effect, and a click before any module is set does nothing. mFloatView is
 * non-null exactly while the button is in the window manager.
 */
package com.teltarix.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.teltarix.sdk.framework.UserModule;
import com.teltarix.sdk.utils.Utils;

/**
 * The floating user-centre button over the game. A click opens the user centre of the UserModule
 * that the service holds.
 */
public class FloatViewService extends Service {

    private final IBinder mBinder = new FloatViewServiceBinder();
    private UserModule mUserModule;
    private View mFloatView;

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setUserModule(UserModule userModule) {
        mUserModule = userModule;
    }

    public void showFloat() {
        // A second showFloat would add a second window, so it returns while one is shown.
        if (mFloatView != null) {
            return;
        }
        Button button = new Button(this);
        button.setText(Utils.getStringId(this, "jy_user_center"));
        button.setOnClickListener(view -> {
            if (mUserModule != null) {
                mUserModule.showUserCenter();
            }
        });
        // From Android 8 on, TYPE_APPLICATION_OVERLAY is the window type for app overlays in place
        // of TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the game, and the window sits in
        // the top-left corner.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(button, params);
        mFloatView = button;
    }

    public void hideFloat() {
        if (mFloatView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mFloatView);
            // Clearing the field lets a later showFloat add the button again.
            mFloatView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the window before the service goes, so the button does not outlive it.
        hideFloat();
        super.onDestroy();
    }
}
