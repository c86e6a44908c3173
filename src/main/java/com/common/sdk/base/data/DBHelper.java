/*
 * Creates and migrates the SQLite database "test.db" at schema version 4, which holds an analytics
 * key/value table and the event table whose names come from LogEventConfig. SQLiteOpenHelper calls
 * onCreate the first time the database is opened and onUpgrade when the stored version is older.
 * Both paths use CREATE TABLE IF NOT EXISTS, so running a create step against an existing table
 * has no effect.
 */
package com.common.sdk.base.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "test.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, with the stored
     * version passed as oldVersion.
     */
    private static final int DATABASE_VERSION = 4;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        //第一次使用到数据库，就会调用onCreate()方法；相当于数据库创建好了，接下来就是创建数据表
        //创建打点的数据库
        createAnalyticsDb(db);
        //创建日志的数据库
        createLogEventDb(db);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases 1 to 3 fall through to one step, so any database older than version 4 gains the
        // event table and keeps its analytics table unchanged; version 4 or newer matches no case
        // and nothing runs.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
                createLogEventDb(db);
        }
    }

    private void createAnalyticsDb(SQLiteDatabase db) {
        //执行创建数据表的SQL语句
        String tableCreateSql = String.format("%s%s%s(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s VARCHAR NOT NULL,%s,%s);",
                "CREATE TABLE IF NOT EXISTS ",
                "analytics_data", "",
                "_id", "key",
                "value", "type");

        db.execSQL(tableCreateSql);
    }

    /**
     * Removes every row from the event table and keeps the table and its schema.
     */
    private void cleanLogEventDb(SQLiteDatabase db) {
        String tableCleanSql = String.format("%s%s",
                "DELETE FROM ",
                LogEventConfig.TABLE_NAME);

        db.execSQL(tableCleanSql);
    }

    private void createLogEventDb(SQLiteDatabase db) {
        // Builds event_data with an autoincrement _id, a required name and untyped start_time,
        // timing, send, param and type columns; LogEventDbManager stores the send state as the
        // strings '0', '2' or '1' in type.
        String tableCreateSql = String.format("%s%s%s(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s VARCHAR NOT NULL,%s,%s,%s,%s,%s);",
                "CREATE TABLE IF NOT EXISTS ",
                LogEventConfig.TABLE_NAME, "",
                LogEventConfig.COLUMN_ID, LogEventConfig.COLUMN_NAME,
                LogEventConfig.COLUMN_START, LogEventConfig.COLUMN_TIMING,
                LogEventConfig.COLUMN_SEND,
                LogEventConfig.COLUMN_PARAM, LogEventConfig.COLUMN_TYPE);
        db.execSQL(tableCreateSql);
    }
}
