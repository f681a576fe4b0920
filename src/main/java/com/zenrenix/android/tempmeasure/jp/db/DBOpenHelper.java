/*
 * Opens the greenDAO database through DaoMaster's open helper. When the schema version rises, it
 * migrates the tables with MigrationHelper. The listener passes the drop and create steps back to
 * DaoMaster, while MigrationHelper copies the existing rows of the listed DAO tables into the new
 * schema.
 */
package com.zenrenix.android.tempmeasure.jp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenrenix.android.tempmeasure.jp.db.greendao.BabyDao;
import com.zenrenix.android.tempmeasure.jp.db.greendao.BabyTemperatureDao;
import com.zenrenix.android.tempmeasure.jp.db.greendao.DaoMaster;
import com.zenrenix.android.tempmeasure.jp.db.greendao.LoginDao;
import com.zenrenix.android.tempmeasure.jp.db.greendao.MedicineDao;
import com.zenrenix.android.tempmeasure.jp.db.greendao.NotiMsgDao;
import com.zenrenix.android.tempmeasure.jp.db.greendao.NurseDao;
import com.zenrenix.android.tempmeasure.jp.db.greendao.UserDao;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class DBOpenHelper extends DaoMaster.OpenHelper {

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Equal or lower versions skip migration entirely.
        if (newVersion > oldVersion) {
            // MigrationHelper calls onDropAllTables and then onCreateAllTables, so every DaoMaster
            // table is rebuilt from the current schema.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onDropAllTables(Database db, boolean ifExists) {
                    DaoMaster.dropAllTables(db, ifExists);
                }

                @Override
                public void onCreateAllTables(Database db, boolean ifNotExists) {
                    DaoMaster.createAllTables(db, ifNotExists);
                }

            },
                    BabyDao.class,
                    BabyTemperatureDao.class,
                    LoginDao.class,
                    MedicineDao.class,
                    NotiMsgDao.class,
                    NurseDao.class,
                    UserDao.class);
        }
    }
}
