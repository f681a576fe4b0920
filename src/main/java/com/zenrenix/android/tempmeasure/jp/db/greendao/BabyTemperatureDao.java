/*
 * Maps BabyTemperature objects to rows of the BABY_TEMPERATURE table and back for the greenDAO
 * AbstractDao base class. Each row holds one reading for a user and baby, with the temperature,
 * the date-time and the date all stored as text. BABY_ID carries no UNIQUE constraint here, so
 * many readings can share one baby_id. The Properties ordinals, the CREATE TABLE column order, the
 * bind parameter numbers (ordinal plus one) and the readEntity cursor positions (offset plus
 * ordinal) must all stay in step.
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

import com.zenrenix.android.tempmeasure.jp.db.entity.BabyTemperature;

/**
 * DAO for table "BABY_TEMPERATURE".
 */
public class BabyTemperatureDao extends AbstractDao<BabyTemperature, Long> {

    public static final String TABLENAME = "BABY_TEMPERATURE";

    /**
     * The first number is the column's position, used by readEntity as offset plus that number; Id
     * is flagged as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, int.class, "user_id", false, "USER_ID");
        public final static Property Baby_id = new Property(2, String.class, "baby_id", false, "BABY_ID");
        public final static Property Temperature = new Property(3, String.class, "temperature", false, "TEMPERATURE");
        public final static Property Date_time = new Property(4, String.class, "date_time", false, "DATE_TIME");
        public final static Property Date = new Property(5, String.class, "date", false, "DATE");
        public final static Property Sync = new Property(6, int.class, "sync", false, "SYNC");
    }

    public BabyTemperatureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates seven columns. Only USER_ID and SYNC are NOT NULL, because they back Java ints, and
     * the text columns accept NULL for unset fields.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BABY_TEMPERATURE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"BABY_ID\" TEXT ," + // 2: baby_id
                "\"TEMPERATURE\" TEXT ," + // 3: temperature
                "\"DATE_TIME\" TEXT ," + // 4: date_time
                "\"DATE\" TEXT ," + // 5: date
                "\"SYNC\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BABY_TEMPERATURE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BabyTemperature entity) {
        // Clears the earlier bindings of this reused statement, so any field skipped below is
        // written as NULL.
        stmt.clearBindings();
        // Leaving parameter 1 unbound for a new entity lets AUTOINCREMENT assign _id.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getUser_id());
        if (entity.getBaby_id() != null) {
            stmt.bindString(3, entity.getBaby_id());
        }
        if (entity.getTemperature() != null) {
            stmt.bindString(4, entity.getTemperature());
        }
        if (entity.getDate_time() != null) {
            stmt.bindString(5, entity.getDate_time());
        }
        if (entity.getDate() != null) {
            stmt.bindString(6, entity.getDate());
        }
        // SYNC has ordinal 6, so it binds as parameter 7, the last column.
        stmt.bindLong(7, entity.getSync());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BabyTemperature entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Reads only the _id column at offset and returns null when it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public BabyTemperature readEntity(Cursor cursor, int offset) {
        BabyTemperature entity = new BabyTemperature();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Reads the seven columns starting at offset into the given entity. For example, with offset
     * 0, TEMPERATURE comes from column 3 and SYNC from column 6. NULL text columns become null
     * fields.
     */
    @Override
    public void readEntity(Cursor cursor, BabyTemperature entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUser_id(cursor.getInt(offset + 1));
        entity.setBaby_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTemperature(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate_time(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSync(cursor.getInt(offset + 6));
    }

    /**
     * Copies the row id SQLite assigned into the entity so it now counts as stored.
     */
    @Override
    protected final Long updateKeyAfterInsert(BabyTemperature entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BabyTemperature entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Throws NullPointerException for a null entity, because it calls getId on it without a check.
     */
    @Override
    public boolean hasKey(BabyTemperature entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true allows the base class to change existing instances, for example to set the
     * key after insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
