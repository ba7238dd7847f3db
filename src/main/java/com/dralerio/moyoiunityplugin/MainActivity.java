/*
 * Connects a Unity game to the U8 SDK: Unity gets the activity through InitAndGet and calls its
 * login, pay, ad, share and exit methods. Results come back through a U8 listener that turns each
 * event into a UnitySendMessage call on the GameObject named in InitAndGet, with a toast if toasts
 * are enabled. onCreate initialises U8SDK, registers the listener and stores the activity in
 * s_instance. The other lifecycle overrides call the matching U8SDK hook before super. The static
 * name, toast flag and instance are shared by every bridge call, so InitAndGet should run before
 * events are expected on the Unity side.
 */
package com.dralerio.moyoiunityplugin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.PayParams;
import com.u8.sdk.PayResult;
import com.u8.sdk.SDKTools;
import com.u8.sdk.ShareParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Ads;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Share;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Name of the Unity GameObject that receives every CallbackToUnity message; InitAndGet
     * overwrites it.
     */
    private static String s_unityObjectName = "";
    /**
     * Read by ShowToast; InitAndGet sets it from a string, and it starts out true.
     */
    private static Boolean s_bEnableToast = true;
    /**
     * Set in onCreate; InitAndGet returns it and the inset and bar-height getters read resources
     * and windows through it.
     */
    private static MainActivity s_instance;

    /**
     * Sends an empty string as the argument, so the Unity method is invoked with no payload.
     */
    static void CallbackToUnity(String methodName) {
        Log.d("MoyoiNativePlugin", "CallbackToUnity( " + methodName + " )");
        UnityPlayer.UnitySendMessage(s_unityObjectName, methodName, "");
    }

    static void CallbackToUnity(String methodName, int value) {
        Log.d("MoyoiNativePlugin", "CallbackToUnity( " + methodName + ", " + value + " )");
        UnityPlayer.UnitySendMessage(s_unityObjectName, methodName, Integer.toString(value));
    }

    /**
     * A null object is sent like the no-payload overload, and any other object is sent as JSON.
     */
    static void CallbackToUnity(String methodName, Object obj) {
        if (obj == null) {
            CallbackToUnity(methodName);
            return;
        }
        // A new Jackson mapper is built per call, so serialisation uses default settings and the
        // object's public getters or fields decide the JSON keys.
        ObjectMapper mapper = new ObjectMapper();
        try {
            String jsonString = mapper.writeValueAsString(obj);
            Log.d("MoyoiNativePlugin", "CallbackToUnity( " + methodName + ", " + jsonString + " )");
            UnityPlayer.UnitySendMessage(s_unityObjectName, methodName, jsonString);
        } catch (JsonProcessingException e) {
            // On serialisation failure only the stack trace is printed, and Unity receives no
            // message for this event.
            e.printStackTrace();
        }
    }

    static void CallbackToUnity(String methodName, String value) {
        Log.d("MoyoiNativePlugin", "CallbackToUnity( " + methodName + ", " + value + " )");
        UnityPlayer.UnitySendMessage(s_unityObjectName, methodName, value);
    }

    /**
     * Entry point Unity calls. It records the target GameObject and toast setting and returns the
     * activity, which stays null if onCreate has not run yet. enableToast must not be null,
     * because equalsIgnoreCase is called on it.
     */
    public static MainActivity InitAndGet(String unityObjectName, String enableToast) {
        Log.d("MoyoiNativePlugin", "InitAndGet( " + unityObjectName + " )");
        s_unityObjectName = unityObjectName;
        // Case-insensitive match: "TRUE" or "True" enables toasts, while any other text such as
        // "yes" disables them.
        s_bEnableToast = enableToast.equalsIgnoreCase("true");
        return s_instance;
    }

    /**
     * Registers the SDK listener from a runnable posted through U8SDK's main-thread helper. Each
     * handler maps one SDK event to a named Unity callback and usually to a toast.
     */
    private void setU8SDKListener() {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 设置SDK回调监听器
                U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
                    // 渠道认证结果
                    @Override
                    public void onAuthResult(UToken token) {
                        // On success the token getters are called only for reference and their
                        // values are discarded; the login URL from manifest meta-data is logged.
                        if (token.isSuc()) {
                            token.getToken();// Token验证登录状态使用
                            token.getSdkUserID();// 渠道用户ID
                            token.getSdkUsername();// 渠道用户名
                            token.getUserID();// 接入商用户ID
                            token.getUsername();// 接入商用户名
                            token.getExtension();// 渠道扩展字段
                            Log.d("U8SDK", "the login url is " + SDKTools.getMetaData(MainActivity.this, "U8_LOGIN_GAME_URL"));
                        } else {
                            ShowToast(" Token획득 실패");
                        }
                        // The token is serialised and sent whether authentication succeeded or
                        // not, so Unity must check the result itself.
                        CallbackToUnity("OnAuthResult", token);
                    }

                    // 初始化结果
                    @Override
                    public void onInitResult(InitResult result) {
                        CallbackToUnity("OnInitResult", result);
                    }

                    // 登录结果
                    @Override
                    public void onLoginResult(String data) {
                        Log.d("U8SDK", "The sdk login result is " + data);
                        ShowToast("SDK로그인 성공");
                        // The raw login data string is passed through unchanged.
                        CallbackToUnity("OnLoginResult", data);
                    }

                    // Logout결과
                    @Override
                    public void onLogout() {
                        ShowToast("회원센터 로그아웃 성공");
                        CallbackToUnity("OnLogOut");
                    }

                    // 支付结果
                    @Override
                    public void onPayResult(PayResult result) {
                        ShowToast("결제성공, 상품Id:" + result.getProductID());
                        CallbackToUnity("OnPayResult", result);
                    }

                    @Override
                    public void onResult(int code, final String msg) {

                        // Every generic result first reaches Unity as OnResult with the numeric
                        // code, then the switch may send a more specific callback as well.
                        CallbackToUnity("OnResult", code);

                        // Each code maps to one named callback carrying msg. For example, code 33
                        // shows the cancel toast and sends OnPayCancel(msg).
                        switch (code) {
                            case 1:
                                // init success
                                CallbackToUnity("OnInitSuccess", msg);
                                break;
                            case 2:
                                // init fail
                                CallbackToUnity("OnInitFail", msg);
                                break;
                            case 8:
                                ShowToast("로그아웃 성공");
                                CallbackToUnity("OnLogOutSuccess", msg);
                                break;
                            case 5:
                                // login fail
                                ShowToast("로그인 실패");
                                CallbackToUnity("OnLoginFail", msg);
                                break;
                            case 10:
                                // pay success
                                ShowToast("결제 성공");
                                CallbackToUnity("OnPaySuccess", msg);
                                break;
                            // Codes 11 and 34 fall through to the same pay-failure handling.
                            case 11:
                            case 34:
                                // pay fail
                                ShowToast("결제 실패");
                                CallbackToUnity("OnPayFail", msg);
                                break;
                            case 33:
                                // pay cancel
                                ShowToast("결제 취소");
                                CallbackToUnity("OnPayCancel", msg);
                                break;
                            case 36:
                                ShowToast("광고 로딩 완료");
                                CallbackToUnity("OnAdsLoaded", msg);
                                break;
                            // Code 37 only shows a toast and sends no named callback beyond
                            // OnResult.
                            case 37:
                                ShowToast("광고 클릭");
                                break;
                            case 40:
                                ShowToast("광고 끔");
                                CallbackToUnity("OnAdsClosed", msg);
                                break;
                            case 41:
                                ShowToast("광고 로딩 실패");
                                CallbackToUnity("OnAdsFailed", msg);
                                break;
                            case 38:
                                ShowToast("광고 플레이 시작");
                                CallbackToUnity("OnAdsOpened", msg);
                                break;
                            case 39:
                                ShowToast("광고 플레이 완료");
                                CallbackToUnity("OnAdsComplete", msg);
                                break;
                            // Unlisted codes show msg itself as a toast and send nothing beyond
                            // OnResult.
                            default:
                                ShowToast(msg);
                                break;
                        }


                    }

                    // 切换账号
                    @Override
                    public void onSwitchAccount() {
                        ShowToast("계정 변경 성공");
                        // Both overloads target the same Unity method name, one without a payload
                        // and one with the data string.
                        CallbackToUnity("OnSwitchAccout");
                    }

                    @Override
                    public void onSwitchAccount(String data) {
                        ShowToast("계정 변경 및 로그인 성공");
                        CallbackToUnity("OnSwitchAccout", data);
                    }
                });
            }
        });
    }

    /* ---------------------------------------------
    // Device/App Data
    --------------------------------------------- */
    int GetInsetBottom() {
        // Returns the bottom safe inset in pixels from the display cutout. It is 0 below API 28 or
        // when the window reports no cutout; for a device with only a top notch, the top getter
        // returns its depth and this one returns 0.
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = s_instance.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                height = displayCutout.getSafeInsetBottom();
            }
        }
        Log.d("MoyoiNativePlugin", "GetInsetBottom() return " + height);
        return height;
    }

    /**
     * Same lookup as the bottom getter, using the left safe inset.
     */
    int GetInsetLeft() {
        int width = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = s_instance.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                width = displayCutout.getSafeInsetLeft();
            }
        }
        Log.d("MoyoiNativePlugin", "GetInsetLeft() return " + width);
        return width;
    }

    /**
     * Same lookup, using the right safe inset.
     */
    int GetInsetRight() {
        int width = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = s_instance.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                width = displayCutout.getSafeInsetRight();
            }
        }
        Log.d("MoyoiNativePlugin", "GetInsetRight() return " + width);
        return width;
    }

    /**
     * Same lookup, using the top safe inset.
     */
    int GetInsetTop() {
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = s_instance.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                height = displayCutout.getSafeInsetTop();
            }
        }
        Log.d("MoyoiNativePlugin", "GetInsetTop() return " + height);
        return height;
    }

    int GetNavigationBarHeight() {
        int height = 0;
        // Looks up the platform dimension by name. getIdentifier gives 0 when it is absent, so the
        // height stays 0; the value is the resource size, not whether the bar is currently
        // visible.
        int resourceId = s_instance.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = s_instance.getResources().getDimensionPixelSize(resourceId);
        }
        Log.d("MoyoiNativePlugin", "GetNavigationBarHeight() return " + height);
        return height;
    }

    int GetStatusBarHeight() {
        int height = 0;
        // Same resource lookup as the navigation bar, for the status bar dimension.
        int resourceId = s_instance.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = s_instance.getResources().getDimensionPixelSize(resourceId);
        }
        Log.d("MoyoiNativePlugin", "GetStatusBarHeight() return " + height);
        return height;
    }

    /**
     * All toasts from the listener pass through here, so turning the flag off in InitAndGet
     * silences them and only logs the text.
     */
    void ShowToast(CharSequence text) {
        if (true == s_bEnableToast) {
            Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Log.d("MoyoiNativePlugin", "Toast not enabled : " + text);
        }
    }

    /**
     * Each lifecycle and system callback below gives U8SDK the event before the Unity activity's
     * own handling runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        U8SDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so the activity exists before U8SDK.init receives it; init
        // precedes the SDK's onCreate hook and listener registration.
        super.onCreate(savedInstanceState);
        Log.d("MoyoiNativePlugin", "onCreate");

        // init SDK
        U8SDK.getInstance().init(this);
        U8SDK.getInstance().onCreate();

        //setSDKLister callback
        setU8SDKListener();


        // The instance is stored only here, so InitAndGet and the inset getters depend on onCreate
        // having completed.
        s_instance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = s_instance.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Log.d("MoyoiNativePlugin", "layoutInDisplayCutoutMode = " + lp.layoutInDisplayCutoutMode);
            // Lets the window lay out into cutout areas on API 28 and above; the GetInset methods
            // then tell Unity how far to keep its UI clear.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDestroy()
    {
        U8SDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        U8SDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause()
    {
        U8SDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public  void onRequestPermissionsResult(int requestCode, @NonNull String [] permissions, @NonNull int [] grantResults){
        U8SDK.getInstance().onRequestPermissionResult(requestCode,permissions,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onRestart()
    {
        U8SDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onResume()
    {
        U8SDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onStart()
    {
        U8SDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onStop()
    {
        U8SDK.getInstance().onStop();
        super.onStop();
    }

    /**
     * Requests a rewarded ad for the given key on the main thread; outcomes arrive through
     * onResult codes 36 to 41.
     */
    public void ad(final String argAdKey)
    {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8Ads.getInstance().rewardAd(argAdKey);
                Log.d("U8SDK", "rewardAd(" + argAdKey + ")");
            }
        });
    }
    public void exit()
    {
        // If the U8 user plugin supports exit, the exit flow is handed over to it; otherwise a
        // local confirmation dialog is shown on the calling thread.
        if (isSupportExit())
        {
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    U8User.getInstance().exit();
                }
            });
        }

        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("退出游戏");
            builder.setMessage("确认关闭游戏吗？");
            builder.setCancelable(true);

            // This button's listener is empty, so pressing it only dismisses the dialog.
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            builder.setNeutralButton("确认", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // finish closes the activity, then System.exit(0) ends the whole process,
                    // taking the Unity player down with it.
                    finish();
                    System.exit(0);

                }
            });

            builder.show();
        }

    }

    //判断是否支持exit退出

    public boolean isSupportExit()
    {
        // Asks the U8 user plugin whether it supports the "exit" feature; exit chooses its branch
        // by this value.
        return U8User.getInstance().isSupport("exit");
    }

    public void login()
    {
        Log.d("MoyoiNativePlugin", "login()");
        // Login, like logout and switchLogin, is posted to the main thread; its result returns
        // through onLoginResult, onAuthResult or onResult.
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8User.getInstance().login();
            }
        });
    }

    public void logout()
    {
        Log.d("MoyoiNativePlugin", "logout()");
        //SDK账号管理系统登出逻辑

        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8User.getInstance().logout();
            }
        });
    }
    public void pay()
    {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //以下为示例用参数
                PayParams params = new PayParams();
                params.setBuyNum(1);
                params.setCoinNum(100);
                // The extension field gets the current time in milliseconds as a string, so each
                // call produces a different value.
                params.setExtension(System.currentTimeMillis()+"");
                params.setPrice(1);
                params.setProductId("1");
                params.setProductName("캐시");
                params.setProductDesc("100캐시 구매");
                params.setRoleId("1");
                params.setRoleLevel(1);
                params.setRoleName("테스트 캐릭터명");
                params.setServerId("10");
                params.setServerName("테스트");
                params.setVip("vip1");
                // The order URL is read from manifest meta-data only for logging; it is not placed
                // in the pay parameters.
                Log.d("U8SDK", "the order url is "+ SDKTools.getMetaData(MainActivity.this, "U8_ORDER_URL"));
                params.setOrderID("orderId");
                U8Pay.getInstance().pay(params);
            }
        });
    }

    /**
     * Unlike the other bridge methods, this calls the SDK directly on the caller's thread; only
     * dataType comes from the caller.
     */
    public void submitExtraData(int dataType)
    {
        UserExtraData extraData = new UserExtraData();

        //设置角色信息
        extraData.setDataType( dataType);
        extraData.setMoneyNum(100);
        // Times are converted to whole seconds, for example 12,345 ms becomes 12.
        extraData.setRoleCreateTime(System.currentTimeMillis()/1000);
        extraData.setRoleID("role_100"); // 玩家角色ID
        extraData.setRoleName("test_112");// 玩家角色名
        extraData.setRoleLevel("10");// 玩家角色等级
        extraData.setRoleLevelUpTime(System.currentTimeMillis()/1000); // 等级变化时间
        extraData.setServerID(10); // 服务器ID
        extraData.setServerName("server_10"); // 服务器名称

        U8User.getInstance().submitExtraData(extraData);
    }

    public void switchLogin()
    {
        Log.d("MoyoiNativePlugin", "switchLogin()");
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8User.getInstance().switchLogin();
            }
        });
    }
    public void share()
    {
        // Builds fixed share parameters on the main thread and passes them to the U8 share plugin;
        // results arrive, if at all, through the listener.
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //以下为示例用参数
                ShareParams params = new ShareParams();
                params.setTitle("Share 타이틀");
                params.setContent("내용");
                params.setImgUrl("Share하는 현지 이미지 주소");
                params.setTitleUrl("타이틀 링크");
                params.setSourceName("Share하는 내용 출처 명칭");
                params.setSourceUrl("출처 링크");
                params.setUrl("링크, 위쳇 Share 사용");
                // false turns off the share dialog mode.
                params.setDialogMode(false);
                params.setNotifyIcon(0);
                params.setNotifyIconText("Notification의 텍스트");
                params.setComment("내용 평가");
                U8Share.getInstance().share(params);
            }
        });
    }
}
