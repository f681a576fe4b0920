/*
 * Turns any throwable from a request into an ApiException that carries one of the local category
 * codes from 1000 upward, and tells whether a failure came from the server or from the client
 * side. handleException picks the code from the throwable's type and keeps its message, which may
 * be null. isUnanswered relies on this split: server result codes (such as the 2xx and 3xx values
 * in ResultEnum) stay below 1000, and local categories start at 1000.
 */
package com.zenrenix.android.tempmeasure.jp.http.Exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * 异常处理类
 */
public class CustomException {
    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 1001;
    /**
     * 网络错误
     */
    public static final int NETWORK_ERROR = 1002;
    /**
     * 协议出错
     */
    public static final int HTTP_ERROR = 1003;

    public static ApiException handleException(Throwable e) {
        ApiException ex;
        // Parse failures are checked first. A reply that arrived but could not be read is reported
        // as PARSE_ERROR, not as a network fault.
        if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ApiException(PARSE_ERROR, e.getMessage());
            return ex;
        }else if (e instanceof ConnectException) {
            ex = new ApiException(NETWORK_ERROR, e.getMessage());
            return ex;
        } else if (e instanceof UnknownHostException ||  e instanceof SocketTimeoutException) {
            ex = new ApiException(NETWORK_ERROR, e.getMessage());
            return ex;
        } else {
            // Every other type falls here. A null e also reaches this branch, because instanceof
            // is false for null, and then fails on getMessage().
            ex = new ApiException(UNKNOWN, e.getMessage());
            return ex;
        }
    }

    /**
     * Whether the request got no answer from the server; ResponseTransformer already shows the server's own answers.
     */
    public static boolean isUnanswered(Throwable e) {
        // A plain exception counts as unanswered. An ApiException counts as unanswered only when
        // its code is 1000 or more: code 302 gives false, and 1002 gives true.
        return !(e instanceof ApiException) || ((ApiException) e).getCode() >= UNKNOWN;
    }
}
