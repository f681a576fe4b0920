/*
 * Tells whether the system has placed this app under background restriction, which callers use to
 * decide on a prompt.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.zenrenix.android.tempmeasure.jp.App;

public class BackgroundPermissionHelper {

    /**
     * 系统限制了本应用的后台运行时需要提示
     */
    public static boolean shouldPrompt() {
        // The restriction check exists only from Android 9 (API 28), so older versions never
        // prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        return ((ActivityManager) App.instance.getSystemService(Context.ACTIVITY_SERVICE)).isBackgroundRestricted();
    }
}
