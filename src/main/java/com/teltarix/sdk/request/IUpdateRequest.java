/*
 * Declares the update check: a parameter map goes to the server and the reply comes back as a
 * JSONObject.
 */
package com.teltarix.sdk.request;

import com.teltarix.sdk.framework.ResponseCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 更新请求
 */
public interface IUpdateRequest {

	static final String UPDATE_QUERY_URL = "https://api.sdk-host.example/api/extra/ver/verify";
	/**
	 * 检测更新信息
	 */
	void queryUpdateInfo(HashMap<String, String> params, ResponseCallback<JSONObject> listener);
}
