/*
 * Runs as a foreground service that arms a one-shot wakeup alarm each time it is started. onCreate
 * promotes it to the foreground with a minimal ongoing notification, and each onStartCommand
 * schedules AlarmReceiver one minute ahead; the receiver in turn restarts this service, so the two
 * form a repeating cycle of about one minute.
 */
package com.zenrenix.android.tempmeasure.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;

import com.zenrenix.android.tempmeasure.jp.R;

public class LongRunningService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        int ONE_MINUTE = 60 * 1000;
        // The elapsed-realtime clock keeps counting during deep sleep and ignores wall-clock
        // changes, and the WAKEUP type wakes the device to deliver the broadcast; set lets the
        // system defer delivery, so the period is about a minute, not exact.
        long triggerAtTime = SystemClock.elapsedRealtime() + ONE_MINUTE;
        Intent i = new Intent(this, AlarmReceiver.class);
        PendingIntent pi;
        // Request code 0 with the same receiver intent reuses one PendingIntent, so a new alarm
        // replaces any pending one instead of adding another.
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_ONE_SHOT);
        }
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26+ the service is started with startForegroundService, which requires
        // startForeground to be called shortly after, so it is done as soon as the service is
        // created.
        startForegroundNotification();
    }

    private void startForegroundNotification() {
        // Stays empty below API 26, where the builder does not use a channel id.
        String CHANNEL_ID = "";
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            String CHANNEL_ONE_ID = "sample.fgs";
            String CHANNEL_ONE_NAME = "ForegroundService";
            //生成指定优先级的通知频道
            CHANNEL_ID = createChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME);

        }
        //使用新api生成通知构造对象
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // Ongoing, minimal notification with id 1 that the service shows while it runs in the
        // foreground.
        Notification notification = builder
                .setOngoing(true)
                .setContentTitle("service")
                .setSmallIcon(R.mipmap.ic_launcher)
                .c(Notification.PRIORITY_MIN)
                .build();
        //创建一个通知，并设置为前台服务
        startForeground(1, notification);
    }

    private String createChannel(String id, String name) {
        // IMPORTANCE_NONE keeps notifications on this channel from being shown on API 26+.
        int importance = NotificationManager.IMPORTANCE_NONE;
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        //根据通知频道对象 创建频道
        NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
        // Returned so the caller builds its notification on the same channel.
        return id;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
