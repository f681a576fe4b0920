package com.zenrenix.android.tempmeasure.jp.http.request;

/**
 * Registration body with phone number, identity code, password, app version and OS type. Only the
 * phone number and password can be read back through getters, so other code can use them after the
 * object is built.
 */
public class RegisterReq {
    private String phone_number;
    private String phone_identity_code;
    private String password;
    private String app_version;
    private String os_type;

    public String getPhone_number() {
        return phone_number;
    }

    public String getPassword() {
        return password;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setPhone_identity_code(String phone_identity_code) {
        this.phone_identity_code = phone_identity_code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }
}
