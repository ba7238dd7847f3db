/*
 * Static facade through which an Activity initialises the SDK and then logs in, switches account,
 * pays, logs out and exits, each call routed to a user-login module and a pay module built from
 * the current Activity. All state is static: init runs once until exit or destory clears the
 * inited flag and both modules, and a call from an Activity other than the stored one rebuilds
 * both modules for that Activity. checkFloatPermission starts and binds FloatViewService once
 * overlay permission is granted, and the connection hands it the user module so showUserCenter and
 * hideUserCenter can act. The lifecycle methods forward Activity events to an optional registered
 * listener.
 */
package com.teltarix.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltarix.sdk.framework.IUserLogin;
import com.teltarix.sdk.framework.IUserPay;
import com.teltarix.sdk.framework.PayModule;
import com.teltarix.sdk.framework.UpdateChecker;
import com.teltarix.sdk.framework.UserModule;
import com.teltarix.sdk.listener.IActivityListener;
import com.teltarix.sdk.listener.OnUserExchangeListener;
import com.teltarix.sdk.listener.OnUserLoginListener;
import com.teltarix.sdk.listener.OnUserLogoutListener;
import com.teltarix.sdk.listener.PayCallback;
import com.teltarix.sdk.model.SdkInfo;
import com.teltarix.sdk.params.PayParams;
import com.teltarix.sdk.service.FloatViewService;
import com.teltarix.sdk.utils.Utils;

public class TeltarixSdk {
    /**
     * Created on the first toast; the no-argument Handler binds to the calling thread's Looper, so
     * the first showToast must run on a thread that has one.
     */
    private static Handler mHandler = null;
    private static IUserLogin mUserLogin = null;
    private static IUserPay mUserPay = null;
    /**
     * Set after the modules are built and cleared by exit or destory; volatile so a write on one
     * thread is seen by reads on another.
     */
    private static volatile boolean mInited = false;
    /**
     * Assigned only by mServiceConnection once the bind completes, so until then showUserCenter
     * and hideUserCenter do nothing.
     */
    private static FloatViewService mFloatViewService = null;

    /**
     * The Activity the modules were built from; login, exchange, pay, logout and exit compare it
     * by identity to decide whether to rebuild them.
     */
    private static Activity mActivity = null;
    /** The Activity that started and bound FloatViewService, kept for destory after exit. */
    private static Activity mServiceActivity = null;
    /**
     * Null until setActivityCallback receives a non-null listener; every lifecycle forwarder
     * checks it first.
     */
    private static IActivityListener mActivityCallback = null;

    private static void checkActivityContext(Context context) {
        // Also throws for null, since null instanceof Activity is false.
        if (!(context instanceof Activity))
            throw new IllegalArgumentException("Context must be an Activity");
    }

