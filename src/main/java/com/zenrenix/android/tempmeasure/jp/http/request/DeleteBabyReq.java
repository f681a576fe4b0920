package com.zenrenix.android.tempmeasure.jp.http.request;

/**
 * Holds the token and a baby id, both null until set.
 */
public class DeleteBabyReq {
    private String token;
    private String baby_id;

    public void setToken(String token) {
        this.token = token;
    }

    public void setBaby_id(String baby_id) {
        this.baby_id = baby_id;
    }
}
