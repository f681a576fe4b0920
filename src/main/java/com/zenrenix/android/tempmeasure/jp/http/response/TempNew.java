/*
 * Both fields are object types, so a missing value reads as null.
 */
package com.zenrenix.android.tempmeasure.jp.http.response;

/**
 * downloadTempNew 返回的单个温度 {"v":"36.5","timestamp":毫秒}
 */
public class TempNew {

    private String v;
    private Long timestamp;

    public String getV() {
        return v;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
