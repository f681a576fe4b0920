/*
 * Local database row holding one user's alarm settings and current baby, together with the code
 * that pushes them to the server. A pending row has sync 0, and uploadSync() with no argument
 * loads the signed-in user's row through DBManager.sendDBRequest and uploads it only if it is
 * still pending. uploadCloud converts the 0/1 switch ints to booleans for the request. After a
 * successful reply it sets sync to 1 and updates the row. Visitors and missing tokens skip the
 * upload, so the row stays pending.
 */
package com.zenrenix.android.tempmeasure.jp.db.entity;

import android.text.TextUtils;
import android.util.Log;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.db.DBManager;
import com.zenrenix.android.tempmeasure.jp.db.greendao.UserDao;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.UpdateUserReq;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.http.schedulers.SchedulerProvider;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;

import io.reactivex.disposables.Disposable;

/**
 * user bean: the alarm settings and the current baby of one user (unique user_id)
 */
public class User extends BaseTable {
    private static final String TAG = "User";

    private Long id;
    private int user_id = 0;
    /**
     * baby_id of the selected baby, sent to the server unchanged as current_baby_id.
     */
    private String current_baby_id;
    // 游客和新注册用户只设 user_id 就入库，报警设置取以下默认值（与服务器注册时一致）
    private String alarm_temperature = "37.50";
    /**
     * Minutes between repeated fever alarms.
     */
    private int alarm_interval = 30;
    /**
     * 0 CLOSE, 1 OPEN (Enums.SettingSwitchStatus).
     */
    private int is_alarm = 1;
    /**
     * 0 or 1 like is_alarm, as is is_disconnect_alarm below; both are sent as booleans.
     */
    private int is_repeat_alarm = 1;
    private int is_disconnect_alarm = 1;
    /**
     * 0 until the server accepts the settings, then 1.
     */
    private int sync = 0;

    /**
     * With a user, uploads that user's settings; with null, the signed-in user's if pending.
     */
    @Override
    public void uploadSync(BaseTable t) {
        if (t == null) {
            uploadSync();
        } else {
            uploadCloud((User) t);
        }
    }

    @Override
    public void uploadSync() {
        // An id of 0 returns before any query, so nothing is uploaded without a signed-in user.
        final int userId = SPUtils.getInstance().getInt("user_id");
        if (userId == 0) {
            return;
        }
        DBManager.sendDBRequest(() -> {
            User user = DBManager.getDaoInstance().getUserDao().queryBuilder()
                    .where(UserDao.Properties.User_id.eq(userId)).build().unique();
            // A missing row or one already at sync 1 sends nothing; e.g. settings accepted by the
            // last upload are not sent again until something sets sync back to 0.
            if (user != null && user.getSync() == 0) {
                uploadCloud(user);
            }
        });
    }

    private void uploadCloud(final User user) {
        boolean status = SPUtils.getInstance().getBoolean("user_status");
        String authToken = SPUtils.getInstance().getString("auth_token");
        // Visitors and missing tokens send nothing; the settings stay at sync 0.
        if (!status || TextUtils.isEmpty(authToken)) {
            return;
        }

        UpdateUserReq req = new UpdateUserReq();
        req.setToken(authToken);
        req.setAlarm_temperature(user.getAlarm_temperature());
        req.setAlarm_interval(user.getAlarm_interval());
        // Only 1 maps to true, so any other stored value, not just 0, is sent as off.
        req.setIs_alarm(user.getIs_alarm() == 1);
        req.setIs_repeat_alarm(user.getIs_repeat_alarm() == 1);
        req.setIs_disconnect_alarm(user.getIs_disconnect_alarm() == 1);
        req.setCurrent_baby_id(user.getCurrent_baby_id());

        // A failed request is only logged and leaves sync at 0, so the next uploadSync() call
        // retries it.
        Disposable disposable = NetWorkManager.getRequest().updateUser(req)
                .compose(ResponseTransformer.<Object>handleResult())
                .compose(SchedulerProvider.<Object>getInstance().<Object>applyIoSchedulers())
                .subscribe(o -> DBManager.sendDBRequest(() -> {
                    user.setSync(1);
                    // update writes by primary key, so the user row must already have been
                    // inserted and carry its id.
                    DBManager.getDaoInstance().getUserDao().update(user);
                }), throwable -> Log.d(TAG, throwable.toString()));
        // App-wide container, so the upload is not disposed when the screen that started it is
        // destroyed.
        App.mDisposable.add(disposable);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getCurrent_baby_id() {
        return current_baby_id;
    }

    public void setCurrent_baby_id(String current_baby_id) {
        this.current_baby_id = current_baby_id;
    }

    public String getAlarm_temperature() {
        return alarm_temperature;
    }

    public void setAlarm_temperature(String alarm_temperature) {
        this.alarm_temperature = alarm_temperature;
    }

    public int getAlarm_interval() {
        return alarm_interval;
    }

    public void setAlarm_interval(int alarm_interval) {
        this.alarm_interval = alarm_interval;
    }

    public int getIs_alarm() {
        return is_alarm;
    }

    public void setIs_alarm(int is_alarm) {
        this.is_alarm = is_alarm;
    }

    public int getIs_repeat_alarm() {
        return is_repeat_alarm;
    }

    public void setIs_repeat_alarm(int is_repeat_alarm) {
        this.is_repeat_alarm = is_repeat_alarm;
    }

    public int getIs_disconnect_alarm() {
        return is_disconnect_alarm;
    }

    public void setIs_disconnect_alarm(int is_disconnect_alarm) {
        this.is_disconnect_alarm = is_disconnect_alarm;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }
}