    public static void init(Activity context, String appId){
        String channel = Utils.getMetaData(context, "moyou_channel");
        // Accepts a channel of 1 to 10 characters; an empty value or an 11-character one throws
        // before anything is initialised.
        if (TextUtils.isEmpty(channel) || channel.length() > 10) {
            throw new IllegalArgumentException("moyou_channel config error");
        }
        init(context, appId, channel);
    }

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Activity context, String appId, String channel) {
        checkActivityContext(context);
        // While mInited is true a repeat call is a no-op, so a second init with another appId or
        // channel is ignored until exit or destory clears the flag.
        if (!mInited) {
            SdkInfo.get(context).init(appId, channel);
            initLoginAndPay(context);
            // Set last, so if SdkInfo or module construction throws, the next init call tries
            // again.
            mInited = true;
        }
    }

    /**
     * Works on the stored mActivity, so it must follow init; when permission is missing a dialog
     * is shown instead, and onActivityResult calls this again when that request returns.
     */
    public static void checkFloatPermission(){
        if (!Utils.permissionCheck(mActivity)){
            Utils.createDialog(mActivity);
            return;
        }
        startFloatViewService();
    }

    /**
     * These setters use mUserLogin directly, so they need init to have run and exit or destory not
     * to have cleared it.
     */
    public static void setLoginAccountListener(OnUserLoginListener loginListener) {
        mUserLogin.setUserLoginListener(loginListener);
    }

    public static void setExchangeAccountListener(OnUserExchangeListener exchangeListener) {
        mUserLogin.setExchangeAccountListener(exchangeListener);
    }

    public static void setLogoutListener(OnUserLogoutListener logoutListener) {
        mUserLogin.setLogoutListener(logoutListener);
    }

    /**
     * Holds the same instance as mUserLogin but with its concrete type, so the service connection
     * can pass it to FloatViewService.
     */
    private static UserModule mUserModule;
    /**
     * Replaces both modules, and whatever state they hold, with new ones bound to activity;
     * mInited is left unchanged.
     */
    private static void initLoginAndPay(Activity activity) {
        mActivity = activity;
        mUserModule = new UserModule(activity);
        mUserLogin =  mUserModule;
        mUserPay = new PayModule(activity);
    }

    public static void setActivityCallback(IActivityListener activityCallback) {
        // Null is ignored, so a registered listener cannot be removed through this method.
        if (activityCallback != null) {
            mActivityCallback = activityCallback;
        }
    }

    private static UserModule getUserModule(){
        return mUserModule;
    }

    /**
     * 检查更新
     *
     * @param activity
     */
    public static void checkUpdate(Activity activity) {
        UpdateChecker.checkUpdate(activity);
    }

    /**
     * 登录
     *
     * @param activity
     */
    public static void login(Activity activity) {
        checkActivityContext(activity);
        // When called from an Activity other than the stored one, both modules are rebuilt on it;
        // when mActivity is null (before init or after exit) nothing is rebuilt and the null check
        // below shows the not-initialised toast.
        if (mActivity != null && mActivity != activity) {
            initLoginAndPay(activity);
        }
        if (mUserLogin == null) {
            showToast(activity, Utils.getStringId(activity, "jy_sdk_not_init"));
            return;
        }
        mUserLogin.login();
    }

    /**
     * 切换账号
     *
     * @param activity
     */
    public static void exchange(Activity activity) {
        checkActivityContext(activity);
        // Same rebuild and init check as login before switching account.
        if (mActivity != null && mActivity != activity) {
            initLoginAndPay(activity);
        }
        if (mUserLogin == null) {
            showToast(activity, Utils.getStringId(activity, "jy_sdk_not_init"));
            return;
        }
        mUserLogin.exchange();
    }

    /**
     * 支付
     *
     * @param activity
     * @param params
     * @param payCallback
     */
    public static void pay(Activity activity, PayParams params, PayCallback payCallback) {
        checkActivityContext(activity);
        // Same rebuild and init check as login; the pay module then receives the params and
        // reports through payCallback.
        if (mActivity != null && mActivity != activity) {
            initLoginAndPay(activity);
        }
        if (mUserPay == null) {
            showToast(activity, Utils.getStringId(activity, "jy_sdk_not_init"));
            return;
        }
        mUserPay.pay(params, payCallback);
    }

    private static void showToast(final Activity activity, final String msg) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // The toast is posted to the handler's thread rather than shown on the caller's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void showToast(final Activity activity, final int msgId) {
        // Turns the resource id into text with the activity's resources before posting.
        showToast(activity, activity.getResources().getString(msgId));
    }

    /**
     * 注销
     */
    public static void logout(Activity activity) {
        checkActivityContext(activity);
        if (mActivity != null && mActivity != activity) {
            initLoginAndPay(activity);
        }
        // Same check as the other entry points, written as if/else instead of an early return.
        if (mUserLogin == null) {
            showToast(activity, Utils.getStringId(activity, "jy_sdk_not_init"));
        }
        else
        {
            mUserLogin.logout();
        }
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    public static void exit(Activity activity) {
        // A null callback takes the branch that clears state at once without calling the login
        // module's exit.
        exit(activity, null);
    }

    /**
     * 退出游戏
     *
     * @param activity
     * @param callback
     */
    public static void exit(Activity activity, final OnExitCallback callback) {
        checkActivityContext(activity);
        if (mActivity != null && mActivity != activity) {
            initLoginAndPay(activity);
        }
        if (mUserLogin == null) {
            showToast(activity, Utils.getStringId(activity, "jy_sdk_not_init"));
            return;
        }
        // With a callback the login module's exit flow decides: state is cleared only on confirm,
        // so a cancel leaves the SDK initialised; without one, the module is never asked.
        if (callback != null) {
            mUserLogin.exit(new OnExitCallback() {

                @Override
                public void onExitConfirm() {
                    // After these are cleared, login and pay show the not-initialised toast and
                    // init can run again; the float service stays bound until destory.
                    mUserLogin = null;
                    mUserPay = null;
                    mInited = false;
                    mActivity = null;
                    callback.onExitConfirm();
                }

                @Override
                public void onExitCancel() {
                    callback.onExitCancel();
                }
            });
        } else {
            mUserLogin = null;
            mUserPay = null;
            mInited = false;
            mActivity = null;
        }
    }

    public static void showUserCenter() {
        if (mInited && mFloatViewService != null) {
            mFloatViewService.showFloat();
        }
    }

    public static void hideUserCenter() {
        if (mInited && mFloatViewService != null) {
            mFloatViewService.hideFloat();
        }
    }

    /**
     * Final teardown: notifies the listener, hides the float view, stops and unbinds the service
     * through the Activity that started it, then clears the same fields as exit plus
     * mServiceActivity.
     */
    public static void destory() {
        if (mActivityCallback != null) {
            mActivityCallback.onDestroy();
        }
        // Must run before mInited is cleared, because hideUserCenter checks that flag.
        hideUserCenter();
        // Failures are ignored here, such as no service ever started, so the fields below are
        // still cleared.
        try {
            mServiceActivity.stopService(new Intent(mServiceActivity, FloatViewService.class));
            mServiceActivity.unbindService(mServiceConnection);

        } catch (Exception e) {
        }
        mServiceActivity = null;
        mUserLogin = null;
        mUserPay = null;
        mInited = false;
        mActivity = null;
    }

    /**
     * 退出游戏
     *
     */
    public interface OnExitCallback {

        /**
         * 退出游戏
         */
        public void onExitConfirm();

        /**
         * 取消退出游戏
         */
        public void onExitCancel();
    }

    /**
     * A single static instance, so the unbindService in destory passes the same object that
     * bindService received.
     */
    private static final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder target) {
            // The binder is cast to FloatViewServiceBinder; a binder of any other type throws
            // ClassCastException here.
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder) target).getService();
            // Passes the module current at connection time; a later initLoginAndPay does not
            // update the service's copy.
            mFloatViewService.setUserModule(getUserModule());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, showUserCenter and hideUserCenter are no-ops until the service
            // connects again.
            mFloatViewService = null;
        }
    };

    private static void startFloatViewService() {
        // Starting as well as binding keeps the service running after an unbind until stopService;
        // mServiceActivity is recorded only if both calls succeed, and any exception is swallowed.
        try {
            Intent it = new Intent(mActivity, FloatViewService.class);
            mActivity.startService(it);
            mActivity.bindService(it, mServiceConnection, Context.BIND_AUTO_CREATE);
            mServiceActivity = mActivity;

        } catch (Exception e) {
        }
    }

    public static void onResume() {
        // Forwards only when a listener is registered; the forwarders below follow the same rule.
        if (mActivityCallback != null) {
            mActivityCallback.onResume();
        }
    }

    public static void onPause() {
        if (mActivityCallback != null) {
            mActivityCallback.onPause();
        }
    }

    public static void onRestart() {
        if (mActivityCallback != null) {
            mActivityCallback.onRestart();
        }
    }

    public static void onStart() {
        if (mActivityCallback != null) {
            mActivityCallback.onStart();
        }
    }

    public static void onNewIntent(Intent intent) {
        if (mActivityCallback != null) {
            mActivityCallback.onNewIntent(intent);
        }
    }

    public static void onStop() {
        if (mActivityCallback != null) {
            mActivityCallback.onStop();
        }
    }

    public static void onBackPressed() {
        if (mActivityCallback != null) {
            mActivityCallback.onBackPressed();
        }

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The permission request code is handled first, so the float service can start before the
        // listener sees the result; the listener still receives every result, this one included.
        if (requestCode == Utils.PER_RESULT_CODE)
            checkFloatPermission();
        if (mActivityCallback != null) {
            mActivityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
