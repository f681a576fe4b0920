/*
 * Static helpers that keep the app's local database of users, logins, babies, temperatures, nurse
 * records, medicine records and notification messages. They reach the greenDAO DAOs through
 * DBManager.getDaoInstance() and usually scope rows by the user_id stored in SPUtils. Baby lists
 * are pulled from the server with RxJava requests and merged into local rows. Local edits are
 * saved with sync 0 and then uploaded, and the flag becomes 1 once a row matches the server.
 * Results go back through the single varargs OnDboperationFinishedListener callback, whose
 * argument shape depends on the method that calls it.
 */
package com.zenrenix.android.tempmeasure.jp.db;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.db.entity.Baby;
import com.zenrenix.android.tempmeasure.jp.db.entity.BabyTemperature;
import com.zenrenix.android.tempmeasure.jp.db.entity.BaseTable;
import com.zenrenix.android.tempmeasure.jp.db.entity.Login;
import com.zenrenix.android.tempmeasure.jp.db.entity.Medicine;
import com.zenrenix.android.tempmeasure.jp.db.entity.NotiMsg;
import com.zenrenix.android.tempmeasure.jp.db.entity.Nurse;
import com.zenrenix.android.tempmeasure.jp.db.entity.User;
import com.zenrenix.android.tempmeasure.jp.db.greendao.BabyDao;
import com.zenrenix.android.tempmeasure.jp.db.greendao.BabyTemperatureDao;
import com.zenrenix.android.tempmeasure.jp.db.greendao.LoginDao;
import com.zenrenix.android.tempmeasure.jp.db.greendao.MedicineDao;
import com.zenrenix.android.tempmeasure.jp.db.greendao.NotiMsgDao;
import com.zenrenix.android.tempmeasure.jp.db.greendao.NurseDao;
import com.zenrenix.android.tempmeasure.jp.db.greendao.UserDao;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.BabyInfoListReq;
import com.zenrenix.android.tempmeasure.jp.http.request.BabyInfoReq;
import com.zenrenix.android.tempmeasure.jp.http.request.SingleGroupTempsReq;
import com.zenrenix.android.tempmeasure.jp.http.response.BabyInfoSingle;
import com.zenrenix.android.tempmeasure.jp.http.response.LoginResp;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.http.response.SingleGroupTempsResp;
import com.zenrenix.android.tempmeasure.jp.http.schedulers.SchedulerProvider;
import com.zenrenix.android.tempmeasure.jp.utils.ActivityUtils;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.zenrenix.android.tempmeasure.jp.utils.EncryptUtils;
import com.zenrenix.android.tempmeasure.jp.utils.ImageUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state, so every method reads its context (user id, login status, token) from
 * SPUtils or from the rows it loads at call time.
 */
public class DbOperationService {

    /**
     * Log tag used only when a network request in this class fails.
     */
    private static String TAG = DbOperationService.class.getSimpleName();

    /**
     * Creates a visitor User row only when getCurrenUser returns null, meaning the stored user_id
     * is 0 or has no row. It does not write the new id into SPUtils, so later lookups find this
     * row only if something else stores the same id there.
     */
    public static void initVisitorUserData() {
        User currenUser = getCurrenUser();
        if (currenUser != null) {
            return;
        }
        User user = new User();
        user.setUser_id(EncryptUtils.getVistorUserId());
        DBManager.getDaoInstance().getUserDao().insertOrReplace(user);
    }

    /**
     * Returns every baby row of the given user whatever its sync or unbind state; an unknown id
     * gives an empty list.
     */
    public static List<Baby> getBabiesByUserId(int user_id) {
        return DBManager.getDaoInstance().getBabyDao().queryBuilder().where(BabyDao.Properties.User_id.eq(user_id)).build().list();
    }

    /**
     * Stores the login credentials and the server's user settings from a login response, then
     * replaces the local baby set. It runs on the caller's thread. The listener gets 1 when at
     * least one baby came back and 0 otherwise, as its single argument.
     */
    public static void synchronisedataAfterLogin(String phoneNumber, String password, LoginResp resp, OnDboperationFinishedListener listener) {
        List<LoginResp.BabyInfoBean> babyInfo = resp.getBabyInfo();
        LoginResp.UserInfoBean userInfo = resp.getUserInfo();

        Login loginLocal = new Login();
        loginLocal.setUser_id(userInfo.getUser_id());
        loginLocal.setPhone_number(phoneNumber);
        loginLocal.setPassword(password);

        User user = new User();
        user.setUser_id(userInfo.getUser_id());
        user.setCurrent_baby_id(userInfo.getCurrent_baby_id());
        user.setAlarm_temperature(userInfo.getAlarm_temperature());
        // Server booleans are stored as integers, for example true becomes 1 and false becomes 0,
        // and the same holds for the two flags below.
        user.setIs_alarm(userInfo.isIs_alarm()?1:0);
        user.setIs_repeat_alarm(userInfo.isIs_repeat_alarm()?1:0);
        user.setIs_disconnect_alarm(userInfo.isIs_disconnect_alarm()?1:0);
        user.setAlarm_interval(userInfo.getAlarm_interval());
        // Marked as already matching the server, since every value here came from the response.
        user.setSync(1);

        // Fall back to the first baby when the server gave no current baby
        if(user.getCurrent_baby_id()==null&&babyInfo!=null&&babyInfo.size()>0){
            user.setCurrent_baby_id(babyInfo.get(0).getBaby_id());
        }


        // Both rows are written whatever the baby list holds; insertOrReplace overwrites any
        // earlier row with the same key, so logging in again refreshes them.
        DBManager.getDaoInstance().getLoginDao().insertOrReplace(loginLocal);
        DBManager.getDaoInstance().getUserDao().insertOrReplace(user);

        if (babyInfo != null && babyInfo.size() > 0) {
            updateBabyAfterLogin(babyInfo);
            listener.onFinish(1);
        } else {
            listener.onFinish(0);
        }
    }

