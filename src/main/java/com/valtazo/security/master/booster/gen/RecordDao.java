/*
 * Stores GameRecord objects in the RECORD table through greenDAO, with sessionId as an
 * autoincrement primary key in the _id column. bindValues writes an entity into a compiled
 * statement, and readEntity and readKey read a cursor row back. updateKeyAfterInsert copies the id
 * SQLite assigns into the object, so getKey and hasKey find it afterwards. Property ordinal n,
 * column n in createTable, bind index n + 1 and cursor column offset + n must stay aligned for all
 * four fields.
 */
package com.valtazo.security.master.booster.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtazo.security.master.booster.data.ResultTypes.GameRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RECORD". Entries of the history manager: title, url and a start time.
 */
public class RecordDao extends AbstractDao<GameRecord, Long> {

    public static final String TABLENAME = "RECORD";

    /**
     * Properties of entity GameRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key; its column is _id rather than a name derived from
         * the field.
         */
        public final static Property sessionId = new Property(0, Long.class, "sessionId", true, "_id");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        /**
         * Declared as a primitive long to match the NOT NULL column, so it has no null case.
         */
        public final static Property startTime = new Property(3, long.class, "startTime", false, "START_TIME");
    }

    public RecordDao(DaoConfig config) {
        super(config);
    }

    public RecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id lets SQLite choose the id when an insert leaves it unbound;
        // START_TIME is the only data column that rejects NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: sessionId
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT," + // 2: url
                "\"START_TIME\" INTEGER NOT NULL);"); // 3: startTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GameRecord entity) {
        stmt.clearBindings();

        // A null sessionId is left unbound, so after clearBindings _id receives NULL and SQLite
        // assigns a new id on insert.
        Long sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(1, sessionId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        // Bound unconditionally, because startTime is a primitive and the column is NOT NULL.
        stmt.bindLong(4, entity.getStartTime());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's raw statement; both must bind the same
     * indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GameRecord entity) {
        stmt.clearBindings();

        Long sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(1, sessionId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        stmt.bindLong(4, entity.getStartTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so the key is available without building the entity; a NULL
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GameRecord readEntity(Cursor cursor, int offset) {
        // startTime is read without a null check because the column cannot hold NULL.
        GameRecord entity = new GameRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sessionId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.getLong(offset + 3) // startTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GameRecord entity, int offset) {
        // Overwrites every field of an existing object, key included, using the same mapping as
        // the constructor path.
        entity.setSessionId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(GameRecord entity, long rowId) {
        // Example: inserting a record whose sessionId is null, which SQLite stores as row 12, sets
        // sessionId to 12, so a later hasKey returns true.
        entity.setSessionId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GameRecord entity) {
        // A null entity is tolerated and yields null.
        if (entity != null) {
            return entity.getSessionId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GameRecord entity) {
        // Unlike getKey, this dereferences the entity, so it must be non-null; it is true only
        // once an id has been set or assigned on insert.
        return entity.getSessionId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
