package com.zenrenix.android.tempmeasure.jp.http.request;

/**
 * Immutable pair of phone number and identity code. Both are fixed at construction, with no
 * setters or getters.
 */
public class CheckCodeReq {
    private String phone_number;
    private String phone_identity_code;

    public CheckCodeReq(String phone_number, String phone_identity_code) {
        this.phone_number = phone_number;
        this.phone_identity_code = phone_identity_code;
    }
}
