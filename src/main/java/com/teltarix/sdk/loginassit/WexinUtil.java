/*
 * Reads WeChat settings from the app manifest; WXPayEntryActivity uses its app id to create the
 * WeChat API.
 */
package com.teltarix.sdk.loginassit;

import android.content.Context;

import com.teltarix.sdk.utils.Utils;

public class WexinUtil {

    /**
     * The app's WeChat app id, from the manifest meta-data "wx_appid".
     */
    public static String getAppId(Context context) {
        return Utils.getMetaData(context, "wx_appid");
    }
}
