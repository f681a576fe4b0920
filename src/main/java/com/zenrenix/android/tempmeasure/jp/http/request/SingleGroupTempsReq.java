package com.zenrenix.android.tempmeasure.jp.http.request;

/**
 * Request body for a single start to end range of one baby, with a temp_change int that defaults
 * to 0. start and end are the only fields with getters, so they are the only ones callers can read
 * back.
 */
public class SingleGroupTempsReq {
    private String token;
    private String baby_id;
    private String start;
    private String end;
    private int temp_change;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBaby_id(String baby_id) {
        this.baby_id = baby_id;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setTemp_change(int temp_change) {
        this.temp_change = temp_change;
    }
}
