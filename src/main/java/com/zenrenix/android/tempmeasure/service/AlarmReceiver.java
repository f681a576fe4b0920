/*
 * Checks the latest temperature reading each time its alarm fires and posts local notifications
 * for low battery, a lost connection, low temperature and fever. onReceive first restarts
 * LongRunningService, which arms the next alarm a minute later, so the receiver and that service
 * keep each other running in a loop. Alerts are raised only while MainActivity reports the app is
 * not in the foreground, with thresholds and switches read from UserSession static fields.
 * showNotification builds and posts each alert, using id 1 for fever and id 2 for the rest.
 */
package com.zenrenix.android.tempmeasure.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import com.zenrenix.android.baselib.core.TempEvent;
import com.zenrenix.android.baselib.core.UserSession;
import com.zenrenix.android.baselib.util.AppLog;
import com.zenrenix.android.tempmeasure.MainActivity;
import com.zenrenix.android.tempmeasure.jp.R;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Excess over the high threshold at the last repeated fever alert, shared by all receiver
     * instances for the life of the process. Only onReceive writes it, and only with a value more
     * than 1 above the one it had.
     */
    private static float lastAlertTemp = 0.0f;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Restarting the service re-arms the one-minute alarm that delivers the next broadcast; on
        // API 26+ it has to be started as a foreground service.
        Intent i = new Intent(context, LongRunningService.class);
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }

        // Latest reading for the currently selected baby; when the app is in the background and no
        // reading exists yet, the method returns without alerting.
        TempEvent temp = UserSession.temperatureMap.get(UserSession.babyId);
        if (!MainActivity.appInForeground) {
            if (temp == null) {
                return;
            }
            // The low-battery alert needs both the low-power flag and a power state of 1, and it
            // is checked independently of the connection and temperature branches below.
            if (temp.isLowPower()) {
                if (temp.getPowerState() == 1) {
                    showNotification(context, UserSession.currentUser.getNick_name() + "设备剩余电量过低，请家长给设备及时充电!", 2);
                }
            }

            // A disconnected device skips every temperature check, and the disconnect alert itself
            // is shown only when the user switch equals 1.
            if (temp.isDisconnected()) {
                if (UserSession.disconnectAlertEnabled == 1) {
                    showNotification(context, UserSession.currentUser.getNick_name() + "设备断开了，请宝妈查看设备保证及时连接，确保温度及时上传", 2);
                }
            } else {
                // Bands: below 32 nothing; from 32 up to but not including 35 a low-temperature
                // alert; from 35 up to the user threshold nothing; at or above the threshold the
                // fever checks. A reading exactly at the threshold enters the fever branch but
                // fails both strict greater-than tests, so it raises no alert. The threshold is a
                // string parsed on each check, and a non-numeric value makes Float.valueOf throw
                // NumberFormatException.
                if (temp.getTemperature() < 32f) {
                    // 低于32℃不提醒
                } else {
                    if (temp.getTemperature() < 35f) {
                        // 低温提醒
                        AppLog.log("低温提醒");
                        showNotification(context, UserSession.currentUser.getNick_name() + "被测人体温过低，请检查是否佩戴松动!", 2);
                    } else if (temp.getTemperature() < Float.valueOf(UserSession.highTempThreshold)) {
                        // 正常温度
                    } else {
                        // 高温提醒
                        if (UserSession.highTempAlertEnabled == 1 && temp.getTemperature() > Float.parseFloat(UserSession.highTempThreshold)) {
                            AppLog.log("高温提醒");
                            showNotification(context, UserSession.currentUser.getNick_name() + "被测人已经发烧", 1);
                        }

                        // 高温重复提醒
                        if (UserSession.repeatHighTempAlertEnabled == 1
                                && UserSession.highTempAlertEnabled == 1
                                && temp.getTemperature() > Float.parseFloat(UserSession.highTempThreshold)) {

                            // Example with threshold 37.5: a reading of 39.0 gives dt 1.5, more
                            // than 1 above lastAlertTemp 0, so the alert fires and reports
                            // Math.round(1.5) = 2 degrees; a later 40.0 gives dt 2.5, only 1.0
                            // above 1.5, so nothing repeats until the reading passes 40.5.
                            float dt = temp.getTemperature() - Float.valueOf(UserSession.highTempThreshold).floatValue();
                            if (dt - lastAlertTemp > 1.0f) {
                                // Stored before notifying, so the next repeat needs more than
                                // another full degree beyond this excess.
                                lastAlertTemp = dt;
                                int dtint = Math.round(lastAlertTemp * 100f);
                                float alertTemp = dt;

                                AppLog.log("高温重复提醒");
                                showNotification(context, UserSession.currentUser.getNick_name() + "当前体温已超高温报警线" + Math.round(alertTemp) + "℃了", 2);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts one notification that opens MainActivity when tapped; notifyId serves both as the
     * notification id and as the small icon's level.
     */
    private void showNotification(Context context, String body, int notifyId) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ every call uses the same channel, so it is made once and keeps its settings.
            String CHANNEL_ID = context.getPackageName();
            CharSequence name = "通知";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel id is the app's package name, so every alert from this method goes to
            // one shared channel.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.parseColor("#9559a4"));
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID).setAutoCancel(true).setContentText(body)
                    .setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.mipmap.ic_launcher, notifyId)
                    .setPriority(Notification.PRIORITY_HIGH).setWhen(System.currentTimeMillis()).setContentTitle("通知"); //设置标题
        } else {
            // Below API 26 the builder takes no channel, so the priority and default sound,
            // vibration and lights set here decide how the alert behaves.
            notificationBuilder =
                    new NotificationCompat.Builder(context).setAutoCancel(true).setContentText(body)
                            .setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.mipmap.ic_launcher, notifyId)
                            .setPriority(Notification.PRIORITY_HIGH).setWhen(System.currentTimeMillis()).setContentTitle("通知"); //设置标题
        }
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent;
        // Request code 0 with the same target intent means every alert shares one PendingIntent;
        // API 31 (S) requires a mutability flag, while older versions update the existing one in
        // place.
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        //设置跳转
        notificationBuilder.setContentIntent(pendingIntent);
        // Posting with an id that is already shown replaces that notification rather than adding
        // another.
        mNotificationManager.notify(notifyId, notificationBuilder.build());
    }
}
