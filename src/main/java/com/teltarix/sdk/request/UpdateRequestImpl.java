/*
 * Posts the caller's update-query params to UPDATE_QUERY_URL through HttpHelper with its JSON
 * parser, so the listener gets the reply as a JSONObject; the Context only passes through.
 */
package com.teltarix.sdk.request;

import android.content.Context;

import com.teltarix.sdk.framework.ResponseCallback;
import com.teltarix.sdk.http.HttpHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateRequestImpl implements IUpdateRequest {

    private final Context mContext;

    public UpdateRequestImpl(Context context) {
        mContext = context;
    }

    @Override
    public void queryUpdateInfo(HashMap<String, String> params, ResponseCallback<JSONObject> listener) {
        HttpHelper.post(mContext, UPDATE_QUERY_URL, params, HttpHelper.JSON, listener);
    }
}
