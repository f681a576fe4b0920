/*
 * Maps Medicine objects to rows of the MEDICINE table and back for the greenDAO AbstractDao base
 * class. Each row belongs to a user and a baby and holds a record date, an edit date, an int type,
 * free text, and two int columns, DELETE and SYNC. Column positions must agree across the
 * Properties ordinals, the CREATE TABLE list, the bind parameter numbers (ordinal plus one) and
 * the readEntity offsets.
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

import com.zenrenix.android.tempmeasure.jp.db.entity.Medicine;

/**
 * DAO for table "MEDICINE".
 */
public class MedicineDao extends AbstractDao<Medicine, Long> {

    public static final String TABLENAME = "MEDICINE";

    /**
     * Ordinals 0 to 8 follow the column order of the table, and readEntity reads each property at
     * offset plus its ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, int.class, "user_id", false, "USER_ID");
        public final static Property Baby_id = new Property(2, String.class, "baby_id", false, "BABY_ID");
        public final static Property Record_date = new Property(3, String.class, "record_date", false, "RECORD_DATE");
        public final static Property Edit_date = new Property(4, String.class, "edit_date", false, "EDIT_DATE");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Text = new Property(6, String.class, "text", false, "TEXT");
        /**
         * DELETE and TEXT are SQL words, so any hand-written SQL must wrap these column names in
         * double quotes, as the CREATE statement does.
         */
        public final static Property Delete = new Property(7, int.class, "delete", false, "DELETE");
        public final static Property Sync = new Property(8, int.class, "sync", false, "SYNC");
    }

    public MedicineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Quoting every column name lets the table use DELETE and TEXT as column names. The four int
     * fields map to NOT NULL columns.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDICINE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"BABY_ID\" TEXT ," + // 2: baby_id
                "\"RECORD_DATE\" TEXT ," + // 3: record_date
                "\"EDIT_DATE\" TEXT ," + // 4: edit_date
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"TEXT\" TEXT ," + // 6: text
                "\"DELETE\" INTEGER NOT NULL ," + // 7: delete
                "\"SYNC\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDICINE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Medicine entity) {
        // Clearing the reused statement first makes every null String field below end up as NULL
        // and not a stale value.
        stmt.clearBindings();
        // A null id leaves _id unbound, so AUTOINCREMENT fills it.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getUser_id());
        if (entity.getBaby_id() != null) {
            stmt.bindString(3, entity.getBaby_id());
        }
        if (entity.getRecord_date() != null) {
            stmt.bindString(4, entity.getRecord_date());
        }
        if (entity.getEdit_date() != null) {
            stmt.bindString(5, entity.getEdit_date());
        }
        stmt.bindLong(6, entity.getType());
        if (entity.getText() != null) {
            stmt.bindString(7, entity.getText());
        }
        // delete has ordinal 7 and binds as parameter 8, and sync binds as parameter 9; both are
        // ints and are bound unconditionally.
        stmt.bindLong(8, entity.getDelete());
        stmt.bindLong(9, entity.getSync());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Medicine entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Medicine readEntity(Cursor cursor, int offset) {
        Medicine entity = new Medicine();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Reads nine columns starting at offset. For example, with offset 4, TYPE comes from column 9
     * and SYNC from column 12. The NOT NULL int columns are read with getInt without a null check.
     */
    @Override
    public void readEntity(Cursor cursor, Medicine entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUser_id(cursor.getInt(offset + 1));
        entity.setBaby_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecord_date(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEdit_date(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDelete(cursor.getInt(offset + 7));
        entity.setSync(cursor.getInt(offset + 8));
    }

    /**
     * Copies the assigned row id into the entity so that the entity now has a key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Medicine entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Medicine entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Calls getId on the entity directly, so the entity must not be null.
     */
    @Override
    public boolean hasKey(Medicine entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class change existing Medicine instances, such as setting the
     * key after insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