    /**
     * Makes the local baby set of the stored user equal the login list. Rows whose baby_id is
     * missing from the list are deleted, and the rest are inserted or replaced. For example, local
     * A, B, C and server B, D leave B replaced and D added, with A and C deleted. A null or empty
     * list returns before touching anything.
     */
    private static void updateBabyAfterLogin(List<LoginResp.BabyInfoBean> babyInfoList) {
        // Rows are keyed by the id in SPUtils, not by the user id inside the response.
        int user_id = SPUtils.getInstance().getInt("user_id");

        if (babyInfoList == null || babyInfoList.size() <= 0) {
            return;
        }
        List<Baby> babies = new ArrayList<>();
        // Raw list of the kept ids, fed to the notIn filter below; null entries are skipped and so
        // never appear in it.
        List babyIdList = new ArrayList();
        for (LoginResp.BabyInfoBean babyInfo : babyInfoList) {
            if (babyInfo != null) {
                Baby baby = new Baby();
                baby.setUser_id(SPUtils.getInstance().getInt("user_id"));
                baby.setBaby_id(babyInfo.getBaby_id());
                baby.setAvatar(babyInfo.getAvatar());
                baby.setNick_name(babyInfo.getNick_name());
                baby.setGender(babyInfo.getGender());
                baby.setBirthday(babyInfo.getBirthday());
                baby.setWeight(babyInfo.getWeight());
                baby.setHeight(babyInfo.getHeight());
                baby.setMacid(babyInfo.getMac_id());
                baby.setSync(1);
                babies.add(baby);
                babyIdList.add(babyInfo.getBaby_id());
            }
        }

        // Finds this user's rows that the server no longer lists, before the new rows are written,
        // so freshly inserted babies can't match.
        List<Baby> babiesExpired = DBManager.getDaoInstance().getBabyDao().queryBuilder()
                .where(BabyDao.Properties.User_id.eq(user_id))
                .where(BabyDao.Properties.Baby_id.notIn(babyIdList))
                .build().list();

        if (babiesExpired != null && babiesExpired.size() > 0) {
            DBManager.getDaoInstance().getBabyDao().deleteInTx(babiesExpired);
        }

        // All new and changed babies are written in one transaction.
        DBManager.getDaoInstance().getBabyDao().insertOrReplaceInTx(babies);
    }

    /**
     * Same merge as the login path, but for the baby-list response. A null or empty list here
     * deletes every local baby of the stored user instead of leaving them in place.
     */
    private static void updateBaby(List<BabyInfoSingle> babyInfoList) {
        int user_id = SPUtils.getInstance().getInt("user_id");

        if (babyInfoList == null || babyInfoList.size() <= 0) {
            // An empty server list is taken as "this user has no babies", so all of the user's
            // local baby rows go.
            DBManager.getDaoInstance().getBabyDao().deleteInTx(getBabiesByUserId(user_id));
        } else {
            List<Baby> babies = new ArrayList<>();
            List babyIdList = new ArrayList();
            for (BabyInfoSingle babyInfo : babyInfoList) {
                if (babyInfo != null) {
                    Baby baby = new Baby();
                    baby.setUser_id(user_id);
                    baby.setBaby_id(babyInfo.getBaby_id());
                    baby.setAvatar(babyInfo.getAvatar());
                    baby.setNick_name(babyInfo.getNick_name());
                    // The response's gender wrapper is narrowed to a byte with byteValue before
                    // storing.
                    baby.setGender(babyInfo.getGender().byteValue());
                    baby.setBirthday(babyInfo.getBirthday());
                    baby.setWeight(babyInfo.getWeight());
                    // Height is copied only when the server sent one; otherwise the new Baby keeps
                    // its field default.
                    if (babyInfo.getHeight() != null) {
                        baby.setHeight(babyInfo.getHeight());
                    }
                    baby.setMacid(babyInfo.getMac_id());
                    baby.setSync(1);
                    babies.add(baby);
                    babyIdList.add(babyInfo.getBaby_id());
                }
            }

            List<Baby> babiesExpired = DBManager.getDaoInstance().getBabyDao().queryBuilder()
                    .where(BabyDao.Properties.User_id.eq(user_id))
                    .where(BabyDao.Properties.Baby_id.notIn(babyIdList))
                    .build().list();

            if (babiesExpired != null && babiesExpired.size() > 0) {
                DBManager.getDaoInstance().getBabyDao().deleteInTx(babiesExpired);
            }

            DBManager.getDaoInstance().getBabyDao().insertOrReplaceInTx(babies);
        }
    }

