/*
 * Maps BssidCount objects to and from the three-column BSSID_RECORD table for greenDAO;
 * BssidCountStore uses it through the DaoHolder session. The entity's label field is stored in the
 * BSSID column and its level in LEVEL. settingId is the _id primary key, read and written through
 * the entity's getter and setter. Bind positions run one above the cursor indexes given by the
 * Properties ordinals.
 */
package com.valtazo.security.master.booster.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtazo.security.master.booster.data.ResultTypes.BssidCount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BSSID_RECORD". Per-key counters: a label (the bssid column) and a level.
 */
public class BssidRecordDao extends AbstractDao<BssidCount, Long> {

    public static final String TABLENAME = "BSSID_RECORD";

    /**
     * Properties of entity BssidCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property settingId = new Property(0, Long.class, "settingId", true, "_id");
        /**
         * The constant is bssid, but the property name is label: BssidCountStore queries with this
         * constant, and the value ends up in BssidCount.label.
         */
        public final static Property bssid = new Property(1, String.class, "label", false, "BSSID");
        public final static Property level = new Property(2, int.class, "level", false, "LEVEL");
    }

    public BssidRecordDao(DaoConfig config) {
        super(config);
    }

    public BssidRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // BSSID has no unique constraint, so the same bssid can be inserted more than once;
        // deleteCount in BssidCountStore then removes every copy.
        db.execSQL("CREATE TABLE " + constraint + "\"BSSID_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: settingId
                "\"BSSID\" TEXT," + // 1: label
                "\"LEVEL\" INTEGER NOT NULL);"); // 2: level
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BSSID_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BssidCount entity) {
        // Cleared so that a null settingId or label leaves NULL in its slot instead of a value
        // bound for an earlier entity.
        stmt.clearBindings();

        Long settingId = entity.getSettingId();
        // A null settingId lets SQLite assign the next AUTOINCREMENT id, as happens for the new
        // BssidCount built in saveCountAsync.
        if (settingId != null) {
            stmt.bindLong(1, settingId);
        }

        String label = entity.label;
        if (label != null) {
            stmt.bindString(2, label);
        }
        // level is a primitive int and is always bound, which keeps the NOT NULL column satisfied;
        // a new BssidCount stores 0 unless level is set.
        stmt.bindLong(3, entity.level);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BssidCount entity) {
        stmt.clearBindings();

        Long settingId = entity.getSettingId();
        if (settingId != null) {
            stmt.bindLong(1, settingId);
        }

        String label = entity.label;
        if (label != null) {
            stmt.bindString(2, label);
        }
        stmt.bindLong(3, entity.level);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BssidCount readEntity(Cursor cursor, int offset) {
        // Example: at offset 0, settingId, label and level come from cursor columns 0, 1 and 2.
        BssidCount entity = new BssidCount( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // settingId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // label
                cursor.getInt(offset + 2) // level
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BssidCount entity, int offset) {
        entity.setSettingId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.label = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.level = cursor.getInt(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(BssidCount entity, long rowId) {
        // Stores the new row id on the entity, so a later update or delete by key finds this row.
        entity.setSettingId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BssidCount entity) {
        if (entity != null) {
            return entity.getSettingId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BssidCount entity) {
        // True once the entity has a row id, whether from an insert or a read.
        return entity.getSettingId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
