/*
 * Passes ad-SDK setup with app id and name to TTAdManagerHolder.
 */
package com.teltarix.sdk.ad;

import android.content.Context;

public class TTAdApplication {

    public static void init(Context context, String appId, String appName){
        TTAdManagerHolder.init(context, appId, appName);
    }

}
