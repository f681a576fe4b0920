/*
 * Shows short or long system toasts with the application context, so no activity is required.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import android.widget.Toast;

import com.zenrenix.android.tempmeasure.jp.App;

/**
 * 系统 Toast，须在主线程调用
 */
public class ToastUtls {

    public static void show(String msg) {
        Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(App.instance, msg, Toast.LENGTH_LONG).show();
    }
}
