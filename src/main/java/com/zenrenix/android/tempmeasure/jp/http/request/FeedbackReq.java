package com.zenrenix.android.tempmeasure.jp.http.request;

/**
 * Request body with five optional strings covering the token, the app version, the OS type, the
 * feedback text and the contact. Any of them stays null until its setter is called.
 */
public class FeedbackReq {
    private String token;
    private String appVersion;
    private String os_type;
    private String feed_back;
    private String contact;

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public void setFeed_back(String feed_back) {
        this.feed_back = feed_back;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
