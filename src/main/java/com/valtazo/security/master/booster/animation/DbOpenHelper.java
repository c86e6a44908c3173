/*
 * Opens the database file for DaoHolder and creates all greenDAO tables the first time it is
 * opened.
 */
package com.valtazo.security.master.booster.animation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valtazo.security.master.booster.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.DevOpenHelper {

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(Database db) {
        DaoMaster.createAllTables(db, true);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // A version change runs the if-not-exists table creation again, so existing tables keep
        // their rows and only missing tables are added.
        onCreate(db);
    }
}
