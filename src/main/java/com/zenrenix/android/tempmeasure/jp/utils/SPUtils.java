/*
 * A single shared instance reads and writes key-value settings in this package's private
 * SharedPreferences. Each call fetches the preferences from App.instance, and a missing key
 * returns a fixed default: an empty string, false, or 0.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrenix.android.tempmeasure.jp.App;

/**
 * 本地存储（以包名命名的 SharedPreferences）
 */
public class SPUtils {
    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The preferences are looked up on every call instead of cached, so App.instance must already
     * be set before any access.
     */
    private SharedPreferences sp() {
        return App.instance.getSharedPreferences(App.instance.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /**
     * 没有保存时为 0（user_id 为 0 即未登录）
     */
    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, but the next read in this process already sees
        // the new value.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void clear() {
        // Removes every key in this file, so afterwards getInt("user_id") returns 0 and getString
        // returns "".
        sp().edit().clear().apply();
    }
}
