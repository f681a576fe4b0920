/*
 * Read-only model of one group of records: temperature readings grouped under a date string, plus
 * nurse and medicine entries, each with text, a type number, and record and edit times as strings.
 * It has getters only, so its fields are filled by reflection, as Gson does, and a list whose key
 * is absent stays null rather than empty.
 */
package com.zenrenix.android.tempmeasure.jp.http.response;

import java.util.List;

public class SingleGroupTempsResp {

    private List<TemperaturesBean> temperatures;
    private List<NursesBean> nurses;
    private List<MedicinesBean> medicines;

    public List<TemperaturesBean> getTemperatures() {
        return temperatures;
    }

    public List<NursesBean> getNurses() {
        return nurses;
    }

    public List<MedicinesBean> getMedicines() {
        return medicines;
    }

    /**
     * The nested classes are static, so Gson can create them without an enclosing instance.
     */
    public static class TemperaturesBean {

        private String date;
        private List<TempsBean> temps;

        public String getDate() {
            return date;
        }

        public List<TempsBean> getTemps() {
            return temps;
        }

        public static class TempsBean {

            /**
             * Both are kept as raw strings, and nothing here parses them.
             */
            private String t;
            private String v;

            public String getT() {
                return t;
            }

            public String getV() {
                return v;
            }
        }
    }

    public static class NursesBean {

        private String text;
        private String record_time;
        private String edit_time;
        private int type;

        public String getText() {
            return text;
        }

        public String getRecord_time() {
            return record_time;
        }

        public String getEdit_time() {
            return edit_time;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Same four fields as NursesBean in a different order; JSON mapping goes by name, so the order
     * has no effect.
     */
    public static class MedicinesBean {

        private String record_time;
        private String edit_time;
        private int type;
        private String text;

        public String getRecord_time() {
            return record_time;
        }

        public String getEdit_time() {
            return edit_time;
        }

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }
    }
}
