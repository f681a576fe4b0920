/*
 * Holds no behaviour beyond accessors. Unlike Baby and User, it does not extend BaseTable, so it
 * has no sync flag or upload path.
 */
package com.zenrenix.android.tempmeasure.jp.db.entity;

/**
 * login bean: the phone number and typed password of one user (unique user_id)
 */
public class Login {
    private Long id;
    /**
     * Stays 0 until set, the same value Baby and User treat as no signed-in user.
     */
    private int user_id = 0;
    private String phone_number;
    private String password;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
