/*
 * Maps IdValue objects to and from the two-column ID_VALUE table for greenDAO. The entity's code
 * is the _id primary key, and its label goes in the TEXT column. Both values are nullable, so each
 * is bound only when present. The key methods read and write code, and an insert fills code with
 * the new row id.
 */
package com.valtazo.security.master.booster.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtazo.security.master.booster.data.ResultTypes.IdValue;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ID_VALUE". Stored names: a code and a label.
 */
public class IdValueDao extends AbstractDao<IdValue, Long> {

    public static final String TABLENAME = "ID_VALUE";

    /**
     * Properties of entity IdValue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property code = new Property(0, Long.class, "code", true, "_id");
        /**
         * The constant is text, but the property name is label, matching the IdValue.label field
         * and the TEXT column.
         */
        public final static Property text = new Property(1, String.class, "label", false, "TEXT");
    }

    public IdValueDao(DaoConfig config) {
        super(config);
    }

    public IdValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // There is no NOT NULL column, so a row with a null label is accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"ID_VALUE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: code
                "\"TEXT\" TEXT);"); // 1: label
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ID_VALUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IdValue entity) {
        // Cleared because both values are optional: an entity with a null code and a null label
        // binds nothing, so both slots hold NULL instead of earlier values.
        stmt.clearBindings();

        Long code = entity.code;
        // A null code lets SQLite assign the id on insert.
        if (code != null) {
            stmt.bindLong(1, code);
        }

        String label = entity.label;
        if (label != null) {
            stmt.bindString(2, label);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IdValue entity) {
        stmt.clearBindings();

        Long code = entity.code;
        if (code != null) {
            stmt.bindLong(1, code);
        }

        String label = entity.label;
        if (label != null) {
            stmt.bindString(2, label);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IdValue readEntity(Cursor cursor, int offset) {
        // Example: at offset 2, code is read from cursor column 2 and label from column 3.
        IdValue entity = new IdValue( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // code
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // label
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IdValue entity, int offset) {
        entity.code = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.label = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected final Long updateKeyAfterInsert(IdValue entity, long rowId) {
        // Writes the new row id into code, so hasKey returns true for this entity afterwards.
        entity.code = rowId;
        return rowId;
    }

    @Override
    public Long getKey(IdValue entity) {
        if (entity != null) {
            return entity.code;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IdValue entity) {
        // The key is code alone; the label plays no part in it.
        return entity.code != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
