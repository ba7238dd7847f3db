/*
 * Reads one entry of the pay list answer; missing fields become 0 and an empty string through
 * optInt and optString.
 */
package com.teltarix.sdk.model;

import org.json.JSONObject;

/**
 * One pay method that the server offers (IPayRequest.queryPayList).
 */
public class PayInfo {

    private final int mPayType;
    private final String mName;

    public PayInfo(JSONObject json) {
        mPayType = json.optInt("paytype");
        mName = json.optString("name");
    }

    @Override
    public String toString() {
        return mPayType + " " + mName;
    }
}
