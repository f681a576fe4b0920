/*
 * Keeps a local record of JPush notifications for the current user and acts when one is tapped. A
 * received notification is stored as a NotiMsg with state 0, keyed by its notification id. Opening
 * it looks up that row, sets state 1 and opens the payload URL in the profile web view. Both
 * branches parse the JSON extras field before touching the database, so any exception, such as a
 * non-JSON extras string, ends handling with nothing stored, updated or opened.
 */
package com.zenrenix.android.baselib.jp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenrenix.android.baselib.config.UserSession;
import com.zenrenix.android.baselib.db.DatabaseManager;
import com.zenrenix.android.baselib.db.entity.NotiMsg;
import com.zenrenix.android.baselib.db.greendao.NotiMsgDao;
import com.zenrenix.android.baselib.util.AppLog;

import org.json.JSONObject;

import java.util.List;

/**
 * JPush Receiver
 */
public class JPReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            Bundle bundle = intent.getExtras();

            if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

                AppLog.debug(alert);
                AppLog.debug(extras);

                // 存入缓存
                NotiMsg msg = new NotiMsg();
                msg.setUser_id(UserSession.userId);
                JSONObject extrasJson = new JSONObject(extras);
                // The numeric notification id is stored as a string, so 7 becomes "7", and this is
                // the key the opened branch matches on.
                msg.setMessageId(String.valueOf(notificationId));
                // optString yields an empty string for a missing key, so absent digest, apnsURL or
                // time fields are saved as empty text rather than failing.
                msg.setDescription(extrasJson.optString("digest"));
                msg.setUrl(extrasJson.optString("apnsURL"));
                msg.setDate(extrasJson.optString("time"));
                msg.setTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
                msg.setState(0);
                AppLog.info(msg.toString());
                DatabaseManager.getInstance().getNotiMsgDao().insertOrReplace(msg);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

                JSONObject extrasJson = new JSONObject(extras);

                // Matches rows for the current user with this message id, and the descending id
                // order makes the most recently inserted match the one that gets updated.
                List<NotiMsg> msgs = DatabaseManager.getInstance().getNotiMsgDao().queryBuilder()
                        .where(NotiMsgDao.Properties.userId.eq(UserSession.userId))
                        .where(NotiMsgDao.Properties.messageId.eq(String.valueOf(notificationId)))
                        .orderDesc(NotiMsgDao.Properties.id)
                        .build().list();
                if (!msgs.isEmpty()) {
                    NotiMsg msg = msgs.get(0);
                    msg.setState(1);
                    DatabaseManager.getInstance().getNotiMsgDao().insertOrReplace(msg);
                }

                // Navigation runs even when no stored row matched. The new-task flag is required
                // because this is started from a receiver rather than an activity, which has no
                // task of its own.
                ARouter.getInstance().build("/profile/WebViewActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .withString("title", "消息")
                        .withString("url", extrasJson.optString("apnsURL"))
                        .navigation();
            }
        } catch (Exception e) {
        }
    }
}