    /**
     * Refreshes the local baby list from the server and then calls onFinish with no arguments. On
     * a request error it only logs and still calls onFinish, so the caller always gets exactly one
     * callback and local rows stay as they were.
     */
    public static void synchroniseBabyData(OnDboperationFinishedListener listener) {
        // A false or missing user_status skips the request entirely, and the callback fires at
        // once on the calling thread.
        if(!SPUtils.getInstance().getBoolean("user_status")){
            listener.onFinish();
            return;
        }

        BabyInfoListReq babyInfoListReq = new BabyInfoListReq();
        babyInfoListReq.setToken(SPUtils.getInstance().getString("auth_token"));

        // handleResult unwraps the server result, and applyIoSchedulers sets the threads; the
        // database work in the success lambda runs wherever that scheduler delivers.
        Disposable disposable = NetWorkManager.getRequest().babyInfos(babyInfoListReq)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applyIoSchedulers())
                .subscribe(babyInfoResp -> {
                    updateBaby(babyInfoResp.getBabyInfo());
                    listener.onFinish();
                }, error -> {
                    Log.d(TAG, error.toString());
                    listener.onFinish();
                });
        // Registered in the app-wide CompositeDisposable-style holder, so the request can be
        // disposed together with the app's others.
        App.mDisposable.add(disposable);
    }

    /**
     * Like synchroniseBabyData, but every path hands the listener the babies of the given user_id
     * as one List argument. On a request error that list is the unchanged local data. The query
     * uses the parameter, while updateBaby writes under the SPUtils id.
     */
    public static void synchroniseAndGetBabyData(int user_id, OnDboperationFinishedListener listener) {
        if(!SPUtils.getInstance().getBoolean("user_status")){
            listener.onFinish(DBManager.getDaoInstance().getBabyDao().queryBuilder().where(BabyDao.Properties.User_id.eq(user_id)).build().list());
            return;
        }

        BabyInfoListReq babyInfoListReq = new BabyInfoListReq();
        babyInfoListReq.setToken(SPUtils.getInstance().getString("auth_token"));

        Disposable disposable = NetWorkManager.getRequest().babyInfos(babyInfoListReq)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applyIoSchedulers())
                .subscribe(babyInfoResp -> {
                    updateBaby(babyInfoResp.getBabyInfo());
                    listener.onFinish(DBManager.getDaoInstance().getBabyDao().queryBuilder().where(BabyDao.Properties.User_id.eq(user_id)).build().list());
                }, error -> {
                    Log.d(TAG, error.toString());
                    listener.onFinish(DBManager.getDaoInstance().getBabyDao().queryBuilder().where(BabyDao.Properties.User_id.eq(user_id)).build().list());
                });
        App.mDisposable.add(disposable);
    }

    /**
     * Finds a baby of the stored user by id. greenDAO's unique() returns null when none matches
     * and throws if more than one row does.
     */
    public static Baby getByBabyId(String baby_id) {
        int user_id = SPUtils.getInstance().getInt("user_id");
        return DBManager.getDaoInstance().getBabyDao().queryBuilder().where(BabyDao.Properties.User_id.eq(user_id))
                .where(BabyDao.Properties.Baby_id.eq(baby_id)).build().unique();
    }

    /**
     * Looks the baby up by baby_id alone, across all users. It clears its device id to an empty
     * string and saves it with sync 0 before uploading, so the local change persists even if the
     * upload fails.
     */
    public static void unbindMacId(String babyId, OnDboperationFinishedListener listener) {
        Baby baby = DBManager.getDaoInstance().getBabyDao().queryBuilder().where(BabyDao.Properties.Baby_id.eq(babyId)).unique();
        baby.setMacid("");
        baby.setSync(0);
        DBManager.getDaoInstance().getBabyDao().insertOrReplace(baby);
        uploadBabyInfoToWeb(baby, listener);
    }

    /**
     * Sends a baby's details with the auth token. The avatar field is treated as a local file
     * path: only an existing file is decoded, re-encoded as JPEG and Base64 with DEFAULT flags,
     * and otherwise no avatar is sent. On success the row is saved with sync 1; on error it keeps
     * sync 0. Both outcomes pass the baby as the only argument. Without a logged-in status the
     * listener gets no arguments, so callers must handle both shapes.
     */
    private static void uploadBabyInfoToWeb(Baby baby, OnDboperationFinishedListener listener) {
        if(!SPUtils.getInstance().getBoolean("user_status")){
            listener.onFinish();
            return;
        }

        BabyInfoReq babyInfoReq = new BabyInfoReq();
        babyInfoReq.setBaby_id(baby.getBaby_id());
        babyInfoReq.setNick_name(baby.getNick_name());

        if (!TextUtils.isEmpty(baby.getAvatar()) && new File(baby.getAvatar()).exists()) {
            babyInfoReq.setAvatar(Base64.encodeToString(
                    ImageUtils.bitmap2Bytes(ImageUtils.getBitmap(baby.getAvatar()), Bitmap.CompressFormat.JPEG), Base64.DEFAULT));
        }
        babyInfoReq.setGender(baby.getGender());
        babyInfoReq.setBirthday(baby.getBirthday());
        babyInfoReq.setWeight(baby.getWeight());
        babyInfoReq.setHeight(baby.getHeight());
        babyInfoReq.setToken(SPUtils.getInstance().getString("auth_token"));
        babyInfoReq.setMacid(baby.getMacid());

        Disposable disposable = NetWorkManager.getRequest().babyInfo(babyInfoReq)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applyIoSchedulers())
                .subscribe(result -> {
                    // Sync is set to 1 only after the server accepted the request, so a failed
                    // upload leaves the row marked as pending.
                    baby.setSync(1);
                    DBManager.getDaoInstance().getBabyDao().insertOrReplace(baby);
                    new User().uploadSync();
                    listener.onFinish(baby);
                }, error -> {
                    Log.d(TAG, error.toString());
                    listener.onFinish(baby);
                });

        App.mDisposable.add(disposable);
    }

    /**
     * Saves a new or edited baby under the stored user and makes it that user's current baby. An
     * empty baby_id means a new baby and gets a generated id. Both the baby and the user row are
     * saved with sync 0 before the upload. It expects a User row for the stored user_id to exist.
     */
    public static void insertOrReplaceBabyInfo(Baby baby, OnDboperationFinishedListener listener) {
        int user_id = SPUtils.getInstance().getInt("user_id");

        baby.setUser_id(user_id);

        if (TextUtils.isEmpty(baby.getBaby_id())) {
            baby.setBaby_id(EncryptUtils.generateBabyId());
        }
        baby.setSync(0);
        DBManager.getDaoInstance().getBabyDao().insertOrReplace(baby);

        User user = DBManager.getDaoInstance().getUserDao().queryBuilder().where(UserDao.Properties.User_id.eq(user_id)).build().unique();
        user.setCurrent_baby_id(baby.getBaby_id());
        user.setSync(0);
        DBManager.getDaoInstance().getUserDao().insertOrReplace(user);
        uploadBabyInfoToWeb(baby, listener);
    }

    /**
     * Writes a user and its login; the varargs transaction method takes the single user.
     */
    public static void insertUserInfo(User user, Login loginInfo) {
        DBManager.getDaoInstance().getUserDao().insertOrReplaceInTx(user);
        DBManager.getDaoInstance().getLoginDao().insertOrReplace(loginInfo);
    }

    /**
     * insertOrReplace means a message with an existing key overwrites the stored one.
     */
    public static void inserMsg(NotiMsg notiMsg) {
        DBManager.getDaoInstance().getNotiMsgDao().insertOrReplace(notiMsg);
    }

    /**
     * Marks one stored message as read (state 1, the opposite of the state 0 that getunreadMsgs
     * selects). MessageId is stored as text, so the int is converted first. When several rows
     * share the id, limit(1) after ordering by Id descending picks the newest and keeps unique()
     * from seeing duplicates. An unknown id does nothing.
     */
    public static void updateMsgStateToRead(int id) {
        NotiMsg notiMsgLocal = DBManager.getDaoInstance().getNotiMsgDao().queryBuilder().where(NotiMsgDao.Properties.MessageId.eq(String.valueOf(id)))
                .orderDesc(NotiMsgDao.Properties.Id).limit(1).unique();
        if (notiMsgLocal == null) {
            return;
        }
        notiMsgLocal.setState(1);
        DBManager.getDaoInstance().getNotiMsgDao().insertOrReplace(notiMsgLocal);
    }

    /**
     * Returns the stored user's current baby. If the user has no current_baby_id, it returns the
     * first of all their babies. If the current id points at a missing row, there is no fallback
     * to other babies. Whenever nothing is found, including when there is no user row, it calls
     * ActivityUtils.babyInfoExpaired() and returns null.
     */
    public static Baby getCurrentBabyInfo() {
        int user_id = SPUtils.getInstance().getInt("user_id");
        User currenUser = DBManager.getDaoInstance().getUserDao().queryBuilder().where(UserDao.Properties.User_id.eq(user_id)).build().unique();
        List<Baby> babies = new ArrayList<>();
        if (currenUser != null && currenUser.getCurrent_baby_id() != null) {
            babies = DBManager.getDaoInstance().getBabyDao().queryBuilder().where(BabyDao.Properties.User_id.eq(user_id))
                    .where(BabyDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id())).build().list();
        } else if (currenUser != null) {
            babies = DBManager.getDaoInstance().getBabyDao().queryBuilder().where(BabyDao.Properties.User_id.eq(user_id)).build().list();
        }
        if (babies != null && babies.size() > 0) {
            return babies.get(0);
        }
        ActivityUtils.babyInfoExpaired();
        return null;
    }

    /**
     * Does nothing when no user id is stored. Otherwise it saves the new current baby with sync 0
     * before uploading, so the choice survives a failed upload.
     */
    public static void switchCurrentBaby(Baby baby) {
        int user_id = SPUtils.getInstance().getInt("user_id");
        if (user_id == 0) {
            return;
        }
        User currenUser = DBManager.getDaoInstance().getUserDao().queryBuilder().where(UserDao.Properties.User_id.eq(user_id)).build().unique();
        currenUser.setSync(0);
        currenUser.setCurrent_baby_id(baby.getBaby_id());
        DBManager.getDaoInstance().getUserDao().insertOrReplace(currenUser);
        currenUser.uploadSync(currenUser);
    }

    /**
     * Returns null when the stored id is 0, and otherwise that user's row or null if there is
     * none.
     */
    public static User getCurrenUser() {
        int user_id = SPUtils.getInstance().getInt("user_id");
        if (user_id == 0) {
            return null;
        }
        return DBManager.getDaoInstance().getUserDao().queryBuilder().where(UserDao.Properties.User_id.eq(user_id)).build().unique();
    }

    /**
     * Same lookup as getCurrenUser but for the login row holding phone number and password.
     */
    public static Login getCurrenLogin() {
        int user_id = SPUtils.getInstance().getInt("user_id");
        if (user_id == 0) {
            return null;
        }
        return DBManager.getDaoInstance().getLoginDao().queryBuilder().where(LoginDao.Properties.User_id.eq(user_id)).build().unique();
    }

    /**
     * Saves the user exactly as given and uploads it; unlike updateBabyInfo it leaves the sync
     * flag for the caller to set.
     */
    public static void updateUser(User user) {
        DBManager.getDaoInstance().getUserDao().insertOrReplace(user);
        user.uploadSync(user);
    }

    /**
     * Marks the baby as pending (sync 0) before saving, so it stays pending locally until the
     * upload succeeds.
     */
    public static void updateBabyInfo(Baby baby) {
        baby.setSync(0);
        DBManager.getDaoInstance().getBabyDao().insertOrReplace(baby);
        baby.uploadSync(baby);
    }

    /**
     * Unread means state 0. Returns newest first by Id, and an empty list when no user id is
     * stored.
     */
    public static List<NotiMsg> getunreadMsgs() {
        int user_id = SPUtils.getInstance().getInt("user_id");
        if (user_id == 0) {
            return new ArrayList<>();
        }
        return DBManager.getDaoInstance().getNotiMsgDao().queryBuilder().where(NotiMsgDao.Properties.User_id.eq(user_id))
                .where(NotiMsgDao.Properties.State.eq(0))
                .orderDesc(NotiMsgDao.Properties.Id).build().list();
    }

    /**
     * With no stored user id this returns the messages of every user, newest first; otherwise only
     * that user's.
     */
    public static List<NotiMsg> getMessageList() {
        int user_id = SPUtils.getInstance().getInt("user_id");
        if (user_id == 0) {
            return DBManager.getDaoInstance().getNotiMsgDao().queryBuilder().orderDesc(NotiMsgDao.Properties.Id).build().list();
        }
        return DBManager.getDaoInstance().getNotiMsgDao().queryBuilder().where(NotiMsgDao.Properties.User_id.eq(user_id))
                .orderDesc(NotiMsgDao.Properties.Id).build().list();
    }

    /**
     * The write and its upload are wrapped in a runnable for DBManager.sendDBRequest, so they run
     * there rather than before this method returns.
     */
    public static void insertTemp(BabyTemperature temp) {
        DBManager.sendDBRequest(() -> {
            DBManager.getDaoInstance().getBabyTemperatureDao().insertOrReplace(temp);
            temp.uploadSync(temp);
        });
    }

    /**
     * Today's records of the current user's current baby: nurse and medicine rows not marked
     * deleted, whose record_date starts with DateUtils.getDate(). Each list is sorted newest first
     * and then merged into one newest-first list.
     */
    public static List<BaseTable> getRecordList() {
        User currenUser = getCurrenUser();
        String todayDate = DateUtils.getDate();
        List<Nurse> nurseList = DBManager.getDaoInstance().getNurseDao().queryBuilder()
                .where(NurseDao.Properties.User_id.eq(currenUser.getUser_id()))
                .where(NurseDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id()))
                .where(NurseDao.Properties.Delete.eq(0))
                .where(NurseDao.Properties.Record_date.like(todayDate + "%"))
                .orderDesc(NurseDao.Properties.Record_date)
                .build().list();

        List<Medicine> medicineList = DBManager.getDaoInstance().getMedicineDao().queryBuilder()
                .where(MedicineDao.Properties.User_id.eq(currenUser.getUser_id()))
                .where(MedicineDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id()))
                .where(MedicineDao.Properties.Record_date.like(todayDate + "%"))
                .where(MedicineDao.Properties.Delete.eq(0))
                .orderDesc(MedicineDao.Properties.Record_date)
                .build().list();
        return generateRecordList(nurseList, medicineList);
    }

    /**
     * Merges two lists that are each sorted newest first into one newest-first list. For example,
     * nurse 10:30, 09:00 and medicine 10:30, 08:00 give nurse 10:30, medicine 10:30, nurse 09:00,
     * medicine 08:00. On equal times the nurse entry goes first.
     */
    private static List<BaseTable> generateRecordList(List<Nurse> nurseList, List<Medicine> medicineList) {
        List<BaseTable> tableList = new ArrayList<>();
        int nursePointer = 0, medicinePointer = 0;
        if (nurseList != null && nurseList.size() > 0 && medicineList != null && medicineList.size() > 0) {
            while (nursePointer < nurseList.size() && medicinePointer < medicineList.size()) {
                // Compares parsed milliseconds, not the date strings; >= is what puts the nurse
                // entry first on a tie.
                if (DateUtils.getMillSeconds(nurseList.get(nursePointer).getRecord_date()) >= DateUtils.getMillSeconds(medicineList.get(medicinePointer).getRecord_date())) {
                    tableList.add(nurseList.get(nursePointer++));
                } else {
                    tableList.add(medicineList.get(medicinePointer++));
                }
            }
            // Only one of these two loops can add anything, the one whose list still has entries
            // after the main loop.
            while (nursePointer < nurseList.size()) {
                tableList.add(nurseList.get(nursePointer++));
            }
            while (medicinePointer < medicineList.size()) {
                tableList.add(medicineList.get(medicinePointer++));
            }
        } else if (nurseList != null && nurseList.size() > 0) {
            tableList.addAll(nurseList);
        } else if (medicineList != null && medicineList.size() > 0) {
            tableList.addAll(medicineList);
        }
        return tableList;
    }

    /**
     * Saves a new or edited medicine record. sourceMedicine is the record being edited, or null
     * for a new one. A source with a different time is soft-deleted and uploaded as a deletion;
     * one with the same time is removed only locally. The new row gets the current time as
     * edit_date, and as record_date when it has none, and is uploaded with sync 0.
     */
    public static void insertOrReplaceMedinfo(Medicine sourceMedicine, Medicine toAddMedicine) {
        if (sourceMedicine != null && sourceMedicine.getRecord_date().equals(toAddMedicine.getRecord_date())) {
            // Same time: the upload below replaces it on the server, where a delete sent beside it could arrive last
            DBManager.getDaoInstance().delete(sourceMedicine);
        } else if (sourceMedicine != null) {
            deleteMedicine(sourceMedicine);
        }
        // Clearing the key makes greenDAO insert a fresh row and assign a new id, even if
        // toAddMedicine was copied from the source.
        toAddMedicine.setId(null);
        String currentDate = DateUtils.getCurrentDate();
        if (TextUtils.isEmpty(toAddMedicine.getRecord_date())) {
            toAddMedicine.setRecord_date(currentDate);
        }
        toAddMedicine.setEdit_date(currentDate);
        toAddMedicine.setSync(0);
        DBManager.getDaoInstance().insertOrReplace(toAddMedicine);
        toAddMedicine.uploadSync(toAddMedicine);
    }

    /**
     * Soft delete: the row stays with delete 1, so every query here filtering Delete.eq(0) hides
     * it, and sync 0 lets the upload carry the deletion. update() needs the row to exist already.
     */
    public static void deleteMedicine(Medicine sourceMedicine) {
        sourceMedicine.setDelete(1);
        sourceMedicine.setSync(0);
        DBManager.getDaoInstance().update(sourceMedicine);
        sourceMedicine.uploadSync(sourceMedicine);
    }

    /**
     * Same edit flow as insertOrReplaceMedinfo, except record_date and edit_date are stored
     * exactly as the caller set them, with no current-time defaults.
     */
    public static void insertOrReplaceNurseInfo(Nurse sourceNurse, Nurse toAddNurse) {
        if (sourceNurse != null && sourceNurse.getRecord_date().equals(toAddNurse.getRecord_date())) {
            // Same time: the upload below replaces it on the server, where a delete sent beside it could arrive last
            DBManager.getDaoInstance().delete(sourceNurse);
        } else if (sourceNurse != null) {
            deleteNurse(sourceNurse);
        }
        // Clearing the key makes the save insert a new row rather than overwrite the source's row.
        toAddNurse.setId(null);
        toAddNurse.setSync(0);
        DBManager.getDaoInstance().insertOrReplace(toAddNurse);
        toAddNurse.uploadSync(toAddNurse);
    }

    /**
     * Soft delete for nurse records: kept with delete 1 and sync 0, then uploaded. It goes through
     * the nurse DAO's update, so the row must already exist.
     */
    public static void deleteNurse(Nurse sourceNurse) {
        sourceNurse.setDelete(1);
        sourceNurse.setSync(0);
        DBManager.getDaoInstance().getNurseDao().update(sourceNurse);
        sourceNurse.uploadSync(sourceNurse);
    }

    /**
     * Builds one ascending list of epoch milliseconds for the current user's current baby. It
     * holds every temperature reading plus every non-deleted nurse and medicine record. Nurse and
     * medicine times are merged first, and that result is merged with the temperature times. Equal
     * times are kept as separate entries. For example, temps 10:00 and 10:05, nurse 10:05:00 and
     * medicine 09:59:30 give 09:59:30, 10:00, 10:05 from the record, then 10:05 from the
     * temperature.
     */
    public static List<Long> getHistoryGroupsDateTimeList() {
        User currenUser = getCurrenUser();
        List<BabyTemperature> babyTemperatureList = DBManager.getDaoInstance().getBabyTemperatureDao().queryBuilder()
                .where(BabyTemperatureDao.Properties.User_id.eq(currenUser.getUser_id()))
                .where(BabyTemperatureDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id()))
                .orderAsc(BabyTemperatureDao.Properties.Date_time).build().list();
        // Temperature date_time has minute precision, unlike records, which carry seconds. The SQL
        // string sort equals time order because these zero-padded formats sort lexically in date
        // order, and the merges below rely on that.
        SimpleDateFormat temper_formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Long> babyTemperatureTimeList = new ArrayList<>();
        if (babyTemperatureList != null && babyTemperatureList.size() > 0) {
            for (BabyTemperature babyTemperature : babyTemperatureList) {
                babyTemperatureTimeList.add(DateUtils.getMillSeconds(temper_formatter, babyTemperature.getDate_time()));
            }
        }

        SimpleDateFormat record_formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Nurse> nurses = DBManager.getDaoInstance().getNurseDao().queryBuilder()
                .where(NurseDao.Properties.User_id.eq(currenUser.getUser_id()))
                .where(NurseDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id()))
                .where(NurseDao.Properties.Delete.eq(0))
                .orderAsc(NurseDao.Properties.Record_date)
                .build().list();

        List<Long> nurseTimeList = new ArrayList<>();
        if (nurses != null && nurses.size() > 0) {
            for (Nurse nurse : nurses) {
                nurseTimeList.add(DateUtils.getMillSeconds(record_formatter, nurse.getRecord_date()));
            }
        }

        List<Medicine> medicines = DBManager.getDaoInstance().getMedicineDao().queryBuilder()
                .where(MedicineDao.Properties.User_id.eq(currenUser.getUser_id()))
                .where(MedicineDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id()))
                .where(MedicineDao.Properties.Delete.eq(0))
                .orderAsc(MedicineDao.Properties.Record_date)
                .build().list();

        List<Long> medicineTimeList = new ArrayList<>();
        if (medicines != null && medicines.size() > 0) {
            for (Medicine medicine : medicines) {
                medicineTimeList.add(DateUtils.getMillSeconds(record_formatter, medicine.getRecord_date()));
            }
        }

        List<Long> recordTimeList = new ArrayList<>();
        int nursePointer = 0;
        int medicinePointer = 0;
        while (nursePointer < nurseTimeList.size() && medicinePointer < medicineTimeList.size()) {
            // Strict < sends ties to the medicine time first.
            if (nurseTimeList.get(nursePointer) < medicineTimeList.get(medicinePointer)) {
                recordTimeList.add(nurseTimeList.get(nursePointer));
                nursePointer++;
            } else {
                recordTimeList.add(medicineTimeList.get(medicinePointer));
                medicinePointer++;
            }
        }
        while (nursePointer < nurseTimeList.size()) {
            recordTimeList.add(nurseTimeList.get(nursePointer++));
        }
        while (medicinePointer < medicineTimeList.size()) {
            recordTimeList.add(medicineTimeList.get(medicinePointer++));
        }

        List<Long> ret = new ArrayList<>();
        int temperaturePointer = 0;
        int recordPointer = 0;
        while (temperaturePointer < babyTemperatureTimeList.size() && recordPointer < recordTimeList.size()) {
            // Strict < here sends a tie between a temperature and a record to the record first.
            if (babyTemperatureTimeList.get(temperaturePointer) < recordTimeList.get(recordPointer)) {
                ret.add(babyTemperatureTimeList.get(temperaturePointer));
                temperaturePointer++;
            } else {
                ret.add(recordTimeList.get(recordPointer));
                recordPointer++;
            }
        }
        while (temperaturePointer < babyTemperatureTimeList.size()) {
            ret.add(babyTemperatureTimeList.get(temperaturePointer++));
        }
        while (recordPointer < recordTimeList.size()) {
            ret.add(recordTimeList.get(recordPointer++));
        }
        return ret;
    }

    /**
     * Updates one time range of the current baby from a server reply, treating temperatures, nurse
     * records and medicine records separately. If the server sent entries for a category, those
     * replace the local rows already marked sync 1 in the range, while pending sync 0 rows are
     * kept. If it sent none, the local rows in the range are read instead. The listener gets
     * start, end, temperatures, medicines, nurses, in that order.
     */
    public static void insertHistoryGroup(SingleGroupTempsReq sgtReq, SingleGroupTempsResp result, OnDboperationFinishedListener listener) {
        User currenUser = getCurrenUser();
        List<SingleGroupTempsResp.TemperaturesBean> temperatures = result.getTemperatures();
        List<SingleGroupTempsResp.NursesBean> nurses = result.getNurses();
        List<SingleGroupTempsResp.MedicinesBean> medicines = result.getMedicines();
        List<BabyTemperature> babyTemperatureList = new ArrayList<>();
        if (temperatures != null && temperatures.size() > 0) {
            for (SingleGroupTempsResp.TemperaturesBean temperature : temperatures) {
                if (temperature != null && temperature.getTemps() != null && temperature.getTemps().size() > 0) {
                    String date = temperature.getDate();
                    for (SingleGroupTempsResp.TemperaturesBean.TempsBean temp : temperature.getTemps()) {
                        if (temp != null) {
                            BabyTemperature babyTemperature = new BabyTemperature();
                            babyTemperature.setUser_id(currenUser.getUser_id());
                            babyTemperature.setBaby_id(currenUser.getCurrent_baby_id());
                            babyTemperature.setDate(date);
                            // date_time is the group's day, a space, then the entry's time value,
                            // which is the string that range queries compare against.
                            babyTemperature.setDate_time(date + " " + temp.getT());
                            babyTemperature.setTemperature(temp.getV());
                            // Server rows are stored as synced, which is what lets a later reply
                            // for the same range delete and replace them.
                            babyTemperature.setSync(1);
                            babyTemperatureList.add(babyTemperature);
                        }
                    }

                }
            }
            // Only synced rows of this user and baby with date_time between the raw start and end
            // strings are removed before the new ones are inserted. The list passed on afterwards
            // holds just the server rows, not any pending local ones.
            DBManager.getDaoInstance().getBabyTemperatureDao().deleteInTx(DBManager.getDaoInstance().getBabyTemperatureDao().queryBuilder()
                    .where(BabyTemperatureDao.Properties.User_id.eq(currenUser.getUser_id()), BabyTemperatureDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id()),
                            BabyTemperatureDao.Properties.Sync.eq(1), BabyTemperatureDao.Properties.Date_time.between(sgtReq.getStart(), sgtReq.getEnd())).list());
            DBManager.getDaoInstance().getBabyTemperatureDao().insertOrReplaceInTx(babyTemperatureList);
        } else {
            // Local fallback: appending ":59" to the end bound keeps readings stamped in the end
            // minute itself, because a shorter string that is a prefix sorts before the longer
            // one.
            babyTemperatureList = DBManager.getDaoInstance().getBabyTemperatureDao().queryBuilder()
                    .where(BabyTemperatureDao.Properties.User_id.eq(currenUser.getUser_id()))
                    .where(BabyTemperatureDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id()))
                    .where(BabyTemperatureDao.Properties.Date_time.ge(sgtReq.getStart()))
                    .where(BabyTemperatureDao.Properties.Date_time.le(sgtReq.getEnd() + ":59"))
                    .build().list();
        }

        List<Nurse> nurseList = new ArrayList<>();
        if (nurses != null && nurses.size() > 0) {
            for (SingleGroupTempsResp.NursesBean nursesBean : nurses) {
                if (nursesBean != null) {
                    Nurse nurse = new Nurse();
                    nurse.setUser_id(currenUser.getUser_id());
                    nurse.setBaby_id(currenUser.getCurrent_baby_id());
                    nurse.setType(nursesBean.getType());
                    nurse.setText(nursesBean.getText());
                    nurse.setRecord_date(nursesBean.getRecord_time());
                    nurse.setEdit_date(nursesBean.getEdit_time());
                    nurse.setSync(1);
                    nurseList.add(nurse);
                }
            }
            // Record times carry seconds, so the minute bounds are widened to :00 and :59. For
            // example, a range 10:00 to 10:30 covers records from 10:00:00 through 10:30:59.
            DBManager.getDaoInstance().getNurseDao().deleteInTx(DBManager.getDaoInstance().getNurseDao().queryBuilder()
                    .where(NurseDao.Properties.User_id.eq(currenUser.getUser_id()), NurseDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id()),
                            NurseDao.Properties.Sync.eq(1), NurseDao.Properties.Record_date.between(sgtReq.getStart() + ":00", sgtReq.getEnd() + ":59")).list());
            DBManager.getDaoInstance().getNurseDao().insertOrReplaceInTx(nurseList);
        } else {
            // The fallback skips soft-deleted records; the replace step above deletes synced rows
            // whether or not they were soft-deleted.
            nurseList = DBManager.getDaoInstance().getNurseDao().queryBuilder()
                    .where(NurseDao.Properties.User_id.eq(currenUser.getUser_id()))
                    .where(NurseDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id()))
                    .where(NurseDao.Properties.Delete.eq(0))
                    .where(NurseDao.Properties.Record_date.ge(sgtReq.getStart() + ":00"))
                    .where(NurseDao.Properties.Record_date.le(sgtReq.getEnd() + ":59"))
                    .build().list();
        }

        List<Medicine> medicineList = new ArrayList<>();
        if (medicines != null && medicines.size() > 0) {
            for (SingleGroupTempsResp.MedicinesBean medicinesBean : medicines) {
                if (medicinesBean != null) {
                    Medicine medicine = new Medicine();
                    medicine.setUser_id(currenUser.getUser_id());
                    medicine.setBaby_id(currenUser.getCurrent_baby_id());
                    medicine.setText(medicinesBean.getText());
                    medicine.setType(medicinesBean.getType());
                    medicine.setRecord_date(medicinesBean.getRecord_time());
                    medicine.setEdit_date(medicinesBean.getEdit_time());
                    medicine.setSync(1);
                    medicineList.add(medicine);
                }
            }
            DBManager.getDaoInstance().getMedicineDao().deleteInTx(DBManager.getDaoInstance().getMedicineDao().queryBuilder()
                    .where(MedicineDao.Properties.User_id.eq(currenUser.getUser_id()), MedicineDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id()),
                            MedicineDao.Properties.Sync.eq(1), MedicineDao.Properties.Record_date.between(sgtReq.getStart() + ":00", sgtReq.getEnd() + ":59")).list());
            DBManager.getDaoInstance().getMedicineDao().insertOrReplaceInTx(medicineList);
        } else {
            // Same fallback and bounds as for nurse records above.
            medicineList = DBManager.getDaoInstance().getMedicineDao().queryBuilder()
                    .where(MedicineDao.Properties.User_id.eq(currenUser.getUser_id()))
                    .where(MedicineDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id()))
                    .where(MedicineDao.Properties.Delete.eq(0))
                    .where(MedicineDao.Properties.Record_date.ge(sgtReq.getStart() + ":00"))
                    .where(MedicineDao.Properties.Record_date.le(sgtReq.getEnd() + ":59"))
                    .build().list();
        }

        listener.onFinish(sgtReq.getStart(), sgtReq.getEnd(), babyTemperatureList, medicineList, nurseList);
    }

    /**
     * Reads one range of the current baby's data from the local database only, with the same
     * callback shape as insertHistoryGroup. Temperature bounds are compared as given. Record
     * bounds are widened to whole minutes with :00 and :59, and soft-deleted records are left out.
     */
    public static void getLocalSingleGroup(String startTime, String endTime, OnDboperationFinishedListener listener) {
        User currenUser = getCurrenUser();
        List<BabyTemperature> babyTemperatures = DBManager.getDaoInstance().getBabyTemperatureDao().queryBuilder()
                .where(BabyTemperatureDao.Properties.User_id.eq(currenUser.getUser_id()))
                .where(BabyTemperatureDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id()))
                .where(BabyTemperatureDao.Properties.Date_time.ge(startTime))
                .where(BabyTemperatureDao.Properties.Date_time.le(endTime))
                .build().list();

        List<Medicine> medicineList = DBManager.getDaoInstance().getMedicineDao().queryBuilder()
                .where(MedicineDao.Properties.User_id.eq(currenUser.getUser_id()))
                .where(MedicineDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id()))
                .where(MedicineDao.Properties.Delete.eq(0))
                .where(MedicineDao.Properties.Record_date.ge(startTime + ":00"))
                .where(MedicineDao.Properties.Record_date.le(endTime + ":59"))
                .build().list();

        List<Nurse> nurseList = DBManager.getDaoInstance().getNurseDao().queryBuilder()
                .where(NurseDao.Properties.User_id.eq(currenUser.getUser_id()))
                .where(NurseDao.Properties.Baby_id.eq(currenUser.getCurrent_baby_id()))
                .where(NurseDao.Properties.Delete.eq(0))
                .where(NurseDao.Properties.Record_date.ge(startTime + ":00"))
                .where(NurseDao.Properties.Record_date.le(endTime + ":59"))
                .build().list();

        listener.onFinish(startTime, endTime, babyTemperatures, medicineList, nurseList);
    }

    /**
     * Empties every table through DBManager; nothing is uploaded first, so pending sync 0 rows are
     * lost.
     */
    public static void clearAllData() {
        DBManager.clearAllTableDatas();
    }


    /**
     * Single callback for every operation here; callers read the arguments by position. Depending
     * on the method it receives nothing, an int flag, a List of babies, one Baby, or start, end,
     * temperatures, medicines and nurses.
     */
    public interface OnDboperationFinishedListener {
        public void onFinish(Object... objects);
    }
}
