/*
 * Ties the ten generated DAO classes to one SQLite schema at version 3. The constructor registers
 * each DAO so its config lands in daoConfigMap, and newSession hands that map to a DaoSession,
 * which builds the DAO instances. createAllTables and dropAllTables run each DAO's static table
 * method in the same fixed order. OpenHelper creates the tables when the database file is new.
 * DevOpenHelper handles any version change by dropping and recreating every table, which discards
 * all stored rows.
 */
package com.valtazo.security.master.booster.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    public DaoMaster(Database db) {
        // The 3 must match the version passed by OpenHelper. The registrations below fill
        // daoConfigMap, which DaoSession looks up by DAO class.
        super(db, 3);
        registerDaoClass(AppHashDao.class);
        registerDaoClass(AppInfoDao.class);
        registerDaoClass(PackageMd5Dao.class);
        registerDaoClass(ScoreRecordDao.class);
        registerDaoClass(SubTypeRecordDao.class);
        registerDaoClass(RecordDao.class);
        registerDaoClass(WifiDao.class);
        registerDaoClass(IdValueDao.class);
        registerDaoClass(BssidRecordDao.class);
        registerDaoClass(ResourceUsageDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, this.daoConfigMap);
    }

    /**
     * Passing ifNotExists as true lets this run against a database that already has some of the
     * tables. OpenHelper.onCreate passes false because the file is new.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AppHashDao.createTable(db, ifNotExists);
        AppInfoDao.createTable(db, ifNotExists);
        PackageMd5Dao.createTable(db, ifNotExists);
        ScoreRecordDao.createTable(db, ifNotExists);
        SubTypeRecordDao.createTable(db, ifNotExists);
        RecordDao.createTable(db, ifNotExists);
        WifiDao.createTable(db, ifNotExists);
        IdValueDao.createTable(db, ifNotExists);
        BssidRecordDao.createTable(db, ifNotExists);
        ResourceUsageDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AppHashDao.dropTable(db, ifExists);
        AppInfoDao.dropTable(db, ifExists);
        PackageMd5Dao.dropTable(db, ifExists);
        ScoreRecordDao.dropTable(db, ifExists);
        SubTypeRecordDao.dropTable(db, ifExists);
        RecordDao.dropTable(db, ifExists);
        WifiDao.dropTable(db, ifExists);
        IdValueDao.dropTable(db, ifExists);
        BssidRecordDao.dropTable(db, ifExists);
        ResourceUsageDao.dropTable(db, ifExists);
    }

    /**
     * Abstract and without an onUpgrade of its own, so a concrete subclass such as DevOpenHelper
     * decides how version changes are handled.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 3);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 3");
            DaoMaster.createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing ifExists as true keeps the drop from failing on tables that are absent from
            // the old schema. Every row in every table is lost before onCreate rebuilds them.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }
}
