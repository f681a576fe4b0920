package com.zenrenix.android.tempmeasure.jp.utils;

import android.content.Context;

import com.kongzue.dialogx.dialogs.WaitDialog;

/**
 * Holds at most one wait dialog. Showing a new one always closes the previous one first.
 */
public class HProgressDialogUtils {
    private static WaitDialog waitDialog;

    private HProgressDialogUtils() {
        // Static-only helper; instantiating it, even by reflection, throws.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showHorizontalProgressDialog(Context context, String title, boolean showProgressNumber) {
        cancel();
        if (waitDialog == null) {
            waitDialog = WaitDialog.show(title).setCancelable(false);
        }
    }

    public static void cancel() {
        if (waitDialog != null) {
            WaitDialog.dismiss();
            waitDialog = null;
        }
    }

    public static void setProgress(int number) {
        if (waitDialog == null) {
            return;
        }
        // number is a percentage; the dialog takes 0 to 1.
        waitDialog.setProgress(number / 100f);
        // A progress of 100 or more counts as finished. The dialog is dismissed and the reference is
        // cleared, so a later show opens a fresh one.
        if (waitDialog.getProgress() >= 1) {
            WaitDialog.dismiss();
            waitDialog = null;
        }

    }
}
