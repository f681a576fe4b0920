/*
 * Login response: a token, the user's settings and the user's baby list, all read-only after
 * parsing.
 */
package com.zenrenix.android.tempmeasure.jp.http.response;

import java.util.List;

public class LoginResp {

    private String token;
    /**
     * Can be null if the server omits it, so callers should check before reading settings.
     */
    private UserInfoBean userInfo;
    private List<BabyInfoBean> babyInfo;

    public String getToken() {
        return token;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public List<BabyInfoBean> getBabyInfo() {
        return babyInfo;
    }

    /**
     * User settings. The three alarm flags are booleans here, while the local USER table keeps the
     * same flags as NOT NULL INTEGER columns.
     */
    public static class UserInfoBean {
        /**
         * user_id is a boxed Integer, so a missing value stays null; the primitive fields default
         * to 0 or false instead.
         */
        private Integer user_id;
        private String current_baby_id;
        private String alarm_temperature;
        private int alarm_interval;
        private boolean is_alarm;
        private boolean is_repeat_alarm;
        private boolean is_disconnect_alarm;

        public Integer getUser_id() {
            return user_id;
        }

        public String getCurrent_baby_id() {
            return current_baby_id;
        }

        public String getAlarm_temperature() {
            return alarm_temperature;
        }

        public int getAlarm_interval() {
            return alarm_interval;
        }

        /**
         * Getter names keep the is_ field prefix, which gives names such as isIs_alarm.
         */
        public boolean isIs_alarm() {
            return is_alarm;
        }

        public boolean isIs_repeat_alarm() {
            return is_repeat_alarm;
        }

        public boolean isIs_disconnect_alarm() {
            return is_disconnect_alarm;
        }
    }

    /**
     * Baby entry whose gender and height are primitive ints, so a missing value reads as 0, unlike
     * the nullable Integers in the single-profile model.
     */
    public static class BabyInfoBean {
        private String baby_id;
        private String avatar;
        private String nick_name;
        private int gender;
        private String birthday;
        private String weight;
        private int height;
        private String mac_id;

        public String getBaby_id() {
            return baby_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public int getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getWeight() {
            return weight;
        }

        public int getHeight() {
            return height;
        }

        public String getMac_id() {
            return mac_id;
        }
    }
}
