/*
 * Read-only model of one baby profile. It is Serializable so it can travel in an Intent extra or a
 * Bundle.
 */
package com.zenrenix.android.tempmeasure.jp.http.response;

import java.io.Serializable;

public class BabyInfoSingle implements Serializable {

    private String baby_id;
    private String avatar;
    private String nick_name;
    /**
     * gender and height are boxed Integers, so a missing JSON value stays null. The int fields of
     * the login response's baby entries would read 0 instead.
     */
    private Integer gender;
    private String birthday;
    private String weight;
    private Integer height;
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

    public Integer getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getWeight() {
        return weight;
    }

    public Integer getHeight() {
        return height;
    }

    public String getMac_id() {
        return mac_id;
    }
}
