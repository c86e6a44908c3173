/*
 * Stores WifiRecord objects in the WIFI table through greenDAO, with accountId as an autoincrement
 * key in _id plus nullable name and email columns. The key goes through getAccountId and
 * setAccountId, while name and email are read and written directly as fields. bindValues writes an
 * entity into a statement, and readEntity rebuilds or refreshes one from a cursor row.
 * updateKeyAfterInsert sets the new id, so getKey and hasKey find it. Property ordinal n, column
 * n, bind index n + 1 and cursor column offset + n must stay aligned.
 */
package com.valtazo.security.master.booster.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtazo.security.master.booster.data.ResultTypes.WifiRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WIFI". Stored Wi-Fi networks: name and email columns of WifiRecord.
 */
public class WifiDao extends AbstractDao<WifiRecord, Long> {

    public static final String TABLENAME = "WIFI";

    /**
     * Properties of entity WifiRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key stored in _id.
         */
        public final static Property AccountId = new Property(0, Long.class, "accountId", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
    }

    public WifiDao(DaoConfig config) {
        super(config);
    }

    public WifiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column besides the key is NOT NULL, so any field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WIFI\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: accountId
                "\"NAME\" TEXT," + // 1: name
                "\"EMAIL\" TEXT);"); // 2: email
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIFI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WifiRecord entity) {
        // Cleared first because a compiled statement may be reused; null fields then store SQL
        // NULL rather than an earlier entity's values.
        stmt.clearBindings();

        Long accountId = entity.getAccountId();
        // A null accountId leaves _id unbound, so SQLite assigns one on insert.
        if (accountId != null) {
            stmt.bindLong(1, accountId);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        String email = entity.email;
        if (email != null) {
            stmt.bindString(3, email);
        }
    }

    /**
     * Same bindings for Android's raw statement; both overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WifiRecord entity) {
        stmt.clearBindings();

        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(1, accountId);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        String email = entity.email;
        if (email != null) {
            stmt.bindString(3, email);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WifiRecord readEntity(Cursor cursor, int offset) {
        // Example: at offset 0, a row with _id 3, NAME NULL and EMAIL set yields accountId 3 and a
        // null name.
        WifiRecord entity = new WifiRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // accountId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // email
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WifiRecord entity, int offset) {
        // Refreshes an existing object, key included, using the same mapping.
        entity.setAccountId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.email = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(WifiRecord entity, long rowId) {
        // Example: an insert stored as row 21 sets accountId to 21, so hasKey becomes true.
        entity.setAccountId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WifiRecord entity) {
        // Returns null for a null entity.
        if (entity != null) {
            return entity.getAccountId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WifiRecord entity) {
        // Requires a non-null entity.
        return entity.getAccountId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
