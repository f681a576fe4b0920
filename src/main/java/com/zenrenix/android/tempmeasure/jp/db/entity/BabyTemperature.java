/*
 * Holds one temperature reading for a baby and pushes readings that are not yet synced to the
 * server. uploadSync either wraps one given record, or queries the local table for the stored
 * user's readings whose sync is 0, and passes the list to uploadCloud. uploadCloud groups the
 * readings by baby into a single request. Only when that call succeeds are all of them written
 * back with sync set to 1. A failed call is only logged, so the readings stay at 0 and a later
 * uploadSync sends them again.
 */
package com.zenrenix.android.tempmeasure.jp.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.db.DBManager;
import com.zenrenix.android.tempmeasure.jp.db.DBRequest;
import com.zenrenix.android.tempmeasure.jp.db.greendao.BabyTemperatureDao;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.UploadTempReq;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.http.schedulers.SchedulerProvider;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * temperature bean
 */
public class BabyTemperature extends BaseTable implements Parcelable {
    /**
     * May be null; writeToParcel writes a leading 0 byte for that case so the Parcel constructor
     * restores null instead of reading a long.
     */
    private Long id;
    private int user_id = 0;
    private String baby_id;
    private String temperature;
    private String date_time;
    private String date;
    /**
     * 0 means the server has not yet accepted the reading, so uploadSync() selects it; uploadCloud
     * sets 1 after a successful call.
     */
    private int sync = 0;

    private String TAG = "BabyTemperature";

    public BabyTemperature() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every later field.
     */
    protected BabyTemperature(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        user_id = in.readInt();
        baby_id = in.readString();
        temperature = in.readString();
        date_time = in.readString();
        date = in.readString();
        sync = in.readInt();
    }

    /**
     * Sets every field as given, so the 0 defaults of user_id and sync apply only to the no-arg
     * constructor.
     */
    public BabyTemperature(Long id, int user_id, String baby_id, String temperature, String date_time, String date,
            int sync) {
        this.id = id;
        this.user_id = user_id;
        this.baby_id = baby_id;
        this.temperature = temperature;
        this.date_time = date_time;
        this.date = date;
        this.sync = sync;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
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
        dest.writeString(temperature);
        dest.writeString(date_time);
        dest.writeString(date);
        dest.writeInt(sync);
    }


    /**
     * A null argument uploads all unsynced readings of the current user; otherwise only the given
     * record is sent, and a BaseTable that is not a BabyTemperature fails the cast with a
     * ClassCastException.
     */
    @Override
    public void uploadSync(BaseTable temCase) {
        if (temCase == null) {
            uploadSync();
        } else {
            List<BabyTemperature> tempList = new ArrayList<>();
            tempList.add((BabyTemperature) temCase);
            uploadCloud(tempList);
        }
    }

    @Override
    public void uploadSync() {
        // A stored user_id of 0 counts as no user, so nothing is queried or sent.
        final int userId = SPUtils.getInstance().getInt("user_id");
        if (userId == 0) {
            return;
        }
        DBManager.sendDBRequest(new DBRequest() {
            @Override
            public void dbOperation() {
                List<BabyTemperature> tems = DBManager.getDaoInstance().getBabyTemperatureDao().queryBuilder()
                        .where(BabyTemperatureDao.Properties.User_id.eq(userId))
                        .where(BabyTemperatureDao.Properties.Sync.eq(0))
                        .build().list();

                // The records in the query result are what get uploaded and marked; the instance
                // this runs on only starts the work.
                BabyTemperature.this.uploadCloud(tems);
            }
        });
    }

    private void uploadCloud(final List<BabyTemperature> tems) {

        if (tems == null || tems.size() == 0) {
            return;
        }
        // Uploads only while user_status is true and an auth token is stored; otherwise it returns
        // and the records keep sync 0.
        boolean status = SPUtils.getInstance().getBoolean("user_status");
        String authToken = SPUtils.getInstance().getString("auth_token");

        if (!status || TextUtils.isEmpty(authToken)) {
            return;
        }

        // group the records by baby
        Map<String, List<BabyTemperature>> map = new HashMap<>();
        // Readings A and C of baby b1 and B of baby b2 give b1→[A, C] and b2→[B]; HashMap keeps no
        // fixed order of babies.
        for (BabyTemperature tem : tems) {
            if (!map.containsKey(tem.getBaby_id())) {
                map.put(tem.getBaby_id(), new ArrayList<BabyTemperature>());
            }
            map.get(tem.getBaby_id()).add(tem);
        }

        List<UploadTempReq.TempsBean> dataList = new ArrayList<>();

        UploadTempReq req = new UploadTempReq();
        req.setToken(authToken);

        // Each baby becomes one TempsBean of date_time and temperature pairs, so the example
        // yields two beans in one request.
        for (String baby_id : map.keySet()) {
            List<BabyTemperature> temperatures = map.get(baby_id);

            UploadTempReq.TempsBean bean = new UploadTempReq.TempsBean();
            bean.setBaby_id(baby_id);
            List<UploadTempReq.TempsBean.TempContentBean> contentList = new ArrayList<>();

            for (BabyTemperature t : temperatures) {
                if (t == null) {
                    continue;
                }
                UploadTempReq.TempsBean.TempContentBean c = new UploadTempReq.TempsBean.TempContentBean();
                c.setTemp_date(t.getDate_time());
                c.setTemp(t.getTemperature());
                contentList.add(c);
            }
            bean.setTemp_content(contentList);
            dataList.add(bean);
        }

        req.setTemps(dataList);

        // One call covers the whole batch, so the success consumer marks every reading at once,
        // while the error consumer only logs.
        Disposable disposable = NetWorkManager.getRequest().uploadTemp(req)
                .compose(ResponseTransformer.<Object>handleResult())
                .compose(SchedulerProvider.<Object>getInstance().<Object>applyIoSchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DBManager.sendDBRequest(new DBRequest() {
                            @Override
                            public void dbOperation() {
                                for (BabyTemperature tem : tems) {
                                    if (tem == null) {
                                        continue;
                                    }
                                    tem.setSync(1);
                                }
                                // Writes the whole list in one transaction, inserting or replacing
                                // each row by key so the stored rows now hold sync 1.
                                DBManager.getDaoInstance().getBabyTemperatureDao().insertOrReplaceInTx(tems);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, throwable.toString());
                    }
                });

        // Registers the subscription with App.mDisposable, because uploadCloud returns nothing
        // that could hold it.
        App.mDisposable.add(disposable);
    }


    /**
     * Parcelable requires this field; createFromParcel uses the protected Parcel constructor, so
     * both directions share one field order.
     */
    public static final Parcelable.Creator<BabyTemperature> CREATOR = new Parcelable.Creator<BabyTemperature>() {
        @Override
        public BabyTemperature createFromParcel(Parcel source) {
            return new BabyTemperature(source);
        }

        @Override
        public BabyTemperature[] newArray(int size) {
            return new BabyTemperature[size];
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

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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
