/*
 * Maps NotiMsg objects to rows of the NOTI_MSG table and back for the greenDAO AbstractDao base
 * class. Each row holds a message for a user: a message id, title, description, URL and date as
 * text, and an int state. MESSAGE_ID has no UNIQUE constraint, so the table itself does not stop
 * the same message id from being stored twice. The Properties ordinals, the column order, the bind
 * parameter numbers and the cursor offsets must stay aligned.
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

import com.zenrenix.android.tempmeasure.jp.db.entity.NotiMsg;

/**
 * DAO for table "NOTI_MSG".
 */
public class NotiMsgDao extends AbstractDao<NotiMsg, Long> {

    public static final String TABLENAME = "NOTI_MSG";

    /**
     * Ordinals 0 to 7 match the eight table columns and give the positions readEntity reads from
     * offset.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, int.class, "user_id", false, "USER_ID");
        /**
         * The Java field messageId is stored in the column MESSAGE_ID; queries must use this
         * Property or that column name, not the field name.
         */
        public final static Property MessageId = new Property(2, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
    }

    public NotiMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Only USER_ID and STATE are NOT NULL, since they back ints, and the five text columns accept
     * NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTI_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"MESSAGE_ID\" TEXT ," + // 2: messageId
                "\"TITLE\" TEXT ," + // 3: title
                "\"DESCRIPTION\" TEXT ," + // 4: description
                "\"URL\" TEXT ," + // 5: url
                "\"DATE\" TEXT ," + // 6: date
                "\"STATE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTI_MSG\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotiMsg entity) {
        // Clears the old bindings of the reused statement so that a skipped null field is written
        // as NULL.
        stmt.clearBindings();
        // Without an id, _id stays unbound and AUTOINCREMENT assigns it on insert.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getUser_id());
        if (entity.getMessageId() != null) {
            stmt.bindString(3, entity.getMessageId());
        }
        if (entity.getTitle() != null) {
            stmt.bindString(4, entity.getTitle());
        }
        if (entity.getDescription() != null) {
            stmt.bindString(5, entity.getDescription());
        }
        if (entity.getUrl() != null) {
            stmt.bindString(6, entity.getUrl());
        }
        if (entity.getDate() != null) {
            stmt.bindString(7, entity.getDate());
        }
        // state has ordinal 7 and binds as parameter 8, the last column; it is bound
        // unconditionally.
        stmt.bindLong(8, entity.getState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotiMsg entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Reads the _id at offset and returns null if it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public NotiMsg readEntity(Cursor cursor, int offset) {
        NotiMsg entity = new NotiMsg();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Reads eight columns starting at offset. For example, with offset 1, MESSAGE_ID comes from
     * column 3 and STATE from column 8. NULL text columns become null fields.
     */
    @Override
    public void readEntity(Cursor cursor, NotiMsg entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUser_id(cursor.getInt(offset + 1));
        entity.setMessageId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
    }

    /**
     * Writes the row id SQLite returned into the entity so that it now has a key.
     */
    @Override
    protected final Long updateKeyAfterInsert(NotiMsg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Tolerates a null entity by returning null, unlike hasKey.
     */
    @Override
    public Long getKey(NotiMsg entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NotiMsg entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class change existing NotiMsg instances, such as setting the
     * key after insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
