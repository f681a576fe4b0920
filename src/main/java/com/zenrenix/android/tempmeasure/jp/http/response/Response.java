/*
 * Generic envelope that every response is read into.
 */
package com.zenrenix.android.tempmeasure.jp.http.response;

/**
 * 服务端统一返回格式 {code, message, data}
 */
public class Response<T> {

    private int code;
    private String message;
    /**
     * Filled according to T, and null when the server sends no data.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
