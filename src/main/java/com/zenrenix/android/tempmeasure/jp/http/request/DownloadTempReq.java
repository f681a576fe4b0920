package com.zenrenix.android.tempmeasure.jp.http.request;

/**
 * Request body made of a token, a baby id, a datetime string and a flag.
 */
public class DownloadTempReq {
    private String token;
    private String baby_id;
    private String datetime;
    /**
     * A primitive boolean, so it is false unless set and is always present when serialized.
     */
    private boolean is_searce_five_min;

    public void setToken(String token) {
        this.token = token;
    }

    public void setBaby_id(String baby_id) {
        this.baby_id = baby_id;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setIs_searce_five_min(boolean is_searce_five_min) {
        this.is_searce_five_min = is_searce_five_min;
    }
}
