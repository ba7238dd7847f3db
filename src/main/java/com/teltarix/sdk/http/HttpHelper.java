/*
 * post builds the body in a sorted map, adds appid and channel from SdkInfo, and then adds the
 * sign over them. request then runs on a new thread, and its result is posted back through a
 * Handler on the main looper. Parsers only cast or read obj, and any exception they throw is
 * caught like a network one.
 */
package com.teltarix.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teltarix.sdk.framework.ResponseCallback;
import com.teltarix.sdk.model.SdkInfo;
import com.teltarix.sdk.request.IUserRequest;
import com.teltarix.sdk.utils.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Every request to the SDK's server: POSTs the parameters with the app id, the channel and a sign
 * on a worker thread, and hands the JSON answer {code, msg, obj} to the callback on the main
 * thread. A request that fails gets the code FAILED and the error as its message.
 */
public class HttpHelper {

    /**
     * Never equal to SUCCESS, so callers that test for SUCCESS treat these answers as failures.
     */
    public static final String FAILED = "-1";

    /** Reads the answer's obj. */
    public interface Parser<T> {
        T parse(Object obj) throws Exception;
    }

    /**
     * Only casts: an obj that is not a JSON object throws ClassCastException inside request and so
     * becomes a FAILED response.
     */
    public static final Parser<JSONObject> JSON = obj -> (JSONObject) obj;

    public static final Parser<Void> NONE = obj -> null;

    /**
     * Pairs consecutive arguments; for example, params("a","1","b","2") gives {a=1, b=2}. A
     * repeated key keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    public static HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    public static <T> void post(Context context, final String url, Map<String, String> params,
                                final Parser<T> parser, final ResponseCallback<T> callback) {
        // params must not be null. appid and channel overwrite any caller values of those names,
        // and sign comes last so that it covers them.
        final TreeMap<String, String> body = new TreeMap<>(params);
        body.put("appid", SdkInfo.get(context).getAppId());
        body.put("channel", SdkInfo.get(context).getChannel());
        body.put("sign", sign(body));
        // Made on the calling thread but bound to the main looper, so the callback runs on the
        // main thread whichever thread called post.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Starts a new thread per request; nothing limits how many run at once.
        new Thread(() -> {
            final Response<T> response = request(url, body, parser);
            handler.post(() -> callback.onCallback(response));
        }).start();
    }

    /**
     * MD5 of "k1=v1&k2=v2&...&key=KEY" over the parameters but sign, sorted by name.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // Sorted again here because any map may be passed. For example, {b=2, a=1, sign=x} becomes
        // a=1&b=2&key= followed by KEY, with a null value written as empty.
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(param.getKey())) {
                text.append(param.getKey()).append('=').append(param.getValue() == null ? "" : param.getValue()).append('&');
            }
        }
        text.append("key=").append(IUserRequest.KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                // %02x gives two lowercase digits per byte, so the 16-byte MD5 becomes 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> Response<T> request(String url, Map<String, String> params, Parser<T> parser) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The separator goes before every pair but the first; keys and values are
                // URL-encoded in UTF-8.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            JSONObject answer;
            // An HTTP error status makes getInputStream throw, which gives a FAILED response.
            try (InputStream in = connection.getInputStream()) {
                // \A makes the whole body one token. An empty body throws NoSuchElementException
                // and a non-JSON one throws JSONException; both end as FAILED.
                answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            // A missing or JSON-null obj gives a null obj without calling the parser; a missing
            // code or msg becomes an empty string.
            Object obj = answer.opt("obj");
            return new Response<>(answer.optString("code"), answer.optString("msg"),
                    obj == null || obj == JSONObject.NULL ? null : parser.parse(obj));
        } catch (Exception e) {
            Log.e("moyoisdk", "request " + url + " failed : " + e);
            return new Response<>(FAILED, e.toString(), null);
        }
    }
}
