/*
 * Runs database work one request at a time on a single background looper thread, and holds the
 * app's greenDAO session. The static instance is created when the class loads, and its constructor
 * builds the thread and the handler that sendDBRequest uses. Requests run in the order they were
 * sent. setupDatabase must run before getDaoInstance or clearAllTableDatas is used, because
 * daoSession stays null until then.
 */
package com.zenrenix.android.tempmeasure.jp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zenrenix.android.tempmeasure.jp.db.greendao.DaoMaster;
import com.zenrenix.android.tempmeasure.jp.db.greendao.DaoSession;

public class DBManager {

    /**
     * Creating this instance at class load runs initDBManager, which assigns the static dbHandler.
     */
    private static DBManager dbManager = new DBManager();
    private static Handler dbHandler;

    /**
     * Each further instance would start another thread and overwrite the shared dbHandler.
     */
    public DBManager() {
        initDBManager();
    }

    private void initDBManager() {
        HandlerThread dbThread = new HandlerThread("db_thread");
        dbThread.start();
        dbHandler = new Handler(dbThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only sendDBRequest posts here, so msg.obj is always a DBRequest.
                DBRequest request = (DBRequest) msg.obj;
                request.dbOperation();
            }
        };
    }

    public static DBManager getInstance() {
        return dbManager;
    }


    public static void sendDBRequest(DBRequest request) {
        // Takes a pooled Message already targeted at dbHandler.
        Message msg = Message.obtain(dbHandler);
        msg.obj = request;
        dbHandler.sendMessage(msg);
    }


    private static DaoSession daoSession;

    public static void setupDatabase(Context context) {
        DBOpenHelper dbOpenHelper = new DBOpenHelper(context, "donge_ejiao.db", null);
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }



    public static DaoSession getDaoInstance() {
        return daoSession;
    }


    /**
     * Runs on the caller's thread, not the db thread, unless it is called from inside a DBRequest.
     */
    public static void clearAllTableDatas(){
        getDaoInstance().getBabyDao().deleteAll();
        getDaoInstance().getBabyTemperatureDao().deleteAll();
        getDaoInstance().getLoginDao().deleteAll();
        getDaoInstance().getMedicineDao().deleteAll();
        getDaoInstance().getNurseDao().deleteAll();
        getDaoInstance().getUserDao().deleteAll();
    }
}
