/*
 * Shows and hides one app-wide loading dialog through the DialogX WaitDialog library, keeping the
 * instance in a static field. Every showProgressDialog overload passes its arguments on to the
 * four-argument version. That version creates the dialog on first use and afterwards only updates
 * its message, cancelable flag and lifecycle callback. cancelProgressDialog dismisses the dialog
 * and clears the field, so the next show builds a fresh one.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import android.app.Activity;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

/**
 * 对话框工具类<br>
 */
public class CProgressDialogUtils {

    /**
     * Shared by all calls; it is non-null from the first successful show until
     * cancelProgressDialog runs while the dialog is showing.
     */
    private static WaitDialog waitDialog;

    private static final String TAG = "CProgressDialogUtils";

    private CProgressDialogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 显示加载对话框<br>
     *
     * @param context
     */
    public static void showProgressDialog(Activity context) {
        showProgressDialog(context, "加载中", false, null);
    }

    /**
     * 加载对话框<br>
     *
     * @param context
     * @param interfaceDialog
     */
    public static void showProgressDialog(Activity context, DialogLifecycleCallback<WaitDialog> interfaceDialog) {
        // Overloads that take a callback make the dialog cancelable; the overloads without one
        // keep it non-cancelable.
        showProgressDialog(context, "加载中", true, interfaceDialog);
    }

    /**
     * 显示加载对话框<br>
     *
     * @param context
     * @param message 自定义消息提示
     */
    public static void showProgressDialog(Activity context, String message) {
        showProgressDialog(context, message, false, null);
    }

    /**
     * 显示加载对话框<br>
     *
     * @param context
     * @param message         自定义消息提示
     * @param interfaceDialog
     */
    public static void showProgressDialog(Activity context, String message, DialogLifecycleCallback<WaitDialog> interfaceDialog) {
        showProgressDialog(context, message, true, interfaceDialog);
    }

    /**
     * 显示加载对话框<br>
     *
     * @param context
     * @param message         自定义消息提示
     * @param isClickExit
     * @param interfaceDialog
     */
    public static void showProgressDialog(Activity context, String message, boolean isClickExit, DialogLifecycleCallback<WaitDialog> interfaceDialog) {
        // The Activity is only checked here and is not handed to WaitDialog, so a null or
        // finishing Activity makes the call a no-op.
        if (context == null || context.isFinishing()) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = WaitDialog.show(message).setCancelable(isClickExit).setDialogLifecycleCallback(interfaceDialog);
        } else {
            WaitDialog.setMessage(message);
            waitDialog.setCancelable(isClickExit);
            waitDialog.setDialogLifecycleCallback(interfaceDialog);
        }
        if (!waitDialog.isShow()) {
            waitDialog.show();
        }
    }

    public static void cancelProgressDialog() {
        // A dialog that exists but is not showing keeps its reference, and the next show reuses
        // it.
        if (waitDialog != null && waitDialog.isShow()) {
            WaitDialog.dismiss();
            waitDialog = null;
        }
    }
}
