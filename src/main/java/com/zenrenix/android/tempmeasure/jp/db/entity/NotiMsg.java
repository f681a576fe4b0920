/*
 * Database row for one received push message, with accessors only. It has no sync flag and, unlike
 * Baby and User, no upload path, so it is kept on the device alone. user_id ties a message to an
 * account, and state records whether it has been read.
 */
package com.zenrenix.android.tempmeasure.jp.db.entity;

/**
 * push message bean
 */
public class NotiMsg {
    private Long id;
    /**
     * 0 when it arrived with no signed-in user.
     */
    private int user_id = 0;
    /**
     * The JPush notification id as a String.
     */
    private String messageId;
    private String title;
    private String description;
    /**
     * Kept exactly as received; nothing in this class opens or checks it.
     */
    private String url;
    /**
     * A string rather than a timestamp, so any ordering by this column is text ordering.
     */
    private String date;
    /**
     * 0 unread, 1 read.
     */
    private int state = 0;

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

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
