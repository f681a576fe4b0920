/*
 * Local database row for one baby of a user, together with the code that pushes it to the server.
 * A row starts at sync 0, and uploadSync() with no argument queries every sync-0 baby of the
 * signed-in user through DBManager.sendDBRequest. uploadCloud posts each row, and after a
 * successful reply it saves the row with sync 1, again through sendDBRequest. Visitors and users
 * without a stored token send nothing, so their rows stay pending for a later call.
 */
package com.zenrenix.android.tempmeasure.jp.db.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.db.DBManager;
import com.zenrenix.android.tempmeasure.jp.db.greendao.BabyDao;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.BabyInfoReq;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.http.schedulers.SchedulerProvider;
import com.zenrenix.android.tempmeasure.jp.utils.ImageUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * baby bean
 */
public class Baby extends BaseTable {
    private static final String TAG = "Baby";

    private Long id;
    /**
     * uploadSync() picks up only rows whose user_id equals the signed-in id stored in SPUtils.
     */
    private int user_id = 0;
    /**
     * Unique column: inserting a Baby with a stored baby_id replaces that row.
     */
    private String baby_id;
    /**
     * A local file path (sent as Base64 JPEG) or the server's URL.
     */
    private String avatar;
    private String nick_name;
    /**
     * 0 boy, 1 girl.
     */
    private int gender = 0;
    private String birthday;
    /**
     * "-1" is kept secret.
     */
    private String weight;
    /**
     * 0 unset, -1 kept secret.
     */
    private int height = 0;
    /**
     * "" when no thermometer is bound.
     */
    private String macid;
    /**
     * 0 until the server accepts this baby, then 1.
     */
    private int sync = 0;

    /**
     * With a baby, uploads just that baby; with null, every pending baby of the signed-in user.
     */
    @Override
    public void uploadSync(BaseTable t) {
        if (t == null) {
            uploadSync();
        } else {
            uploadCloud((Baby) t);
        }
    }

    @Override
    public void uploadSync() {
        // An id of 0 returns at once without querying the database.
        final int userId = SPUtils.getInstance().getInt("user_id");
        if (userId == 0) {
            return;
        }
        // The two where clauses are combined with AND: for signed-in user 7 and rows (7, sync 0),
        // (7, sync 1), (8, sync 0), only the first is uploaded.
        DBManager.sendDBRequest(() -> {
            for (Baby baby : DBManager.getDaoInstance().getBabyDao().queryBuilder()
                    .where(BabyDao.Properties.User_id.eq(userId))
                    .where(BabyDao.Properties.Sync.eq(0))
                    .build().list()) {
                uploadCloud(baby);
            }
        });
    }

    private void uploadCloud(final Baby baby) {
        // Both values are read when each upload is attempted, not when the row was queued, so
        // signing out in between stops later uploads.
        boolean status = SPUtils.getInstance().getBoolean("user_status");
        String authToken = SPUtils.getInstance().getString("auth_token");
        // Visitors and missing tokens send nothing; the baby stays at sync 0.
        if (!status || TextUtils.isEmpty(authToken)) {
            return;
        }

        BabyInfoReq req = new BabyInfoReq();
        req.setToken(authToken);
        req.setBaby_id(baby.getBaby_id());
        req.setNick_name(baby.getNick_name());
        // Only an existing local file is encoded; when the avatar is a server URL or the file is
        // gone, setAvatar is not called.
        if (!TextUtils.isEmpty(baby.getAvatar()) && new File(baby.getAvatar()).exists()) {
            // The file is decoded to a Bitmap, recompressed as JPEG, then Base64-encoded;
            // Base64.DEFAULT inserts a line break every 76 characters.
            req.setAvatar(Base64.encodeToString(
                    ImageUtils.bitmap2Bytes(ImageUtils.getBitmap(baby.getAvatar()), Bitmap.CompressFormat.JPEG), Base64.DEFAULT));
        }
        req.setGender(baby.getGender());
        req.setBirthday(baby.getBirthday());
        req.setWeight(baby.getWeight());
        req.setHeight(baby.getHeight());
        req.setMacid(baby.getMacid());

        // Errors are only logged, so a failed upload leaves the row at sync 0, where a later
        // uploadSync() finds it again.
        Disposable disposable = NetWorkManager.getRequest().babyInfo(req)
                .compose(ResponseTransformer.<Object>handleResult())
                .compose(SchedulerProvider.<Object>getInstance().<Object>applyIoSchedulers())
                .subscribe(o -> DBManager.sendDBRequest(() -> {
                    // Stores the same object that was sent, now marked with sync 1, through the
                    // same database path as the query.
                    baby.setSync(1);
                    DBManager.getDaoInstance().getBabyDao().insertOrReplace(baby);
                }), throwable -> Log.d(TAG, throwable.toString()));
        // Held in the app-wide container, so the request is not disposed with the screen that
        // started it.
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

    public String getBaby_id() {
        return baby_id;
    }

    public void setBaby_id(String baby_id) {
        this.baby_id = baby_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMacid() {
        return macid;
    }

    public void setMacid(String macid) {
        this.macid = macid;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }
}
