package com.u8.sdk;

import android.content.Context;

import com.teltarix.sdk.utils.Utils;

/** Stand-in for the channel SDK's tools: reads the application's manifest meta-data. */
public class SDKTools {

    public static String getMetaData(Context context, String key) {
        return Utils.getMetaData(context, key);
    }
}
