/*
 * Checks notification permission and requests it through PermissionX, then reports the result
 * through a callback with two methods.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;

/**
 * 通知权限：Android 13 及以上为运行时权限，以下为系统设置里的通知开关
 */
public class NotificationPermissionHelper {

    /**
     * Receives the result of requestNotificationPermission, where the if/else calls one of the two
     * methods for each finished request.
     */
    public interface Callback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static boolean hasNotificationPermission(Context context) {
        return PermissionX.areNotificationsEnabled(context);
    }

    public static void requestNotificationPermission(FragmentActivity activity, Callback callback) {
        // The request counts as granted only when every requested permission was granted; any
        // denial goes to onPermissionDenied.
        PermissionX.init(activity).permissions(PermissionX.permission.POST_NOTIFICATIONS)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        callback.onPermissionGranted();
                    } else {
                        callback.onPermissionDenied();
                    }
                });
    }
}
