package com.zenrenix.android.tempmeasure.jp.http.request;

/**
 * Request body for one record with a token, a baby id, a time string, an int type, a text and a
 * delete flag. type and delete default to 0 and false when not set.
 */
public class MedicineRecordReq {
    private String token;
    private String baby_id;
    private String record_time;
    private int type;
    private String text;
    private boolean delete;

    public void setToken(String token) {
        this.token = token;
    }

    public void setBaby_id(String baby_id) {
        this.baby_id = baby_id;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
