/*
 * Serializable request object holding a token, alarm settings and a current baby id, with plain
 * getters and setters. When Gson serializes it, as RetrofitClient's converter does for request
 * bodies, each field name becomes its JSON key unchanged.
 */
package com.zenrenix.android.baselib.http.request;

import java.io.Serializable;

public class UpdateUserReq implements Serializable {
    private String token;
    /**
     * Held as a String rather than a number, so the caller decides how the temperature is
     * formatted.
     */
    private String alarm_temperature;
    private int alarm_interval;
    /**
     * Boolean fields named is_... get accessors isIs_... and setIs_...; Gson reads fields
     * directly, so the accessor names don't change the JSON keys.
     */
    private boolean is_alarm;
    private boolean is_repeat_alarm;
    private boolean is_disconnect_alarm;
    private String current_baby_id;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAlarm_temperature() {
        return alarm_temperature;
    }

    public void setAlarm_temperature(String alarm_temperature) {
        this.alarm_temperature = alarm_temperature;
    }

    public int getAlarm_interval() {
        return alarm_interval;
    }

    public void setAlarm_interval(int alarm_interval) {
        this.alarm_interval = alarm_interval;
    }

    public boolean isIs_alarm() {
        return is_alarm;
    }

    public void setIs_alarm(boolean is_alarm) {
        this.is_alarm = is_alarm;
    }

    public boolean isIs_repeat_alarm() {
        return is_repeat_alarm;
    }

    public void setIs_repeat_alarm(boolean is_repeat_alarm) {
        this.is_repeat_alarm = is_repeat_alarm;
    }

    public boolean isIs_disconnect_alarm() {
        return is_disconnect_alarm;
    }

    public void setIs_disconnect_alarm(boolean is_disconnect_alarm) {
        this.is_disconnect_alarm = is_disconnect_alarm;
    }

    public String getCurrent_baby_id() {
        return current_baby_id;
    }

    public void setCurrent_baby_id(String current_baby_id) {
        this.current_baby_id = current_baby_id;
    }

    /**
     * String fields are quoted while numbers and booleans print bare, and a null string prints as
     * null inside the quotes.
     */
    @Override
    public String toString() {
        return "UpdateUserReq{" +
                "token='" + token + '\'' +
                ", alarm_temperature='" + alarm_temperature + '\'' +
                ", alarm_interval=" + alarm_interval +
                ", is_alarm=" + is_alarm +
                ", is_repeat_alarm=" + is_repeat_alarm +
                ", is_disconnect_alarm=" + is_disconnect_alarm +
                ", current_baby_id='" + current_baby_id + '\'' +
                '}';
    }
}
