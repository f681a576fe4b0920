/*
 * Holds one nursing entry for a baby and uploads entries that are not yet synced to the server,
 * each with its own request. uploadSync either wraps a given entry, or loads every entry of the
 * stored user whose sync is 0, and passes the list to uploadCloud. uploadCloud turns each entry
 * into a NurseRecordReq. A successful response sets that entry's sync to 1 and updates its row. An
 * error is only logged, so that entry stays at 0 for the next run.
 */
package com.zenrenix.android.tempmeasure.jp.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.db.DBManager;
import com.zenrenix.android.tempmeasure.jp.db.DBRequest;
import com.zenrenix.android.tempmeasure.jp.db.greendao.NurseDao;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.NurseRecordReq;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.http.schedulers.SchedulerProvider;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * nurse bean
 */
public class Nurse extends BaseTable implements Parcelable {
    private Long id;
    private int user_id = 0;
    private String baby_id;
    private String record_date;
    /**
     * Kept locally and in the Parcel, but never sent to the server.
     */
    private String edit_date;
    private int type;
    private String text;
    /**
     * Sent as a boolean that is true only when the value is exactly 1.
     */
    private int delete = 0;
    /**
     * 0 marks an entry the server has not accepted yet, which is what uploadSync() queries for;
     * success sets 1.
     */
    private int sync = 0;
    private String TAG = "Nurse";

    public Nurse() {

    }

    /**
     * The order of reads must mirror writeToParcel; a 0 flag byte means id was null and no long
     * follows.
     */
    protected Nurse(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        user_id = in.readInt();
        baby_id = in.readString();
        record_date = in.readString();
        edit_date = in.readString();
        type = in.readInt();
        text = in.readString();
        delete = in.readInt();
        sync = in.readInt();
    }

    /**
     * Assigns every field as passed, so none of the field initializer defaults apply here.
     */
    public Nurse(Long id, int user_id, String baby_id, String record_date,
            String edit_date, int type, String text, int delete, int sync) {
        this.id = id;
        this.user_id = user_id;
        this.baby_id = baby_id;
        this.record_date = record_date;
        this.edit_date = edit_date;
        this.type = type;
        this.text = text;
        this.delete = delete;
        this.sync = sync;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(user_id);
        dest.writeString(baby_id);
        dest.writeString(record_date);
        dest.writeString(edit_date);
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeInt(delete);
        dest.writeInt(sync);
    }

    /**
     * Null means upload all of the current user's unsynced entries; a non-null argument must be a
     * Nurse or the cast fails with a ClassCastException.
     */
    @Override
    public void uploadSync(BaseTable t) {
        if (t == null) {
            uploadSync();
        } else {
            List<Nurse> list = new ArrayList<>();
            list.add((Nurse) t);
            uploadCloud(list);
        }
    }

    private void uploadCloud(List<Nurse> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        // Both a true user_status and a non-empty auth token are needed; otherwise no request is
        // made and sync stays 0.
        boolean status = SPUtils.getInstance().getBoolean("user_status");
        String authToken = SPUtils.getInstance().getString("auth_token");

        if (!status || TextUtils.isEmpty(authToken)) {
            return;
        }

        if (list == null || list.size() <= 0) {
            return;
        }

        // One request per entry; the final variable ties each callback to the entry that request
        // sent.
        for (final Nurse nurse : list) {
            NurseRecordReq req = new NurseRecordReq();
            req.setBaby_id(nurse.getBaby_id());
            req.setDelete(nurse.delete == 1);
            req.setRecord_time(nurse.getRecord_date());
            req.setText(nurse.getText());
            // The token identifies the user to the server; user_id and edit_date are left out of
            // the request.
            req.setToken(authToken);
            req.setType(nurse.getType());

            Disposable disposable = NetWorkManager.getRequest().nurseRecord(req)
                    .compose(ResponseTransformer.<Object>handleResult())
                    .compose(SchedulerProvider.<Object>getInstance().<Object>applyIoSchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Marking happens per entry, so in a batch of three where one call
                            // fails, two rows get sync 1 and one keeps 0.
                            DBManager.sendDBRequest(new DBRequest() {
                                @Override
                                public void dbOperation() {
                                    nurse.setSync(1);
                                    DBManager.getDaoInstance().getNurseDao().update(nurse);
                                }
                            });
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.d(TAG, throwable.toString());
                        }
                    });

            // The subscription is kept in App.mDisposable since nothing else holds it.
            App.mDisposable.add(disposable);
        }
    }

    @Override
    public void uploadSync() {
        // A user_id of 0 in preferences counts as no user, so the method returns before querying.
        final int userId = SPUtils.getInstance().getInt("user_id");
        if (userId == 0) {
            return;
        }

        DBManager.sendDBRequest(new DBRequest() {
            @Override
            public void dbOperation() {
                // Only this user's rows with sync 0 are loaded, so entries already uploaded are
                // skipped.
                List<Nurse> nurseList = DBManager.getDaoInstance().getNurseDao().queryBuilder()
                        .where(NurseDao.Properties.User_id.eq(userId))
                        .where(NurseDao.Properties.Sync.eq(0))
                        .build().list();


                Nurse.this.uploadCloud(nurseList);
            }
        });

    }

    /**
     * Parcelable requires this field; createFromParcel goes through the protected Parcel
     * constructor, which keeps reads matched to writes.
     */
    public static final Parcelable.Creator<Nurse> CREATOR = new Parcelable.Creator<Nurse>() {
        @Override
        public Nurse createFromParcel(Parcel source) {
            return new Nurse(source);
        }

        @Override
        public Nurse[] newArray(int size) {
            return new Nurse[size];
        }
    };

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

    public String getRecord_date() {
        return record_date;
    }

    public void setRecord_date(String record_date) {
        this.record_date = record_date;
    }

    public String getEdit_date() {
        return edit_date;
    }

    public void setEdit_date(String edit_date) {
        this.edit_date = edit_date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public String getTAG() {
        return this.TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }
}
