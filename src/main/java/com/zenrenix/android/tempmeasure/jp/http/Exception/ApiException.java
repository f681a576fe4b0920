/*
 * Exception that carries the server's numeric error code alongside its message.
 */
package com.zenrenix.android.tempmeasure.jp.http.Exception;

/**
 * 接口返回的错误码与信息
 */
public class ApiException extends Exception {

    private int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
