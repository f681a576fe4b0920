/*
 * Exercises DbOperationService the way the screens call it. signIn and addBaby create an account
 * on the Backend and store the user, login and babies locally. The tests then change records and
 * check both the local tables and what the server returns. Uploads run behind the calls, so the
 * tests wait on rows' sync flags with the local await, which polls every 50 ms and fails after 10
 * seconds. Callback results are captured in small arrays. The last test runs
 * DBOpenHelper.onUpgrade on a hand-built old schema in memory.
 */
package com.zenrenix.android.tempmeasure.jp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.zenrenix.android.tempmeasure.jp.Backend;
import com.zenrenix.android.tempmeasure.jp.db.entity.Baby;
import com.zenrenix.android.tempmeasure.jp.db.entity.BabyTemperature;
import com.zenrenix.android.tempmeasure.jp.db.entity.BaseTable;
import com.zenrenix.android.tempmeasure.jp.db.entity.Login;
import com.zenrenix.android.tempmeasure.jp.db.entity.Medicine;
import com.zenrenix.android.tempmeasure.jp.db.entity.NotiMsg;
import com.zenrenix.android.tempmeasure.jp.db.entity.Nurse;
import com.zenrenix.android.tempmeasure.jp.db.entity.User;
import com.zenrenix.android.tempmeasure.jp.db.greendao.BabyDao;
import com.zenrenix.android.tempmeasure.jp.db.greendao.DaoMaster;
import com.zenrenix.android.tempmeasure.jp.db.greendao.DaoSession;
import com.zenrenix.android.tempmeasure.jp.db.greendao.MedicineDao;
import com.zenrenix.android.tempmeasure.jp.db.greendao.NurseDao;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.DeleteBabyReq;
import com.zenrenix.android.tempmeasure.jp.http.request.LoginReq;
import com.zenrenix.android.tempmeasure.jp.http.request.SingleGroupTempsReq;
import com.zenrenix.android.tempmeasure.jp.http.response.LoginResp;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.http.response.SingleGroupTempsResp;
import com.zenrenix.android.tempmeasure.jp.utils.EncryptUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The local database through DbOperationService, as the screens call it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    /**
     * signIn stores this password as typed in the Login row; it is hashed with lossEncryp only
     * when sent to the server.
     */
    private static final String PASSWORD = "abc12345";

    @Test
    public void loginRestoresSettingsAndBabiesSavedOnTheServer() throws Exception {
        String phone = signIn();
        Baby baby = addBaby("Momo");
        User user = DbOperationService.getCurrenUser();
        user.setIs_disconnect_alarm(0);
        // sync 0 marks the user row as unsent; the await holds until updateUser's upload sets it
        // back to 1, so the server has the settings before the local data is wiped.
        user.setSync(0);
        DbOperationService.updateUser(user);
        await(() -> DbOperationService.getCurrenUser().getSync() == 1);

        DbOperationService.clearAllData(); // sign out (SettingActivity), then sign in again as LoginActivity does
        // handleResult unwraps the server Response into its LoginResp body.
        LoginResp resp = NetWorkManager.getRequest().login(new LoginReq(phone, EncryptUtils.lossEncryp(PASSWORD)))
                .compose(ResponseTransformer.handleResult()).blockingFirst();
        // The id and token are stored under the same keys signIn uses, before
        // synchronisedataAfterLogin runs.
        SPUtils.getInstance().put("user_id", resp.getUserInfo().getUser_id().intValue());
        SPUtils.getInstance().put("auth_token", resp.getToken());
        Object[] finished = new Object[1];
        // The callback's first argument is copied out; it is asserted right after the call, so the
        // callback has run by the time synchronisedataAfterLogin returns.
        DbOperationService.synchronisedataAfterLogin(phone, PASSWORD, resp, o -> finished[0] = o[0]);

        assertEquals(1, finished[0]);
        user = DbOperationService.getCurrenUser();
        // Everything below comes back from the server: the baby is current again, repeat alarm
        // reads 1, and the disconnect flag keeps the 0 set above.
        assertEquals(baby.getBaby_id(), user.getCurrent_baby_id());
        assertEquals(1, user.getIs_repeat_alarm());
        assertEquals(0, user.getIs_disconnect_alarm());
        assertEquals("Momo", DbOperationService.getCurrentBabyInfo().getNick_name());
        assertEquals(phone, DbOperationService.getCurrenLogin().getPhone_number());
    }

    @Test
    public void currentBabyFollowsAddSwitchAndDelete() throws Exception {
        // The visitor's baby is stored straight through the DAO under the visitor id, so the last
        // check can show that syncing the signed-in user's babies leaves it alone.
        Baby visitorBaby = new Baby();
        visitorBaby.setUser_id(EncryptUtils.getVistorUserId());
        visitorBaby.setBaby_id("visitor-baby");
        DBManager.getDaoInstance().getBabyDao().insertOrReplace(visitorBaby);
        signIn();
        Baby a = addBaby("A");
        Baby b = addBaby("B");
        // The baby added last becomes current.
        assertEquals("B", DbOperationService.getCurrentBabyInfo().getNick_name());

        DbOperationService.switchCurrentBaby(a);
        // Switching rewrites the current user, so the test waits for sync to return to 1.
        await(() -> DbOperationService.getCurrenUser().getSync() == 1);
        assertEquals("A", DbOperationService.getCurrentBabyInfo().getNick_name());

        // BabyInfoActivity deletes on the server; MainActivity then syncs and makes the first baby left current
        deleteOnServer(a);
        List<Baby> left = syncBabies();
        assertEquals(1, left.size());
        DbOperationService.switchCurrentBaby(left.get(0));
        assertEquals(b.getBaby_id(), DbOperationService.getCurrentBabyInfo().getBaby_id());

        deleteOnServer(b);
        // With b deleted too, the user has no babies, while the visitor baby from the start is
        // still stored.
        assertEquals(0, syncBabies().size());
        assertEquals(1, DbOperationService.getBabiesByUserId(EncryptUtils.getVistorUserId()).size());
    }

    @Test
    public void unreadMessagesAndMarkingOneRead() {
        // The user id comes from the preference; message 13 has no user id set, so it stays out of
        // both lists.
        SPUtils.getInstance().put("user_id", 7);
        for (int id = 11; id <= 12; id++) {
            NotiMsg msg = new NotiMsg();
            msg.setUser_id(7);
            msg.setMessageId(String.valueOf(id));
            DbOperationService.inserMsg(msg);
        }
        NotiMsg other = new NotiMsg();
        other.setMessageId("13");
        DbOperationService.inserMsg(other);
        // Message 12 comes before 11 in the unread list.
        assertEquals("12", DbOperationService.getunreadMsgs().get(0).getMessageId());
        assertEquals(2, DbOperationService.getunreadMsgs().size());

        DbOperationService.updateMsgStateToRead(11);
        // An id with no stored message changes nothing and does not throw.
        DbOperationService.updateMsgStateToRead(99); // a push opened whose message was never stored
        assertEquals(1, DbOperationService.getunreadMsgs().size());
        assertEquals("12", DbOperationService.getunreadMsgs().get(0).getMessageId());
        // Read messages stay in getMessageList, which still counts both of user 7's messages.
        assertEquals(2, DbOperationService.getMessageList().size());
    }

    @Test
    public void medicineAndNurseRecordsSaveEditAndDeleteWithSync() throws Exception {
        signIn();
        Baby baby = addBaby("Rin");
        Medicine medicine = new Medicine();
        medicine.setUser_id(SPUtils.getInstance().getInt("user_id"));
        medicine.setBaby_id(baby.getBaby_id());
        medicine.setType(1);
        // A null old record saves medicine as new; the edit below passes the old record first.
        DbOperationService.insertOrReplaceMedinfo(null, medicine);
        Nurse nurse = new Nurse();
        nurse.setUser_id(medicine.getUser_id());
        nurse.setBaby_id(baby.getBaby_id());
        nurse.setType(4);
        nurse.setRecord_date(medicine.getRecord_date());
        DbOperationService.insertOrReplaceNurseInfo(null, nurse);
        // getRecordList merges medicine and nurse rows into one BaseTable list.
        assertEquals(2, DbOperationService.getRecordList().size());
        await(LocalDataTest::allSynced);

        // The edit is a new object that reuses the original's id, user, baby and dates with other
        // field values.
        Medicine edited = new Medicine(medicine.getId(), medicine.getUser_id(), baby.getBaby_id(), medicine.getRecord_date(),
                medicine.getEdit_date(), 9, "night", 0, 1);
        DbOperationService.insertOrReplaceMedinfo(medicine, edited);
        List<BaseTable> records = DbOperationService.getRecordList();
        assertEquals(2, records.size());
        assertTrue(records.contains(edited) && records.contains(nurse));
        // After the replace, no medicine row loads under the original id, yet the edited record is
        // listed.
        assertNull(DBManager.getDaoInstance().getMedicineDao().load(medicine.getId()));
        await(LocalDataTest::allSynced);

        DbOperationService.deleteMedicine(edited);
        DbOperationService.deleteNurse(nurse);
        assertEquals(0, DbOperationService.getRecordList().size());
        await(LocalDataTest::allSynced);
        // Deleted records leave getRecordList, but both rows remain stored across the two tables.
        assertEquals(2, DBManager.getDaoInstance().getMedicineDao().count() + DBManager.getDaoInstance().getNurseDao().count());
    }

    @Test
    public void historyGroupFromServerIsStoredOnce() throws Exception {
        signIn();
        Baby baby = addBaby("Ken");
        int userId = SPUtils.getInstance().getInt("user_id");
        for (String time : new String[]{"08:00", "08:01"}) {
            // Two readings one minute apart on the same day, with a null id so the DAO assigns
            // one.
            BabyTemperature t = new BabyTemperature(null, userId, baby.getBaby_id(), "37.10", "2024-05-01 " + time, "2024-05-01", 0);
            DbOperationService.insertTemp(t);
        }
        Medicine medicine = new Medicine(null, userId, baby.getBaby_id(), "2024-05-01 09:30:00", null, 2, "", 0, 0);
        DbOperationService.insertOrReplaceMedinfo(null, medicine);
        // All readings and records must reach the server before the history group is fetched.
        await(() -> DBManager.getDaoInstance().getBabyTemperatureDao().queryBuilder().list().stream().allMatch(t -> t.getSync() == 1)
                && allSynced());

        SingleGroupTempsReq req = new SingleGroupTempsReq();
        req.setToken(SPUtils.getInstance().getString("auth_token"));
        req.setBaby_id(baby.getBaby_id());
        req.setStart("2024-05-01 00:00");
        req.setEnd("2024-05-01 23:59");
        // The same group is fetched and stored twice. The counts after the loop show the second
        // visit added no duplicate rows.
        for (int visit = 0; visit < 2; visit++) {
            SingleGroupTempsResp resp = NetWorkManager.getRequest().getGroupTemps(req).compose(ResponseTransformer.handleResult()).blockingFirst();
            Object[] shown = new Object[5];
            // The callback passes five values; slot 2 holds the readings and slot 3 the medicine
            // records.
            DbOperationService.insertHistoryGroup(req, resp, o -> System.arraycopy(o, 0, shown, 0, 5));
            assertEquals(2, ((List<?>) shown[2]).size());
            assertEquals(1, ((List<?>) shown[3]).size());
        }
        assertEquals(2, DBManager.getDaoInstance().getBabyTemperatureDao().count());
        assertEquals(1, DBManager.getDaoInstance().getMedicineDao().count());
        assertEquals(3, DbOperationService.getHistoryGroupsDateTimeList().size());
    }

    @Test
    public void upgradeKeepsRowsOfRemainingColumns() {
        // create(null) opens a throwaway in-memory database that stands in for an older install.
        SQLiteDatabase old = SQLiteDatabase.create(null);
        // This USER table lacks some current entity columns and has an extra GONE column.
        old.execSQL("CREATE TABLE \"USER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"USER_ID\" INTEGER NOT NULL UNIQUE,"
                + " \"CURRENT_BABY_ID\" TEXT, \"ALARM_TEMPERATURE\" TEXT, \"ALARM_INTERVAL\" INTEGER NOT NULL,"
                + " \"IS_ALARM\" INTEGER NOT NULL, \"IS_REPEAT_ALARM\" INTEGER NOT NULL, \"SYNC\" INTEGER NOT NULL, \"GONE\" TEXT)");
        // Values in column order: row 1, user 5, baby b1, temperature 38.00, interval 60, alarm 1,
        // repeat 0, sync 1, GONE x.
        old.execSQL("INSERT INTO \"USER\" VALUES (1, 5, 'b1', '38.00', 60, 1, 0, 1, 'x')");
        // BABY has no MACID column, so the upgrade must add it empty.
        old.execSQL("CREATE TABLE \"BABY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"USER_ID\" INTEGER NOT NULL,"
                + " \"BABY_ID\" TEXT UNIQUE, \"NICK_NAME\" TEXT)");
        old.execSQL("INSERT INTO \"BABY\" VALUES (1, 5, 'b1', 'Momo')");

        // onUpgrade is called directly on the wrapped database, from version 1 to 2.
        new DBOpenHelper(RuntimeEnvironment.getApplication(), null, null).onUpgrade(new StandardDatabase(old), 1, 2);

        // A DaoMaster on the same database reads the migrated rows through the generated DAOs.
        DaoSession session = new DaoMaster(old).newSession();
        User user = session.getUserDao().queryBuilder().unique();
        assertEquals("b1", user.getCurrent_baby_id());
        assertEquals("38.00", user.getAlarm_temperature());
        assertEquals(60, user.getAlarm_interval());
        // Kept columns hold their old values, including repeat 0.
        assertEquals(0, user.getIs_repeat_alarm());
        Baby baby = session.getBabyDao().queryBuilder().where(BabyDao.Properties.Baby_id.eq("b1")).unique();
        assertEquals("Momo", baby.getNick_name());
        // macid, which the old table lacked, reads null.
        assertNull(baby.getMacid());
        // MEDICINE was absent from the old schema; after the upgrade it exists and is empty.
        assertEquals(0, session.getMedicineDao().count());
        old.close();
    }

    /**
     * True once no medicine or nurse row still has sync 0.
     */
    private static boolean allSynced() {
        return DBManager.getDaoInstance().getMedicineDao().queryBuilder().where(MedicineDao.Properties.Sync.eq(0)).count() == 0
                && DBManager.getDaoInstance().getNurseDao().queryBuilder().where(NurseDao.Properties.Sync.eq(0)).count() == 0;
    }

    /** Registers a new account on the server and stores it as RegisterActivity does; returns the phone number. */
    private static String signIn() throws Exception {
        String phone = Backend.newPhone();
        // The register answer carries both the userId and the token stored below.
        JsonObject resp = Backend.start().register(phone, PASSWORD);
        int userId = resp.get("userId").getAsInt();
        SPUtils.getInstance().put("auth_token", resp.get("token").getAsString());
        SPUtils.getInstance().put("user_status", true);
        SPUtils.getInstance().put("user_id", userId);
        User user = new User();
        user.setUser_id(userId);
        // sync 1 counts the new user as already on the server.
        user.setSync(1);
        Login login = new Login();
        login.setUser_id(userId);
        login.setPhone_number(phone);
        login.setPassword(PASSWORD);
        DbOperationService.insertUserInfo(user, login);
        return phone;
    }

    /** Saves a new baby as BabyInfoActivity does and waits until it and the user are on the server. */
    private static Baby addBaby(String name) throws InterruptedException {
        Baby baby = new Baby();
        baby.setNick_name(name);
        // baby_id is never set here but is read after the call, so insertOrReplaceBabyInfo fills
        // it in on the passed object.
        DbOperationService.insertOrReplaceBabyInfo(baby, o -> { });
        // Adding a baby also rewrites the user, so both rows are awaited back to sync 1.
        await(() -> DbOperationService.getByBabyId(baby.getBaby_id()).getSync() == 1 && DbOperationService.getCurrenUser().getSync() == 1);
        return baby;
    }

    private static void deleteOnServer(Baby baby) {
        DeleteBabyReq req = new DeleteBabyReq();
        req.setToken(SPUtils.getInstance().getString("auth_token"));
        req.setBaby_id(baby.getBaby_id());
        // Only the server copy is deleted; local rows change when syncBabies runs.
        NetWorkManager.getRequest().deleteBaby(req).compose(ResponseTransformer.handleResult()).blockingFirst();
    }

    @SuppressWarnings("unchecked")
    private static List<Baby> syncBabies() throws InterruptedException {
        List<Baby> babies = new ArrayList<>();
        boolean[] done = new boolean[1];
        // The callback's first argument is the user's baby list, and done records that the
        // callback ran so the test can wait for it.
        DbOperationService.synchroniseAndGetBabyData(SPUtils.getInstance().getInt("user_id"), o -> {
            babies.addAll((List<Baby>) o[0]);
            done[0] = true;
        });
        await(() -> done[0]);
        return babies;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 seconds out; the condition is checked every 50 ms, and the test fails
        // with "timed out" once the deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
