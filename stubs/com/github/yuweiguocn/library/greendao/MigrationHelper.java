// Stand-in for GreenDaoUpgradeHelper's MigrationHelper (not served here): keeps the rows of every listed
// table across a schema upgrade, for the columns that exist before and after it.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
            Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // 1. copy each existing table to <table>_TEMP
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (exists(db, table)) {
                db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
                db.execSQL("CREATE TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
                tables.add(table);
            }
        }
        // 2. recreate every table in the new schema
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        // 3. copy back the columns both schemas have; new NOT NULL columns without a default get 0
        for (String table : tables) {
            List<String> old = new ArrayList<>();
            for (String[] c : columns(db, table + "_TEMP")) {
                old.add(c[0]);
            }
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            for (String[] c : columns(db, table)) {
                boolean kept = old.contains(c[0]);
                if (!kept && !"1".equals(c[1])) {
                    continue;
                }
                String sep = into.length() > 0 ? "," : "";
                into.append(sep).append('"').append(c[0]).append('"');
                select.append(sep).append(kept ? "\"" + c[0] + "\"" : "0");
            }
            db.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + select + " FROM \"" + table + "_TEMP\"");
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    private static boolean exists(Database db, String table) {
        try (Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    /** name and "1" when NOT NULL without a default, per column */
    private static List<String[]> columns(Database db, String table) {
        List<String[]> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (c.moveToNext()) {
                boolean required = c.getInt(c.getColumnIndex("notnull")) == 1 && c.isNull(c.getColumnIndex("dflt_value"));
                list.add(new String[]{c.getString(c.getColumnIndex("name")), required ? "1" : "0"});
            }
        }
        return list;
    }
}
