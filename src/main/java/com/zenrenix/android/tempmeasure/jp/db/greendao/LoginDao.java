/*
 * Maps Login objects to rows of the LOGIN table and back for the greenDAO AbstractDao base class.
 * Each row links a user id to a phone number and a password, both stored as plain TEXT columns.
 * USER_ID is UNIQUE, so the table holds at most one row per user id. The Properties ordinals,
 * column order, bind parameters and cursor positions must stay aligned.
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

import com.zenrenix.android.tempmeasure.jp.db.entity.Login;

/**
 * DAO for table "LOGIN".
 */
public class LoginDao extends AbstractDao<Login, Long> {

    public static final String TABLENAME = "LOGIN";

    /**
     * Property ordinals 0 to 3 match the four table columns in order and give the offsets
     * readEntity uses.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, int.class, "user_id", false, "USER_ID");
        public final static Property Phone_number = new Property(2, String.class, "phone_number", false, "PHONE_NUMBER");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
    }

    public LoginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * USER_ID is NOT NULL UNIQUE, so inserting a second row with a user id already present fails
     * with a constraint error instead of adding a duplicate.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL UNIQUE ," + // 1: user_id
                "\"PHONE_NUMBER\" TEXT ," + // 2: phone_number
                "\"PASSWORD\" TEXT );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Login entity) {
        // The statement is reused, so old bindings are cleared first, and a null phone number or
        // password is then stored as NULL.
        stmt.clearBindings();
        // With no id bound, AUTOINCREMENT assigns _id on insert.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        // user_id is a primitive and is bound unconditionally, which satisfies the NOT NULL
        // constraint.
        stmt.bindLong(2, entity.getUser_id());
        if (entity.getPhone_number() != null) {
            stmt.bindString(3, entity.getPhone_number());
        }
        if (entity.getPassword() != null) {
            stmt.bindString(4, entity.getPassword());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Login entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Reads the _id at offset, giving null for a NULL value.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Login readEntity(Cursor cursor, int offset) {
        Login entity = new Login();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Reads four columns starting at offset. For example, with offset 2, USER_ID comes from column
     * 3 and PASSWORD from column 5.
     */
    @Override
    public void readEntity(Cursor cursor, Login entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUser_id(cursor.getInt(offset + 1));
        entity.setPhone_number(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * Stores the row id from the insert in the entity so later updates target that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Login entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Login entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Needs a non-null entity, since it calls getId directly.
     */
    @Override
    public boolean hasKey(Login entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class write into existing Login instances, such as the key
     * after insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
