/*
 * Keeps ScoreRecord objects in SCORE_RECORD through greenDAO: package name, md5, version, server
 * tag and timestamp under an autoincrement _id that maps to rowId. bindValues fills an insert or
 * update statement from an entity, and readEntity builds or refreshes one from a cursor row.
 * updateKeyAfterInsert writes the new row id back, so getKey and hasKey then return it. Every
 * method depends on the shared order in which Property ordinal n is column n, bind index n + 1 and
 * cursor column offset + n.
 */
package com.valtazo.security.master.booster.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtazo.security.master.booster.appcache.ScoreRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SCORE_RECORD". Stored cloud answers for scanned apps.
 */
public class ScoreRecordDao extends AbstractDao<ScoreRecord, Long> {

    public static final String TABLENAME = "SCORE_RECORD";

    /**
     * Properties of entity ScoreRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Marked as the primary key and stored in _id; a null rowId means the object has been
         * neither inserted nor loaded.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Md5 = new Property(2, String.class, "md5", false, "MD5");
        /**
         * An int field backed by a NOT NULL column, so it always has a value.
         */
        public final static Property Version = new Property(3, int.class, "version", false, "VERSION");
        /**
         * Nullable text sitting between two NOT NULL numeric columns; its position still fixes
         * bind index 5 and cursor column offset + 4.
         */
        public final static Property ServerTag = new Property(4, String.class, "serverTag", false, "SERVER_TAG");
        public final static Property Timestamp = new Property(5, long.class, "timestamp", false, "TIMESTAMP");
    }

    public ScoreRecordDao(DaoConfig config) {
        super(config);
    }

    public ScoreRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // VERSION and TIMESTAMP are NOT NULL to match their primitive fields; the three text
        // columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SCORE_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"MD5\" TEXT," + // 2: md5
                "\"VERSION\" INTEGER NOT NULL," + // 3: version
                "\"SERVER_TAG\" TEXT," + // 4: serverTag
                "\"TIMESTAMP\" INTEGER NOT NULL);"); // 5: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCORE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScoreRecord entity) {
        // Cleared first because a compiled statement may be reused; null text fields are then left
        // unbound and store SQL NULL instead of an earlier entity's value.
        stmt.clearBindings();

        Long rowId = entity.rowId;
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String md5 = entity.md5;
        if (md5 != null) {
            stmt.bindString(3, md5);
        }
        // Always bound, with the int widened to a long.
        stmt.bindLong(4, entity.version);

        String serverTag = entity.serverTag;
        if (serverTag != null) {
            // serverTag at ordinal 4 goes to 1-based index 5.
            stmt.bindString(5, serverTag);
        }
        stmt.bindLong(6, entity.timestamp);
    }

    /**
     * Same bindings for Android's raw statement; both overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ScoreRecord entity) {
        stmt.clearBindings();

        Long rowId = entity.rowId;
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String md5 = entity.md5;
        if (md5 != null) {
            stmt.bindString(3, md5);
        }
        stmt.bindLong(4, entity.version);

        String serverTag = entity.serverTag;
        if (serverTag != null) {
            stmt.bindString(5, serverTag);
        }
        stmt.bindLong(6, entity.timestamp);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ScoreRecord readEntity(Cursor cursor, int offset) {
        // Example: at offset 0, a row with _id 5, MD5 NULL and VERSION 2 gives rowId 5, md5 null
        // and version 2; getInt needs no null check because VERSION is NOT NULL.
        ScoreRecord entity = new ScoreRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // md5
                cursor.getInt(offset + 3), // version
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // serverTag
                cursor.getLong(offset + 5) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScoreRecord entity, int offset) {
        // Overwrites all six fields of an existing object, key included.
        entity.rowId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.packageName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.md5 = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.version = cursor.getInt(offset + 3);
        entity.serverTag = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.timestamp = cursor.getLong(offset + 5);
    }

    @Override
    protected final Long updateKeyAfterInsert(ScoreRecord entity, long rowId) {
        // Stores the id SQLite assigned, for example 9, so hasKey returns true and later updates
        // address row 9.
        entity.rowId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ScoreRecord entity) {
        // Returns null for a null entity instead of failing.
        if (entity != null) {
            return entity.rowId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScoreRecord entity) {
        // Requires a non-null entity.
        return entity.rowId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
