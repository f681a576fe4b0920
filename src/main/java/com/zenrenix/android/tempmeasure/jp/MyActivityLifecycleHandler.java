/*
 * Keeps one static count of started activities so any code can ask whether a screen of the app is
 * visible; App registers it once, and the other lifecycle callbacks do nothing.
 */
package com.zenrenix.android.tempmeasure.jp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录前台的activity数量，判断应用是否在前台
 */
public class MyActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static int started;

    /**
     * True while the count is above zero; e.g. A started (1), B started (2), A stopped (1) still
     * reports foreground.
     */
    public static boolean isApplicationInForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
