/*
 * Holds one medicine entry for a baby and sends entries that are not yet synced to the server, one
 * request per entry. uploadSync either wraps a given entry, or queries every entry of the stored
 * user whose sync is 0, then passes the list to uploadCloud. uploadCloud builds a
 * MedicineRecordReq for each entry. Each successful call sets only that entry's sync to 1 and
 * updates its row. A failed call is only logged, so part of a batch can stay unsynced and be
 * retried later.
 */
package com.zenrenix.android.tempmeasure.jp.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.db.DBManager;
import com.zenrenix.android.tempmeasure.jp.db.DBRequest;
import com.zenrenix.android.tempmeasure.jp.db.greendao.MedicineDao;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.MedicineRecordReq;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.http.schedulers.SchedulerProvider;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * medicine bean
 */
public class Medicine extends BaseTable implements Parcelable {
    private Long id;
    private int user_id = 0;
    private String baby_id;
    private String record_date;
    /**
     * Stored and parcelled, but never put into the upload request.
     */
    private String edit_date;
    private int type;
    private String text;
    /**
     * Only the value 1 reaches the server as a delete flag of true; any other value sends false.
     */
    private int delete = 0;
    /**
     * 0 means not yet accepted by the server and selected by uploadSync(); the success callback
     * sets 1.
     */
    private int sync = 0;

    private String TAG = "Medicine";


    public Medicine() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them; the first byte tells whether
     * id is null or a long follows.
     */
    protected Medicine(Parcel in) {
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
     * Sets every field as given; the defaults of user_id, delete and sync only apply to the no-arg
     * constructor.
     */
    public Medicine(Long id, int user_id, String baby_id, String record_date, String edit_date, int type, String text,
            int delete, int sync) {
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
     * With null, all unsynced entries of the current user are uploaded; otherwise only the given
     * entry is sent, and it must be a Medicine or the cast throws.
     */
    @Override
    public void uploadSync(BaseTable t) {
        if (t == null) {
            uploadSync();
        } else {
            List<Medicine> list = new ArrayList<>();
            list.add((Medicine) t);
            uploadCloud(list);
        }
    }


    private void uploadCloud(List<Medicine> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Without a true user_status and a stored auth token it returns before any request,
        // leaving sync at 0.
        boolean status = SPUtils.getInstance().getBoolean("user_status");
        String authToken = SPUtils.getInstance().getString("auth_token");

        if (!status || TextUtils.isEmpty(authToken)) {
            return;
        }

        if (list == null || list.size() <= 0) {
            return;
        }

        // The loop variable is final so each success callback marks exactly the entry its request
        // carried.
        for (final Medicine medicine : list) {
            MedicineRecordReq req = new MedicineRecordReq();
            req.setBaby_id(medicine.getBaby_id());
            req.setDelete(medicine.delete == 1);
            req.setRecord_time(medicine.getRecord_date());
            req.setText(medicine.getText());
            // The server learns the user from the token; user_id is not part of the request.
            req.setToken(authToken);
            req.setType(medicine.getType());

            Disposable disposable = NetWorkManager.getRequest().medicineRecord(req)
                    .compose(ResponseTransformer.<Object>handleResult())
                    .compose(SchedulerProvider.<Object>getInstance().<Object>applyIoSchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // update rewrites this entry's row with sync 1. The error consumer
                            // only logs, so a failed entry keeps sync 0 while the others in the
                            // batch may succeed.
                            DBManager.sendDBRequest(new DBRequest() {
                                @Override
                                public void dbOperation() {
                                    medicine.setSync(1);
                                    DBManager.getDaoInstance().getMedicineDao().update(medicine);
                                }
                            });
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.d(TAG, throwable.toString());
                        }
                    });

            // Each request's subscription is held in App.mDisposable rather than returned to the
            // caller.
            App.mDisposable.add(disposable);
        }
    }


    @Override
    public void uploadSync() {
        // A stored user_id of 0 counts as no user, so no query runs.
        final int userId = SPUtils.getInstance().getInt("user_id");
        if (userId == 0) {
            return;
        }

        DBManager.sendDBRequest(new DBRequest() {
            @Override
            public void dbOperation() {
                // Picks only this user's entries whose sync is still 0, so entries already
                // accepted are not sent again.
                List<Medicine> medicineList = DBManager.getDaoInstance().getMedicineDao().queryBuilder()
                        .where(MedicineDao.Properties.User_id.eq(userId))
                        .where(MedicineDao.Properties.Sync.eq(0))
                        .build().list();

                Medicine.this.uploadCloud(medicineList);
            }
        });

    }

    /**
     * Parcelable requires this field; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Medicine> CREATOR = new Parcelable.Creator<Medicine>() {
        @Override
        public Medicine createFromParcel(Parcel source) {
            return new Medicine(source);
        }

        @Override
        public Medicine[] newArray(int size) {
            return new Medicine[size];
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
