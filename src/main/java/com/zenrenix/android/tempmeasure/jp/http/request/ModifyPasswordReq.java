package com.zenrenix.android.tempmeasure.jp.http.request;

/**
 * Request body combining phone number, identity code and new password. All are set through setters
 * and stay null if skipped.
 */
public class ModifyPasswordReq {
    private String phone_number;
    private String phone_identity_code;
    private String password;

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setPhone_identity_code(String phone_identity_code) {
        this.phone_identity_code = phone_identity_code;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
