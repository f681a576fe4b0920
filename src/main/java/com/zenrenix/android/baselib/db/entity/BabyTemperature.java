/*
 * Holds one stored temperature reading for a baby, which can be passed through a Parcel and
 * uploaded to the server. Upload works on two paths, and both wrap readings as temperature/date
 * items inside a per-baby TempsBean in an UploadTempReq posted to "uploadTemp". After a 200
 * response each path sets sync to 1 and writes the rows back to the database.
 * uploadSync(BaseTable) sends a single given reading, and its database write runs through
 * ApiClient.runDbOperation. uploadSync() runs entirely inside runDbOperation, queries the current
 * user's unsynced rows for each baby in UserSession.babies, and posts one request per baby.
 */
package com.zenrenix.android.baselib.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrenix.android.baselib.common.ApiClient;
import com.zenrenix.android.baselib.common.UserSession;
import com.zenrenix.android.baselib.db.DbOperation;
import com.zenrenix.android.baselib.db.DatabaseManager;
import com.zenrenix.android.baselib.db.greendao.BabyTemperatureDao;
import com.zenrenix.android.baselib.util.AppLog;
import com.zenrenix.android.baselib.http.client.BaseCallback;
import com.zenrenix.android.baselib.http.request.UploadTempReq;
import com.zenrenix.android.baselib.http.response.UploadTempResp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BabyTemperature extends BaseTable implements Parcelable {

    private Long id;
    private int user_id = 0;
    private String baby_id;
    private String temperature;
    private String date_time;
    private String date;
    /**
     * Upload state: 0 marks a row still to be uploaded (the query looks for exactly 0), and 1 is
     * set after the server accepts it.
     */
    private int sync = 0;

    protected BabyTemperature(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them. id goes through
        // readValue/writeValue so that a null id survives the round trip.
        id = (Long) in.readValue(Long.class.getClassLoader());
        user_id = in.readInt();
        baby_id = in.readString();
        temperature = in.readString();
        date_time = in.readString();
        date = in.readString();
        sync = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(user_id);
        dest.writeString(baby_id);
        dest.writeString(temperature);
        dest.writeString(date_time);
        dest.writeString(date);
        dest.writeInt(sync);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BabyTemperature> CREATOR = new Creator<BabyTemperature>() {
        @Override
        public BabyTemperature createFromParcel(Parcel in) {
            return new BabyTemperature(in);
        }

        @Override
        public BabyTemperature[] newArray(int size) {
            return new BabyTemperature[size];
        }
    };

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

    @Override
    public void uploadSync(BaseTable tab) {
        // Ignores this instance and uploads tab, which must be a non-null BabyTemperature; any
        // other value fails at the cast or at the first getter.
        final BabyTemperature babyTemperature = (BabyTemperature) tab;
        UploadTempReq req = new UploadTempReq();
        req.setToken(UserSession.token);
        final List<UploadTempReq.TempsBean> tempsBeans = new ArrayList<>();
        UploadTempReq.TempsBean bean = new UploadTempReq.TempsBean();
        List<UploadTempReq.TempsBean.TempContentBean> beanList = new ArrayList<>();
        UploadTempReq.TempsBean.TempContentBean item = new UploadTempReq.TempsBean.TempContentBean();
        // The request carries only the reading's date_time and temperature; the date field is not
        // sent.
        item.setTemp_date(babyTemperature.getDate_time());
        item.setTemp(babyTemperature.getTemperature());
        beanList.add(item);
        bean.setTemp_content(beanList);
        bean.setBaby_id(babyTemperature.getBaby_id());
        tempsBeans.add(bean);
        req.setTemps(tempsBeans);

        ApiClient.post("uploadTemp", req, new BaseCallback<UploadTempResp>() {

            @Override
            protected void on200Resp(UploadTempResp uploadTempResp) {
                // Logs each sent entry's date and value; the response body itself is not read.
                Iterator i = tempsBeans.iterator();
                while (i.hasNext()) {
                    UploadTempReq.TempsBean bean = (UploadTempReq.TempsBean) i.next();
                    List<UploadTempReq.TempsBean.TempContentBean> beanList = bean.getTemp_content();
                    Iterator j = beanList.iterator();
                    while (j.hasNext()) {
                        UploadTempReq.TempsBean.TempContentBean item = (UploadTempReq.TempsBean.TempContentBean) j.next();
                        String temp = item.getTemp_date();
                        AppLog.d("temperature upload temp = " + temp + ", " + item.getTemp());
                    }
                }
                ApiClient.runDbOperation(new DbOperation() {
                    @Override
                    public void dbOperation() {
                        // The captured row is marked synced and written with insertOrReplace,
                        // which also inserts it if it has no stored row yet.
                        babyTemperature.setSync(1);
                        DatabaseManager.getInstance().getBabyTemperatureDao().insertOrReplace(babyTemperature);
                    }
                });
            }
        });
    }

    @Override
    public void uploadSync() {
        // The whole scan runs as one database operation, so each query and each post is issued
        // from inside it, and no request is built if no babies are known.
        ApiClient.runDbOperation(new DbOperation() {
            @Override
            public void dbOperation() {
                if (UserSession.babies == null) {
                    return;
                }
                UploadTempReq.TempsBean temp;
                for (Baby baby : UserSession.babies) {
                    if (baby == null) {
                        continue;
                    }
                    // 查询当前用户该宝宝未同步的体温记录
                    final List<BabyTemperature> temperatures = DatabaseManager.getInstance().getBabyTemperatureDao()
                            .queryBuilder().where(BabyTemperatureDao.Properties.UserId.eq(UserSession.userId))
                            .where(BabyTemperatureDao.Properties.BabyId.eq(baby.getBaby_id()))
                            .where(BabyTemperatureDao.Properties.Sync.eq(0)).build().list();
                    if (temperatures == null || temperatures.size() <= 0) {
                        // Babies with no unsynced rows are skipped entirely. For example, if baby
                        // A has 3 unsynced readings and B has none, exactly one request is posted,
                        // carrying A's 3 items.
                        continue;
                    }
                    temp = new UploadTempReq.TempsBean();
                    temp.setBaby_id(baby.getBaby_id());
                    List<UploadTempReq.TempsBean.TempContentBean> contentBeans = new ArrayList<>();
                    UploadTempReq.TempsBean.TempContentBean item;
                    for (BabyTemperature temperature : temperatures) {
                        if (temperature == null) {
                            // Null rows add no item to the request, and the success handler skips
                            // them too.
                            continue;
                        }
                        item = new UploadTempReq.TempsBean.TempContentBean();
                        item.setTemp_date(temperature.getDate_time());
                        item.setTemp(temperature.getTemperature());
                        contentBeans.add(item);
                    }
                    temp.setTemp_content(contentBeans);
                    // A new request per baby, so each post carries only this baby's entries.
                    UploadTempReq req = new UploadTempReq();
                    req.setToken(UserSession.token);
                    final List<UploadTempReq.TempsBean> tempsBeans = new ArrayList<>();
                    tempsBeans.add(temp);
                    req.setTemps(tempsBeans);
                    ApiClient.post("uploadTemp", req, new BaseCallback<UploadTempResp>() {

                        @Override
                        protected void on200Resp(UploadTempResp uploadTempResp) {
                            // Runs when the post returns 200, after the enclosing database
                            // operation has finished building requests; temperatures is final so
                            // this callback can reach the same row objects.
                            for (BabyTemperature temperature : temperatures) {
                                if (temperature == null) {
                                    continue;
                                }
                                temperature.setSync(1);
                            }
                            // Writes all of this baby's rows in one transaction, so the sync flags
                            // update together.
                            DatabaseManager.getInstance().getBabyTemperatureDao().insertOrReplaceInTx(temperatures);
                        }
                    });
                }
            }
        });
    }

    public BabyTemperature() {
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


}
