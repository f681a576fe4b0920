/*
 * Handles JPush broadcasts for notifications. When one is received it saves a NotiMsg built from
 * the extra JSON and the current user id to the database; when one is opened it updates that
 * stored message by the same notification id and opens its URL in WebViewActivity. Every exception
 * is caught and printed, so a failure just ends the handling of that broadcast.
 */
package com.zenrenix.android.tempmeasure.jp.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.activity.WebViewActivity;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.NotiMsg;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;

import org.json.JSONObject;

public class JPReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();

            if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // This id links the two branches: stored here as the message id string, then
                // passed as an int to updateMsgStateToRead on open.
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                bundle.getString("cn.jpush.android.ALERT");
                String extraData = bundle.getString("cn.jpush.android.EXTRA");

                NotiMsg msg = new NotiMsg();
                // A stored user id of 0 counts as no signed-in user and leaves the message's user
                // id unset.
                if (SPUtils.getInstance().getInt("user_id") != 0) {
                    msg.setUser_id(SPUtils.getInstance().getInt("user_id"));
                }
                // A missing or malformed extra payload throws here, skipping the insert.
                JSONObject jsonObject = new JSONObject(extraData);
                msg.setMessageId(String.valueOf(notificationId));
                msg.setDescription(jsonObject.optString("digest"));
                msg.setUrl(jsonObject.optString("apnsURL"));
                msg.setDate(jsonObject.optString("time"));
                msg.setTitle(bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
                // Saved in state 0; the opened branch later updates it by the same notification
                // id.
                msg.setState(0);
                DbOperationService.inserMsg(msg);
            }
            else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                String extraData = bundle.getString("cn.jpush.android.EXTRA");
                JSONObject jsonObject = new JSONObject(extraData);
                // Updated before the JSON is used, so this runs even if the URL is empty.
                DbOperationService.updateMsgStateToRead(notificationId);
                Intent i = new Intent(App.instance, WebViewActivity.class);
                // NEW_TASK is needed because the activity starts from the application context, not
                // an activity; CLEAR_TOP reuses an existing WebViewActivity and drops the
                // activities above it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("url", jsonObject.optString("apnsURL"));
                i.putExtra("title", App.instance.getString(R.string.slid_message));
                App.instance.startActivity(i);
            }
        } catch (Exception e) {
           // Failures are only printed, and the broadcast is not handled again.
           e.printStackTrace();
        }

    }
}
