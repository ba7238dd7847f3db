/*
 * Immutable answer holder. HttpHelper fills it from the JSON, or on failure with code FAILED, the
 * exception text as msg and a null obj. obj is also null when the answer had none.
 */
package com.teltarix.sdk.http;

/**
 * The answer of the SDK's server: code ("SUCCESS" when it did what was asked), msg and obj.
 */
public class Response<T> {

    private final String code;
    private final String msg;
    private final T obj;

    public Response(String code, String msg, T obj) {
        this.code = code;
        this.msg = msg;
        this.obj = obj;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getObj() {
        return obj;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", msg=" + msg + ", obj=" + obj + "}";
    }
}
