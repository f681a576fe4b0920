package com.zenrenix.android.tempmeasure.jp.http.request;

import java.util.List;

/**
 * Nested upload body: a token plus a list of per-baby entries, each holding that baby's list of
 * time and temperature pairs.
 */
public class UploadTempReq {
    private String token;
    private List<TempsBean> temps;

    public void setToken(String token) {
        this.token = token;
    }

    public void setTemps(List<TempsBean> temps) {
        this.temps = temps;
    }

    /**
     * Groups readings by baby, so one request can carry several babies, each with its own list.
     */
    public static class TempsBean {
        private String baby_id;
        private List<TempContentBean> temp_content;

        public void setBaby_id(String baby_id) {
            this.baby_id = baby_id;
        }

        public void setTemp_content(List<TempContentBean> temp_content) {
            this.temp_content = temp_content;
        }

        public static class TempContentBean {
            private String temp_date;   //yyyy-MM-dd HH:mm
            /**
             * The temperature is sent as a string, not a number.
             */
            private String temp;

            public void setTemp_date(String temp_date) {
                this.temp_date = temp_date;
            }

            public void setTemp(String temp) {
                this.temp = temp;
            }
        }
    }
}
