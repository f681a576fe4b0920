/*
 * Polls the server once a minute for the selected baby's temperature on a background
 * HandlerThread, stores each reading in the local database and broadcasts it on EventBus. Each
 * start command queues message 11; the handler then calls requestTemperature and re-queues message
 * 11 sixty seconds later, forming a self-sustaining loop. The network callback counts failures in
 * failureCount and a success resets it, so after ten consecutive failures the next tick posts
 * DownloadGiveUpEvent and schedules nothing more. onDestroy clears the pending tick and stops the
 * thread.
 */
package com.zenrenix.android.tempmeasure.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.zenrenix.android.baselib.core.ApiClient;
import com.zenrenix.android.baselib.core.TempEvent;
import com.zenrenix.android.baselib.core.UserSession;
import com.zenrenix.android.baselib.db.DatabaseManager;
import com.zenrenix.android.baselib.db.DbOperation;
import com.zenrenix.android.baselib.db.entity.BabyTemperature;
import com.zenrenix.android.baselib.event.DownloadGiveUpEvent;
import com.zenrenix.android.baselib.http.client.BaseCallback;
import com.zenrenix.android.baselib.http.request.DownloadTempReq;
import com.zenrenix.android.baselib.http.response.BaseModel;
import com.zenrenix.android.baselib.http.response.DownloadTempResp;
import com.zenrenix.android.baselib.util.DateUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class DownloadService extends Service {
    /**
     * Bound to the looper of the thread started in onCreate, so each request is issued from that
     * thread rather than the main thread.
     */
    private DownloadHandler handler;
    /**
     * Consecutive failed downloads, written by the network callback and read by the handler before
     * each new request.
     */
    private int failureCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("dongeDownload");
        thread.start();
        handler = new DownloadHandler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (handler != null) {
            // Each call queues one more message 11, and each handled message queues its own next
            // one.
            handler.sendEmptyMessage(11);
        }
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so polling resumes only on a new start.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started use is supported; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void requestTemperature() {
        DownloadTempReq req = new DownloadTempReq();
        req.setBaby_id(UserSession.babyId);
        req.setToken(UserSession.token);
        // One minute before now, in seconds since the epoch; the same value becomes the stored
        // row's timestamp and the event time.
        long since = new Date().getTime() / 1000 - 60; //最后一次下载的时间
        req.setDatetime(DateUtils.format(since));
        ApiClient.post("downloadTemp", req, new BaseCallback() {
            @Override
            protected void on200Resp(BaseModel resp) {
                onSuccess((DownloadTempResp) resp);
            }

            @Override
            protected void onNon200Resp(BaseModel resp) {
                onFailedResp((DownloadTempResp) resp);
            }

            // The same response data fills both the database row, marked synced with 1, and the
            // TempEvent, marked unsynced, and the event is posted before the insert is handed off.
            protected void onSuccess(DownloadTempResp resp) {
                failureCount = 0;
                final BabyTemperature temperature = new BabyTemperature();
                temperature.setUser_id(UserSession.userId);
                temperature.setBaby_id(UserSession.babyId);
                // The date is the text before the first space of the formatted time.
                temperature.setDate(DateUtils.format(since).split(" ")[0]);
                temperature.setDate_time(DateUtils.format(since));
                temperature.setTemperature(resp.getData());
                temperature.setSync(1);
                // 更新值后，EventBus
                TempEvent event = new TempEvent();
                event.setTemperature(Float.valueOf(resp.getData()));
                event.setTime(since);
                event.setSync(false);
                event.setBabyId(UserSession.babyId);
                EventBus.getDefault().post(event);

                // The insert is handed to ApiClient.execute as a DbOperation instead of running
                // inline in the callback.
                ApiClient.execute(new DbOperation() {
                    @Override
                    public void dbOperation() {
                        DatabaseManager.getInstance().getBabyTemperatureDao().insert(temperature);
                    }
                });
            }

            // Server errors and transport failures both count toward the ten-failure limit, after
            // the base class handling runs.
            protected void onFailedResp(DownloadTempResp resp) {
                super.onNon200Resp(resp);
                failureCount++;
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                failureCount++;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick and then quitting the looper ends the polling chain, since
        // quit drops any messages still queued.
        handler.removeMessages(11);
        handler.getLooper().quit();
    }

    class DownloadHandler extends Handler {

        public DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Failure counts 0 through 9 allow a request and a new tick; at 10 the event is posted
            // and no tick is re-queued, so a later start on the same instance gives up again at
            // once, because only a success resets the count.
            if (msg.what == 11) {
                if (failureCount < 10) {
                    requestTemperature();
                    // The next tick is queued whatever the outcome of the request just sent.
                    DownloadService.this.handler.sendEmptyMessageDelayed(11, 60000);
                } else {
                    EventBus.getDefault().post(new DownloadGiveUpEvent());
                }
            }
        }
    }
}
