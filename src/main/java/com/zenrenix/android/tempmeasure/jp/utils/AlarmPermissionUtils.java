/*
 * One-shot timers built on AlarmManager broadcasts. startTimer stores a callback under a timer id
 * and schedules a PendingIntent whose data URI carries that id. A single receiver, registered
 * lazily on the application context, turns each broadcast back into the id and runs and removes
 * the matching callback. stopTimer removes the callback and cancels the alarm. The callback map is
 * shared across threads and is only touched while holding the class lock.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.AlarmManagerCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * 用系统闹钟做的定时器（息屏时也会触发），有精确闹钟权限时用精确闹钟
 */
public class AlarmPermissionUtils {
    /**
     * The action and the data scheme together form the receiver's filter, so only intents built by
     * timerIntent match.
     */
    private static final String ACTION_TIMER = "com.zenrenix.android.tempmeasure.jp.TIMER";
    private static final String SCHEME_TIMER = "timer";
    /**
     * Timer id to pending callback. Each entry is removed when it fires or is stopped, so each
     * callback runs at most once.
     */
    private static final Map<String, TimerCallback> callbacks = new HashMap<>();
    /**
     * Created and registered by the first startTimer call, then kept for later timers.
     */
    private static BroadcastReceiver receiver;

    public interface TimerCallback {
        void onTimerFinished(String timerId);
    }

    public static boolean hasScheduleExactAlarmPermission(Context context) {
        // Below Android 12 exact alarms need no special grant, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
        }
        return true;
    }

    /**
     * 到 triggerAtMillis（系统时间）时在主线程回调；同一个 timerId 再次设置会替换上一次的定时
     */
    public static synchronized void startTimer(Context context, String timerId, long triggerAtMillis, TimerCallback callback) {
        // The application context is used so that registering the receiver and the PendingIntent
        // does not depend on a short-lived activity.
        Context app = context.getApplicationContext();
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // The id is the URI's scheme-specific part; for example, timer:abc yields abc.
                    String id = intent.getData().getSchemeSpecificPart();
                    TimerCallback timerCallback;
                    // The callback is removed under the class lock, because startTimer and
                    // stopTimer change the same HashMap from other threads.
                    synchronized (AlarmPermissionUtils.class) {
                        timerCallback = callbacks.remove(id);
                    }
                    // Null when the timer was stopped or replaced before this broadcast arrived,
                    // and then nothing runs. The callback is called outside the lock.
                    if (timerCallback != null) {
                        timerCallback.onTimerFinished(id);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_TIMER);
            filter.addDataScheme(SCHEME_TIMER);
            // From Android 13, registration takes an export flag. RECEIVER_NOT_EXPORTED blocks
            // broadcasts from other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(receiver, filter);
            }
        }
        // A second call with the same id replaces the callback. The matching PendingIntent is
        // equal to the earlier one, so AlarmManager also replaces the earlier alarm.
        callbacks.put(timerId, callback);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // With the exact-alarm grant the broadcast fires at triggerAtMillis, even in idle mode.
        // Without it, setAndAllowWhileIdle may deliver later. RTC_WAKEUP counts wall-clock time
        // and wakes the device.
        if (hasScheduleExactAlarmPermission(app)) {
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, triggerAtMillis, timerIntent(app, timerId));
        } else {
            AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, triggerAtMillis, timerIntent(app, timerId));
        }
    }

    public static synchronized void stopTimer(Context context, String timerId) {
        // The callback is dropped first so that a broadcast already in flight finds nothing to
        // run.
        callbacks.remove(timerId);
        Context app = context.getApplicationContext();
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(timerIntent(app, timerId));
    }

    private static PendingIntent timerIntent(Context context, String timerId) {
        // Putting the id in the data URI makes each timer's intent distinct even though every
        // PendingIntent uses request code 0. For example, ids a and b schedule two separate
        // alarms. setPackage keeps delivery inside this app.
        Intent intent = new Intent(ACTION_TIMER, Uri.fromParts(SCHEME_TIMER, timerId, null));
        intent.setPackage(context.getPackageName());
        // FLAG_IMMUTABLE is required when targeting Android 12 or later. FLAG_UPDATE_CURRENT
        // reuses the existing PendingIntent for the same id, which lets cancel find the alarm set
        // by startTimer.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
