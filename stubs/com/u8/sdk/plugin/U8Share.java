package com.u8.sdk.plugin;

import com.u8.sdk.ShareParams;
import com.u8.sdk.U8SDK;

/** Stand-in for the channel SDK's share plug-in (a share service, not rebuilt): answers with the title. */
public class U8Share {

    public static final int SHARED = 50;

    private static final U8Share instance = new U8Share();

    public static U8Share getInstance() {
        return instance;
    }

    public void share(ShareParams params) {
        U8SDK.getInstance().getSDKListener().onResult(SHARED, params.getTitle());
    }
}
