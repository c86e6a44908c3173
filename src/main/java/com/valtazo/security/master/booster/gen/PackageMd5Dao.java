/*
 * Maps PackageRef objects to rows of a two-column SQLite table through greenDAO. greenDAO calls
 * createTable when the schema is built, bindValues to write an entity into a compiled statement,
 * and readEntity to turn a cursor row back into an object. The table has no key column, so every
 * key hook reports no key, and inserted rows are never linked back to their objects. All methods
 * share one column order: Property ordinal n is CREATE TABLE column n, bind index n + 1 and cursor
 * column offset + n.
 */
package com.valtazo.security.master.booster.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtazo.security.master.booster.appcache.PackageRef;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PACKAGE_MD5". Package references: a title and a package name.
 */
public class PackageMd5Dao extends AbstractDao<PackageRef, Void> {

    /**
     * Table name used by the SQL below; it must match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "PACKAGE_MD5";

    /**
     * Properties of entity PackageRef.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the false primary-key flag place title in the first column; the last
         * argument is the SQL column name that QueryBuilder conditions use.
         */
        public final static Property title = new Property(0, String.class, "title", false, "TITLE");
        public final static Property packageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
    }

    public PackageMd5Dao(DaoConfig config) {
        super(config);
    }

    public PackageMd5Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement does nothing on an existing table instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PACKAGE_MD5\" (" + //
                "\"TITLE\" TEXT," + // 0: title
                "\"PACKAGE_NAME\" TEXT);"); // 1: packageName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PACKAGE_MD5\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PackageRef entity) {
        // Cleared first because a compiled statement may be reused; a field that is null now would
        // otherwise keep the previous entity's value instead of becoming SQL NULL.
        stmt.clearBindings();

        String title = entity.title;
        if (title != null) {
            // Bind indices are 1-based, so title at ordinal 0 goes to index 1.
            stmt.bindString(1, title);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's raw statement; both must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PackageRef entity) {
        stmt.clearBindings();

        String title = entity.title;
        if (title != null) {
            stmt.bindString(1, title);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is nothing to read.
        return null;
    }

    @Override
    public PackageRef readEntity(Cursor cursor, int offset) {
        // Example: with offset 3 in a wider cursor, title comes from column 3 and packageName from
        // column 4; a SQL NULL stays null rather than being read as a string.
        PackageRef entity = new PackageRef( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // title
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // packageName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PackageRef entity, int offset) {
        // Refills an existing object using the same column mapping as the constructor path above.
        entity.title = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.packageName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    /**
     * Returning null leaves the entity unchanged, because the row id SQLite assigns has no field
     * to go into.
     */
    @Override
    protected final Void updateKeyAfterInsert(PackageRef entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(PackageRef entity) {
        return null;
    }

    @Override
    public boolean hasKey(PackageRef entity) {
        // No key column: entities of this table are never identified by key
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
