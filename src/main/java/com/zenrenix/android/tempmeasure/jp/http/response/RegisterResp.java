/*
 * Register response holding the token and a user id that stays null when absent.
 */
package com.zenrenix.android.tempmeasure.jp.http.response;

public class RegisterResp {

    private String token;
    private Integer userId;

    public String getToken() {
        return token;
    }

    public Integer getUserId() {
        return userId;
    }
}
