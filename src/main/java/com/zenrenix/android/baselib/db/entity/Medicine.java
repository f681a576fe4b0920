/*
 * Holds one medicine record for a baby, with an int type, free text and a delete flag, and it can
 * be parceled and uploaded to "medicineRecord". uploadSync(BaseTable) posts one given record.
 * uploadSync() queries the current user's unsynced records for the current baby and posts each in
 * turn. On a 200 response for a record, that record's sync is set to 1 and the row is updated in
 * the database.
 */
package com.zenrenix.android.baselib.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrenix.android.baselib.common.ApiClient;
import com.zenrenix.android.baselib.common.UserSession;
import com.zenrenix.android.baselib.db.DatabaseManager;
import com.zenrenix.android.baselib.db.greendao.MedicineDao;
import com.zenrenix.android.baselib.http.client.BaseCallback;
import com.zenrenix.android.baselib.http.request.MedicineRecordReq;
import com.zenrenix.android.baselib.http.response.MedicineRecordResp;

import java.util.List;

public class Medicine extends BaseTable implements Parcelable {
    private Long id;
    private int user_id = 0;
    private String baby_id;
    private String record_date;
    private String edit_date;
    private int type;
    private String text;
    /**
     * Delete flag stored as an int: only 1 is sent as true, so 0, 2 or any other value is sent as
     * false.
     */
    private int delete = 0;
    /**
     * 0 marks a record not yet uploaded, which is what uploadSync() queries for; 1 is set once the
     * server accepts it.
     */
    private int sync = 0;

    protected Medicine(Parcel in) {
        // Reads fields in the same order writeToParcel writes them, with id via readValue so that
        // a null id is kept.
        id = (Long) in.readValue(Long.class.getClassLoader());
        user_id = in.readInt();
        baby_id = in.readString();
        record_date = in.readString();
        edit_date = in.readString();
        type = in.readInt();
        text = in.readString();
        delete = in.readInt();
        sync = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(user_id);
        dest.writeString(baby_id);
        dest.writeString(record_date);
        dest.writeString(edit_date);
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeInt(delete);
        dest.writeInt(sync);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Medicine> CREATOR = new Creator<Medicine>() {
        @Override
        public Medicine createFromParcel(Parcel in) {
            return new Medicine(in);
        }

        @Override
        public Medicine[] newArray(int size) {
            return new Medicine[size];
        }
    };

    public Medicine(Long id, int user_id, String baby_id, String record_date,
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

    public Medicine() {
    }

    @Override
    public void uploadSync(BaseTable tab) {
        // A null tab is ignored; a non-null one must be a Medicine or the cast throws.
        if (tab != null) {
            final Medicine medicine = (Medicine) tab;
            MedicineRecordReq req = new MedicineRecordReq();
            req.setBaby_id(medicine.getBaby_id());
            // Converts the int flag to the request's boolean: for example, delete 1 gives true and
            // delete 0 gives false.
            req.setDelete(medicine.delete == 1);
            // The record_date value is sent as the record time; edit_date and the row id are not
            // sent.
            req.setRecord_time(medicine.getRecord_date());
            req.setText(medicine.getText());
            req.setToken(UserSession.token);
            req.setType(medicine.getType());

            ApiClient.post("medicineRecord", req, new BaseCallback<MedicineRecordResp>() {
                @Override
                protected void on200Resp(MedicineRecordResp medicineRecordResp) {
                    medicine.setSync(1);
                    // Uses update rather than insertOrReplace, so the change lands only if a row
                    // with this id is already stored.
                    DatabaseManager.getInstance().getMedicineDao().update(medicine);
                }
            });
        }
    }

    @Override
    public void uploadSync() {
        //只上传被修改成未同步的数据
        List<Medicine> lists = DatabaseManager.getInstance().getMedicineDao().queryBuilder()
                .where(MedicineDao.Properties.babyId.eq(UserSession.babyId))
                .where(MedicineDao.Properties.userId.eq(UserSession.userId))
                .where(MedicineDao.Properties.sync.eq(0))
                .build().list();
        // Unlike BabyTemperature, this query runs directly on the caller's thread and covers only
        // UserSession.babyId, not every baby.
        if (lists == null || lists.size() <= 0) {
            return;
        }
        MedicineRecordReq req = new MedicineRecordReq();
        // For each unsynced row, the request fields are set from that row before its post.
        // medicine is final, so each callback marks only its own row.
        for (final Medicine medicine : lists) {
            req.setBaby_id(medicine.getBaby_id());
            req.setDelete(medicine.delete == 1);
            req.setRecord_time(medicine.getRecord_date());
            req.setText(medicine.getText());
            req.setToken(UserSession.token);
            req.setType(medicine.getType());

            ApiClient.post("medicineRecord", req, new BaseCallback<MedicineRecordResp>() {
                @Override
                protected void on200Resp(MedicineRecordResp medicineRecordResp) {
                    medicine.setSync(1);
                    DatabaseManager.getInstance().getMedicineDao().update(medicine);
                }
            });
        }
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
}
