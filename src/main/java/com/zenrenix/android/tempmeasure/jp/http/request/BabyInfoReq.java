package com.zenrenix.android.tempmeasure.jp.http.request;

/**
 * Request body for baby profile data. There is no constructor, so each field is set individually.
 * Unset strings stay null and are left out by Gson's default settings, while unset gender and
 * height are written as 0.
 */
public class BabyInfoReq {
    private String token;
    private String baby_id;
    private String nick_name;
    private String avatar;
    /**
     * gender and height are primitive ints, so they cannot be absent and default to 0.
     */
    private int gender;
    private String birthday;
    private String weight;
    private int height;
    private String macid;

    public void setToken(String token) {
        this.token = token;
    }

    public void setBaby_id(String baby_id) {
        this.baby_id = baby_id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMacid(String macid) {
        this.macid = macid;
    }
}
