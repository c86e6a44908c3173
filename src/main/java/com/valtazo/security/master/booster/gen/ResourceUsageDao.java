/*
 * Persists SessionRecord objects in RESOURCE_USAGE through greenDAO, keyed by rowId in an
 * autoincrement _id column. bindValues writes the six fields into an insert or update statement,
 * and readEntity builds or refreshes an object from a cursor row. updateKeyAfterInsert stores the
 * id SQLite assigns, so getKey and hasKey see it afterwards. All methods rely on the same order:
 * Property ordinal n, column n, bind index n + 1 and cursor column offset + n.
 */
package com.valtazo.security.master.booster.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtazo.security.master.booster.data.ResultTypes.SessionRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RESOURCE_USAGE". Per-app task history. The active flag of SessionRecord is not stored.
 */
public class ResourceUsageDao extends AbstractDao<SessionRecord, Long> {

    public static final String TABLENAME = "RESOURCE_USAGE";

    /**
     * Properties of entity SessionRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property constants here have capitalised names, so queries refer to them as
         * Properties.RowId, Properties.Label and so on.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property Label = new Property(1, String.class, "label", false, "LABEL");
        public final static Property StartTime = new Property(2, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(3, long.class, "endTime", false, "END_TIME");
        /**
         * The field count is stored in a column named TYPE, so queries on count must use this
         * constant or the TYPE column name.
         */
        public final static Property Type = new Property(4, int.class, "count", false, "TYPE");
        public final static Property Duration = new Property(5, long.class, "duration", false, "DURATION");
    }

    public ResourceUsageDao(DaoConfig config) {
        super(config);
    }

    public ResourceUsageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id and LABEL accept NULL; the four numeric columns are NOT NULL and match the
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE_USAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"LABEL\" TEXT," + // 1: label
                "\"START_TIME\" INTEGER NOT NULL," + // 2: startTime
                "\"END_TIME\" INTEGER NOT NULL," + // 3: endTime
                "\"TYPE\" INTEGER NOT NULL," + // 4: count
                "\"DURATION\" INTEGER NOT NULL);"); // 5: duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCE_USAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SessionRecord entity) {
        stmt.clearBindings();

        // Left unbound when null, so _id is NULL on insert and SQLite assigns the next id.
        Long rowId = entity.rowId;
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String label = entity.label;
        if (label != null) {
            stmt.bindString(2, label);
        }
        // Primitive fields are always bound; count is an int that bindLong widens, so 3 is stored
        // as 3L.
        stmt.bindLong(3, entity.startTime);
        stmt.bindLong(4, entity.endTime);
        stmt.bindLong(5, entity.count);
        stmt.bindLong(6, entity.duration);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's raw statement; keep the two
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SessionRecord entity) {
        stmt.clearBindings();

        Long rowId = entity.rowId;
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String label = entity.label;
        if (label != null) {
            stmt.bindString(2, label);
        }
        stmt.bindLong(3, entity.startTime);
        stmt.bindLong(4, entity.endTime);
        stmt.bindLong(5, entity.count);
        stmt.bindLong(6, entity.duration);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns only the key, or null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SessionRecord readEntity(Cursor cursor, int offset) {
        // The numeric columns are read without null checks because the schema forbids NULL there;
        // count comes back through getInt.
        SessionRecord entity = new SessionRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // label
                cursor.getLong(offset + 2), // startTime
                cursor.getLong(offset + 3), // endTime
                cursor.getInt(offset + 4), // count
                cursor.getLong(offset + 5) // duration
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SessionRecord entity, int offset) {
        // Refreshes an existing object in place using the same column mapping.
        entity.rowId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.label = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.startTime = cursor.getLong(offset + 2);
        entity.endTime = cursor.getLong(offset + 3);
        entity.count = cursor.getInt(offset + 4);
        entity.duration = cursor.getLong(offset + 5);
    }

    @Override
    protected final Long updateKeyAfterInsert(SessionRecord entity, long rowId) {
        // Example: inserting a record with rowId null that SQLite stores as row 40 sets rowId to
        // 40, so hasKey turns true.
        entity.rowId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SessionRecord entity) {
        // A null entity yields null rather than an exception.
        if (entity != null) {
            return entity.rowId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SessionRecord entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.rowId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
