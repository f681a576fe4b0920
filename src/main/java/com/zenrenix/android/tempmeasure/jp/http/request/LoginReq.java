package com.zenrenix.android.tempmeasure.jp.http.request;

/**
 * The phone number is fixed at construction, while the password can be read and also replaced
 * afterwards through its setter.
 */
public class LoginReq {
    private String phone_number;
    private String password;

    public LoginReq(String phone_number, String password) {
        this.phone_number = phone_number;
        this.password = password;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
