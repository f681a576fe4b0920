/*
 * Maps User entities, one row of alarm settings per user, to the USER SQLite table through
 * greenDAO. Statement parameters 1 to 9 are filled by bindValues in the same order as the CREATE
 * TABLE columns and the Properties ordinals. readEntity reads the same layout back from a cursor
 * at a given offset. After an insert, updateKeyAfterInsert puts the new row id on the entity.
 * Adding or reordering a column means changing the schema string, the descriptors, the bind
 * indexes and the cursor offsets together.
 */
package com.zenrenix.android.tempmeasure.jp.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zenrenix.android.tempmeasure.jp.db.entity.User;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Query descriptors whose first argument is the column ordinal and whose last is the SQL name.
     * Only Id is flagged as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, int.class, "user_id", false, "USER_ID");
        public final static Property Current_baby_id = new Property(2, String.class, "current_baby_id", false, "CURRENT_BABY_ID");
        public final static Property Alarm_temperature = new Property(3, String.class, "alarm_temperature", false, "ALARM_TEMPERATURE");
        public final static Property Alarm_interval = new Property(4, int.class, "alarm_interval", false, "ALARM_INTERVAL");
        public final static Property Is_alarm = new Property(5, int.class, "is_alarm", false, "IS_ALARM");
        public final static Property Is_repeat_alarm = new Property(6, int.class, "is_repeat_alarm", false, "IS_REPEAT_ALARM");
        public final static Property Is_disconnect_alarm = new Property(7, int.class, "is_disconnect_alarm", false, "IS_DISCONNECT_ALARM");
        public final static Property Sync = new Property(8, int.class, "sync", false, "SYNC");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS clause is added only when asked for, which makes the call repeatable
        // on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_ID is UNIQUE, so inserting a second row with the same user_id fails with a
        // constraint error instead of adding a duplicate. The IS_ flags and the alarm interval are
        // NOT NULL integers, while CURRENT_BABY_ID and ALARM_TEMPERATURE may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL UNIQUE ," + // 1: user_id
                "\"CURRENT_BABY_ID\" TEXT ," + // 2: current_baby_id
                "\"ALARM_TEMPERATURE\" TEXT ," + // 3: alarm_temperature
                "\"ALARM_INTERVAL\" INTEGER NOT NULL ," + // 4: alarm_interval
                "\"IS_ALARM\" INTEGER NOT NULL ," + // 5: is_alarm
                "\"IS_REPEAT_ALARM\" INTEGER NOT NULL ," + // 6: is_repeat_alarm
                "\"IS_DISCONNECT_ALARM\" INTEGER NOT NULL ," + // 7: is_disconnect_alarm
                "\"SYNC\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Parameters are reset to NULL because null strings and a null id are not bound below, so
        // a reused statement must not keep the last entity's values.
        stmt.clearBindings();
        // An unbound id stays NULL, so AUTOINCREMENT picks the key on insert.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getUser_id());
        if (entity.getCurrent_baby_id() != null) {
            stmt.bindString(3, entity.getCurrent_baby_id());
        }
        if (entity.getAlarm_temperature() != null) {
            stmt.bindString(4, entity.getAlarm_temperature());
        }
        // The alarm interval and the three flags are ints and are bound on every call; they end up
        // in parameters 5 to 8.
        stmt.bindLong(5, entity.getAlarm_interval());
        stmt.bindLong(6, entity.getIs_alarm());
        stmt.bindLong(7, entity.getIs_repeat_alarm());
        stmt.bindLong(8, entity.getIs_disconnect_alarm());
        stmt.bindLong(9, entity.getSync());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Adapts the Android statement to greenDAO's interface so one routine binds both kinds.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the primary key from the first column of the slice and returns null for NULL.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Column offset plus n fills property n; for example, with offset 0, IS_DISCONNECT_ALARM
        // comes from column 7. The int columns skip the null check because the schema makes them
        // NOT NULL.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUser_id(cursor.getInt(offset + 1));
        entity.setCurrent_baby_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlarm_temperature(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlarm_interval(cursor.getInt(offset + 4));
        entity.setIs_alarm(cursor.getInt(offset + 5));
        entity.setIs_repeat_alarm(cursor.getInt(offset + 6));
        entity.setIs_disconnect_alarm(cursor.getInt(offset + 7));
        entity.setSync(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Copies the SQLite row id onto the entity so it can be updated or deleted afterwards, and
        // returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO run updates on existing User rows.
        return true;
    }
}
