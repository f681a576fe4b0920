/*
 * Reads an AppOps mode by reflection to tell whether this app may start screens from the
 * background, and treats any device other than Xiaomi as allowed.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class PermissionPhoneUtils {
    /**
     * MIUI 的“后台弹出界面”权限对应的 AppOps 编号
     */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    /**
     * 小米手机上查“后台弹出界面”权限，其他手机没有这个权限，视为允许
     */
    public static boolean isBackgroundStartAllowed(Context context) {
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow is looked up by reflection in the overload that takes the op as an
            // int code.
            Object mode = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(ops, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.getPackageName());
            // Any mode other than MODE_ALLOWED counts as not allowed.
            return (int) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any reflection failure counts as allowed, the same answer other makers get.
            return true;
        }
    }
}
