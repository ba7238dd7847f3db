/*
 * The single callback that HttpHelper.post hands each parsed answer to.
 */
package com.teltarix.sdk.framework;

import com.teltarix.sdk.http.Response;

/**
 * Hears the answer of one request to the SDK's server, on the main thread.
 */
public interface ResponseCallback<T> {

    void onCallback(Response<T> response);
}
