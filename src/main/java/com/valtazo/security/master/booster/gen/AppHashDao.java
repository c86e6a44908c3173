/*
 * Maps RecordEntry objects to and from the four-column APP_HASH table for greenDAO. createTable
 * and dropTable manage the schema. bindValues copies an entity's fields into a prepared statement
 * by 1-based position. readEntity builds or refills an entity from a cursor by offset plus column
 * index. The key methods let greenDAO treat rowId as the primary key and fill it in after an
 * insert. The Properties ordinals, the CREATE statement, the bind positions and the cursor indexes
 * must all keep the same column order.
 */
package com.valtazo.security.master.booster.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtazo.security.master.booster.appcache.RecordEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_HASH". Rows of the history repository: a source and the target stored for it, with the time it was stored.
 */
public class AppHashDao extends AbstractDao<RecordEntry, Long> {

    public static final String TABLENAME = "APP_HASH";

    /**
     * Properties of entity RecordEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the pk flag true makes rowId the key column _id; each ordinal is also the
         * cursor index that readEntity adds to offset.
         */
        public final static Property rowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property source = new Property(1, String.class, "source", false, "SOURCE");
        public final static Property target = new Property(2, String.class, "target", false, "TARGET");
        public final static Property timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
    }

    public AppHashDao(DaoConfig config) {
        super(config);
    }

    public AppHashDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS and does nothing on
        // an existing table; with false it fails when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_HASH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"SOURCE\" TEXT," + // 1: source
                "\"TARGET\" TEXT," + // 2: target
                "\"TIMESTAMP\" INTEGER NOT NULL);"); // 3: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_HASH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordEntry entity) {
        // Cleared first because null fields are skipped below; otherwise a reused statement would
        // keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();

        Long rowId = entity.rowId;
        // A null rowId leaves slot 1 NULL, and SQLite then assigns the next AUTOINCREMENT id on
        // insert.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String source = entity.source;
        if (source != null) {
            stmt.bindString(2, source);
        }

        String target = entity.target;
        if (target != null) {
            stmt.bindString(3, target);
        }
        // timestamp is a primitive and is always bound, which keeps the NOT NULL column satisfied.
        stmt.bindLong(4, entity.timestamp);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordEntry entity) {
        // Makes the same bindings as the DatabaseStatement overload, so any column change must be
        // made in both.
        stmt.clearBindings();

        Long rowId = entity.rowId;
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String source = entity.source;
        if (source != null) {
            stmt.bindString(2, source);
        }

        String target = entity.target;
        if (target != null) {
            stmt.bindString(3, target);
        }
        stmt.bindLong(4, entity.timestamp);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the start of this entity's columns, and gives null for a
        // NULL value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RecordEntry readEntity(Cursor cursor, int offset) {
        // Example: with offset 0 the four values come from cursor columns 0 to 3; with offset 4
        // they come from columns 4 to 7.
        RecordEntry entity = new RecordEntry( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // source
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // target
                cursor.getLong(offset + 3) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecordEntry entity, int offset) {
        entity.rowId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.source = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.target = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.timestamp = cursor.getLong(offset + 3);
    }

    @Override
    protected final Long updateKeyAfterInsert(RecordEntry entity, long rowId) {
        // Writes SQLite's new row id back into the entity, so later update or delete calls can
        // find the row by key.
        entity.rowId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(RecordEntry entity) {
        if (entity != null) {
            return entity.rowId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecordEntry entity) {
        // False while rowId is null, that is, for an entity that has no row id yet.
        return entity.rowId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
