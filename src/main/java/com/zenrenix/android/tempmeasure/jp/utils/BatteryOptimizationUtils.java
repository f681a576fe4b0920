/*
 * Checks whether this package is exempt from battery optimization and, if it is not, opens the
 * system dialog that asks the user to exempt it.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * 电池优化（Android 6.0 及以上）
 */
public class BatteryOptimizationUtils {

    /**
     * @return true：已忽略电池优化（不用再申请）
     */
    public static boolean isBatteryOptimizationEnabled(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void requestIgnoreBatteryOptimization(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The dialog finds the app to exempt from a URI of the form package:<name>.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // The call returns at once and the user's choice is not reported back here, so
        // isBatteryOptimizationEnabled must be called again to read it.
        activity.startActivity(intent);
    }
}
