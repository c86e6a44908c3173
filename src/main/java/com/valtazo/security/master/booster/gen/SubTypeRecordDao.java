/*
 * Saves ItemRecord objects in SUB_TYPE_RECORD through greenDAO, with recordId as an autoincrement
 * key in _id and title, type and path as data columns. bindValues writes those four fields into a
 * statement, and readEntity turns a cursor row into a new or existing object. updateKeyAfterInsert
 * copies the id SQLite assigns back into recordId, so getKey and hasKey work afterwards. Property
 * ordinal n, column n, bind index n + 1 and cursor column offset + n must stay aligned.
 */
package com.valtazo.security.master.booster.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtazo.security.master.booster.appcache.ItemRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SUB_TYPE_RECORD". Stored problem items: title, type and path. The other fields of ItemRecord are not stored.
 */
public class SubTypeRecordDao extends AbstractDao<ItemRecord, Long> {

    public static final String TABLENAME = "SUB_TYPE_RECORD";

    /**
     * Properties of entity ItemRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key stored in _id; it is null until an insert assigns it or a load fills it.
         */
        public final static Property RecordId = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        /**
         * An int field held in a NOT NULL column.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
    }

    public SubTypeRecordDao(DaoConfig config) {
        super(config);
    }

    public SubTypeRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Apart from the key, TYPE is the only column that rejects NULL, matching its primitive
        // field.
        db.execSQL("CREATE TABLE " + constraint + "\"SUB_TYPE_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordId
                "\"TITLE\" TEXT," + // 1: title
                "\"TYPE\" INTEGER NOT NULL," + // 2: type
                "\"PATH\" TEXT);"); // 3: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUB_TYPE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ItemRecord entity) {
        // Cleared first because a compiled statement may be reused; a null title or path then
        // stays SQL NULL rather than taking the last entity's value.
        stmt.clearBindings();

        Long recordId = entity.recordId;
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
        // Always bound; the int type is widened for bindLong.
        stmt.bindLong(3, entity.type);

        String path = entity.path;
        if (path != null) {
            stmt.bindString(4, path);
        }
    }

    /**
     * Same bindings for Android's raw statement; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ItemRecord entity) {
        stmt.clearBindings();

        Long recordId = entity.recordId;
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.type);

        String path = entity.path;
        if (path != null) {
            stmt.bindString(4, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ItemRecord readEntity(Cursor cursor, int offset) {
        // Example: at offset 2 in a joined cursor, recordId comes from column 2, title from 3,
        // type from 4 and path from 5.
        ItemRecord entity = new ItemRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.getInt(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // path
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ItemRecord entity, int offset) {
        // Refreshes an existing object in place using the same mapping.
        entity.recordId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.type = cursor.getInt(offset + 2);
        entity.path = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    @Override
    protected final Long updateKeyAfterInsert(ItemRecord entity, long rowId) {
        // After an insert that SQLite stores as row 15, recordId becomes 15 and hasKey returns
        // true.
        entity.recordId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ItemRecord entity) {
        // A null entity gives null.
        if (entity != null) {
            return entity.recordId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ItemRecord entity) {
        // Requires a non-null entity.
        return entity.recordId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
