/*
 * Declares one asynchronous call that uploads events and reports completion through a callback.
 */
package com.teltarix.sdk.request;

import com.teltarix.sdk.framework.ResponseCallback;

public interface IStatRequest {

    /**
     * 提交事件
     * @param listener 回调接口
     */
    void uploadEvent(ResponseCallback<Void> listener);
}
