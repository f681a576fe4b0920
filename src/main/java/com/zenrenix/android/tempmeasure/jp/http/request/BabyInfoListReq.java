/*
 * Carries only the session token, set through its single setter.
 */
package com.zenrenix.android.tempmeasure.jp.http.request;

public class BabyInfoListReq {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
