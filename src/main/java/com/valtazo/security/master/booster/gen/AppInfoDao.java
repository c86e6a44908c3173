/*
 * Maps PackageRecord objects to and from the nine-column APP_INFO table for greenDAO. The table
 * has no primary key column, so the key type is Void. readKey, getKey and updateKeyAfterInsert all
 * yield null, and hasKey is always false. Rows can only be found by queries on the Properties
 * columns, such as md5 or packageName. bindValues and readEntity keep one column order, and every
 * bind position is one higher than the matching cursor index.
 */
package com.valtazo.security.master.booster.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtazo.security.master.booster.appcache.PackageRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_INFO". Package records: the md5 worked out for one package state (name, apk path, version code, update time).
 */
public class AppInfoDao extends AbstractDao<PackageRecord, Void> {

    public static final String TABLENAME = "APP_INFO";

    /**
     * Properties of entity PackageRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give each column's cursor index; md5 is ordinal 0, but its pk flag is false, so
         * nothing marks it as unique.
         */
        public final static Property md5 = new Property(0, String.class, "md5", false, "MD5");
        public final static Property packageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property apkPath = new Property(2, String.class, "apkPath", false, "APK_PATH");
        public final static Property label = new Property(3, String.class, "label", false, "LABEL");
        public final static Property description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property dataDir = new Property(5, String.class, "dataDir", false, "DATA_DIR");
        public final static Property installer = new Property(6, String.class, "installer", false, "INSTALLER");
        /**
         * The constant updateTime stands for the lastUpdateTime field and the UPDATE_TIME column;
         * all three names differ, so each must be used where it belongs.
         */
        public final static Property updateTime = new Property(7, long.class, "lastUpdateTime", false, "UPDATE_TIME");
        /**
         * Likewise, the constant version stands for the versionCode field and the VERSION column.
         */
        public final static Property version = new Property(8, int.class, "versionCode", false, "VERSION");
    }

    public AppInfoDao(DaoConfig config) {
        super(config);
    }

    public AppInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No _id column is declared, so rows rely on SQLite's hidden rowid, and nothing stops two
        // rows from sharing an md5 or a packageName.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_INFO\" (" + //
                "\"MD5\" TEXT," + // 0: md5
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"APK_PATH\" TEXT," + // 2: apkPath
                "\"LABEL\" TEXT," + // 3: label
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"DATA_DIR\" TEXT," + // 5: dataDir
                "\"INSTALLER\" TEXT," + // 6: installer
                "\"UPDATE_TIME\" INTEGER NOT NULL," + // 7: lastUpdateTime
                "\"VERSION\" INTEGER NOT NULL);"); // 8: versionCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PackageRecord entity) {
        // Cleared first because null strings are skipped below, so each skipped slot binds NULL
        // rather than a value left over from an earlier entity.
        stmt.clearBindings();

        String md5 = entity.md5;
        if (md5 != null) {
            // Bind position 1 corresponds to cursor index 0 when reading; every position here is
            // the Properties ordinal plus one.
            stmt.bindString(1, md5);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String apkPath = entity.apkPath;
        if (apkPath != null) {
            stmt.bindString(3, apkPath);
        }

        String label = entity.label;
        if (label != null) {
            stmt.bindString(4, label);
        }

        String description = entity.description;
        if (description != null) {
            stmt.bindString(5, description);
        }

        String dataDir = entity.dataDir;
        if (dataDir != null) {
            stmt.bindString(6, dataDir);
        }

        String installer = entity.installer;
        if (installer != null) {
            stmt.bindString(7, installer);
        }
        // Both primitives are always bound, matching their NOT NULL columns; a PackageRecord whose
        // fields were never assigned stores 0 for both.
        stmt.bindLong(8, entity.lastUpdateTime);
        stmt.bindLong(9, entity.versionCode);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PackageRecord entity) {
        // Mirrors the DatabaseStatement overload above, so any column change must be made in both.
        stmt.clearBindings();

        String md5 = entity.md5;
        if (md5 != null) {
            stmt.bindString(1, md5);
        }

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String apkPath = entity.apkPath;
        if (apkPath != null) {
            stmt.bindString(3, apkPath);
        }

        String label = entity.label;
        if (label != null) {
            stmt.bindString(4, label);
        }

        String description = entity.description;
        if (description != null) {
            stmt.bindString(5, description);
        }

        String dataDir = entity.dataDir;
        if (dataDir != null) {
            stmt.bindString(6, dataDir);
        }

        String installer = entity.installer;
        if (installer != null) {
            stmt.bindString(7, installer);
        }
        stmt.bindLong(8, entity.lastUpdateTime);
        stmt.bindLong(9, entity.versionCode);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read and the result is always null.
        return null;
    }

    @Override
    public PackageRecord readEntity(Cursor cursor, int offset) {
        // Example: with offset 0 the nine values come from cursor columns 0 to 8; with offset 9
        // they come from columns 9 to 17.
        PackageRecord entity = new PackageRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // md5
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // apkPath
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // label
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dataDir
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // installer
                cursor.getLong(offset + 7), // lastUpdateTime
                cursor.getInt(offset + 8) // versionCode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PackageRecord entity, int offset) {
        // Refills the given object in place, using the same column indexes as the constructor call
        // above.
        entity.md5 = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.packageName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.apkPath = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.label = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.description = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.dataDir = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.installer = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.lastUpdateTime = cursor.getLong(offset + 7);
        entity.versionCode = cursor.getInt(offset + 8);
    }

    /**
     * The new row id from the insert is dropped, because the entity has no field to hold it.
     */
    @Override
    protected final Void updateKeyAfterInsert(PackageRecord entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(PackageRecord entity) {
        // Always null, for any entity, including null.
        return null;
    }

    @Override
    public boolean hasKey(PackageRecord entity) {
        // No key column: entities of this table are never identified by key
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
