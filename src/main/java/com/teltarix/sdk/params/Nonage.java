/*
 * Wraps the raw JSON answer; toString prints it, or "null" when the object given was null.
 */
package com.teltarix.sdk.params;

import org.json.JSONObject;

/**
 * 未成年信息, as IUserRequest.nonageInfo reads it from the server.
 */
public class Nonage {

    private final JSONObject mInfo;

    public Nonage(JSONObject info) {
        mInfo = info;
    }

    @Override
    public String toString() {
        return String.valueOf(mInfo);
    }
}
