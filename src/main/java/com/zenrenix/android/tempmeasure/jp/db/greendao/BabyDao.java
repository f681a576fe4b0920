/*
 * Maps Baby objects to rows of the BABY table and back for the greenDAO AbstractDao base class,
 * which calls these methods when it inserts, updates, loads or deletes entities. Column order is
 * fixed in four places that must agree: the Properties ordinals, the CREATE TABLE column list, the
 * parameter numbers in bindValues (ordinal plus one, since statement parameters start at 1), and
 * the cursor positions in readEntity (offset plus ordinal). The _id row id is the key. An entity
 * with a null id gets its id from SQLite on insert, and updateKeyAfterInsert copies it back into
 * the entity.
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

import com.zenrenix.android.tempmeasure.jp.db.entity.Baby;

/**
 * DAO for table "BABY".
 */
public class BabyDao extends AbstractDao<Baby, Long> {

    public static final String TABLENAME = "BABY";

    /**
     * Column descriptors used to build queries. The first number is the column's position and must
     * match its place in the table definition and in readEntity, and the true flag marks Id as the
     * primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, int.class, "user_id", false, "USER_ID");
        public final static Property Baby_id = new Property(2, String.class, "baby_id", false, "BABY_ID");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Nick_name = new Property(4, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Gender = new Property(5, int.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(6, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Weight = new Property(7, String.class, "weight", false, "WEIGHT");
        public final static Property Height = new Property(8, int.class, "height", false, "HEIGHT");
        public final static Property Macid = new Property(9, String.class, "macid", false, "MACID");
        public final static Property Sync = new Property(10, int.class, "sync", false, "SYNC");
    }

    public BabyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists false the statement fails if BABY already exists. BABY_ID is UNIQUE, so
     * inserting a second row with the same non-null baby_id fails, while SQLite still allows
     * several rows whose BABY_ID is NULL. The int fields map to NOT NULL columns because a Java
     * int can never be null.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BABY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"BABY_ID\" TEXT UNIQUE ," + // 2: baby_id
                "\"AVATAR\" TEXT ," + // 3: avatar
                "\"NICK_NAME\" TEXT ," + // 4: nick_name
                "\"GENDER\" INTEGER NOT NULL ," + // 5: gender
                "\"BIRTHDAY\" TEXT ," + // 6: birthday
                "\"WEIGHT\" TEXT ," + // 7: weight
                "\"HEIGHT\" INTEGER NOT NULL ," + // 8: height
                "\"MACID\" TEXT ," + // 9: macid
                "\"SYNC\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BABY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Baby entity) {
        // The statement is reused across entities, so clearing first makes every parameter left
        // unbound below go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // A null id leaves parameter 1 unbound, so AUTOINCREMENT picks the next row id for a new
        // row.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        // Each primitive field is bound unconditionally, while each nullable String field is bound
        // only when set.
        stmt.bindLong(2, entity.getUser_id());
        if (entity.getBaby_id() != null) {
            stmt.bindString(3, entity.getBaby_id());
        }
        if (entity.getAvatar() != null) {
            stmt.bindString(4, entity.getAvatar());
        }
        if (entity.getNick_name() != null) {
            stmt.bindString(5, entity.getNick_name());
        }
        stmt.bindLong(6, entity.getGender());
        if (entity.getBirthday() != null) {
            stmt.bindString(7, entity.getBirthday());
        }
        if (entity.getWeight() != null) {
            stmt.bindString(8, entity.getWeight());
        }
        stmt.bindLong(9, entity.getHeight());
        if (entity.getMacid() != null) {
            stmt.bindString(10, entity.getMacid());
        }
        // SYNC has ordinal 10, so it binds as parameter 11, the last of the eleven columns.
        stmt.bindLong(11, entity.getSync());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Baby entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * The column at offset holds _id, so this reads just the key and gives null when it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Baby readEntity(Cursor cursor, int offset) {
        Baby entity = new Baby();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Fills an existing entity from the current cursor row, where this entity's columns begin at
     * offset. For example, with offset 3, USER_ID is read from column 4 and SYNC from column 13.
     * Int columns use getInt, which would yield 0 for a NULL, but the NOT NULL constraints keep
     * those columns filled.
     */
    @Override
    public void readEntity(Cursor cursor, Baby entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUser_id(cursor.getInt(offset + 1));
        entity.setBaby_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNick_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.getInt(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWeight(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHeight(cursor.getInt(offset + 8));
        entity.setMacid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSync(cursor.getInt(offset + 10));
    }

    /**
     * Receives the row id SQLite assigned on insert; storing it in the entity lets later update
     * and delete calls find the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Baby entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Baby entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Dereferences entity, so the caller must pass a non-null one; getKey, by contrast, returns
     * null for a null entity.
     */
    @Override
    public boolean hasKey(Baby entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class set fields on an existing instance, such as the key after
     * insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
