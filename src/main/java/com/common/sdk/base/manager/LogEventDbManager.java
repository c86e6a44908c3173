/*
 * Data access for the event table through DBHelper. Each row has a type string that moves through
 * states: insertData writes '0', updateNeedSendData turns '0' into '2', updateSendSuccess turns
 * '2' into '1', and deleteSendSuccessEvent removes '1'. queryWillSend returns the '2' rows, which
 * form the batch LogCoreManager uploads. Every method gets the writable database from the helper,
 * which keeps it open between calls, and no method closes it.
 */
package com.common.sdk.base.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.sdk.base.data.DBHelper;
import com.common.sdk.base.data.LogEventConfig;
import com.common.sdk.base.model.LogModel;

import java.util.ArrayList;

public class LogEventDbManager {
    private DBHelper mDbHelper;
    /**
     * volatile, so the double-checked locking in getManager publishes a fully constructed
     * instance.
     */
    private static volatile LogEventDbManager manager;

    private LogEventDbManager(Context context) {
        mDbHelper = new DBHelper(context);
    }

    /**
     * Only the context of the first call is used; later calls return the same instance.
     */
    protected static LogEventDbManager getManager(Context context) {
        if (manager == null) {
            synchronized (LogEventDbManager.class) {
                if (manager == null) {
                    manager = new LogEventDbManager(context);
                }
            }
        }
        return manager;
    }

    /**
     * The _id column is left out and filled by AUTOINCREMENT; the other columns come from the
     * model's getters.
     */
    protected void insertData(LogModel data) {
        SQLiteDatabase db = openDb();
        ContentValues values = new ContentValues();
        values.put(LogEventConfig.COLUMN_NAME, data.getName());
        values.put(LogEventConfig.COLUMN_SEND, data.getSendTime());
        values.put(LogEventConfig.COLUMN_START, data.getStartTime());
        values.put(LogEventConfig.COLUMN_TIMING, data.getTimingTime());
        //插入数据为未发送类型
        values.put(LogEventConfig.COLUMN_TYPE, "0");
        values.put(LogEventConfig.COLUMN_PARAM, data.getData());
        db.insert(LogEventConfig.TABLE_NAME, null, values);
    }

    protected ArrayList<LogModel> queryWillSend() {
        SQLiteDatabase db = openDb();
        // A null column list selects every column, and the selection keeps only rows whose type is
        // "2". No ordering is given, so row order is up to SQLite.
        Cursor cursor = db.query(LogEventConfig.TABLE_NAME,
                null,
                "type=?",
                new String[]{"2"},
                null,null,null);
        ArrayList<LogModel> list = new ArrayList<LogModel>();
        while (cursor.moveToNext()) {
            LogModel data = new LogModel();
            // getColumnIndex finds each name here because the query selected every column.
            data.setId(cursor.getInt(cursor.getColumnIndex(LogEventConfig.COLUMN_ID)));
            data.setName(cursor.getString(cursor.getColumnIndex(LogEventConfig.COLUMN_NAME)));
            data.setSendTime(cursor.getLong(cursor.getColumnIndex(LogEventConfig.COLUMN_SEND)));
            data.setStartTime(cursor.getLong(cursor.getColumnIndex(LogEventConfig.COLUMN_START)));
            data.setTimingTime(cursor.getLong(cursor.getColumnIndex(LogEventConfig.COLUMN_TIMING)));
            data.setData(cursor.getString(cursor.getColumnIndex(LogEventConfig.COLUMN_PARAM)));
            data.setType(cursor.getString(cursor.getColumnIndex(LogEventConfig.COLUMN_TYPE)));
            list.add(data);
        }
        cursor.close();
        return list;
    }

    /**
     * Same row-to-model mapping as queryWillSend, but over every row whatever its type.
     */
    protected ArrayList<LogModel> queryAll() {
        SQLiteDatabase db = openDb();
        Cursor cursor = db.query(LogEventConfig.TABLE_NAME,
                null,
                null,
                null,
                null,null,null);
        ArrayList<LogModel> list = new ArrayList<LogModel>();
        while (cursor.moveToNext()) {
            LogModel data = new LogModel();
            data.setId(cursor.getInt(cursor.getColumnIndex(LogEventConfig.COLUMN_ID)));
            data.setName(cursor.getString(cursor.getColumnIndex(LogEventConfig.COLUMN_NAME)));
            data.setSendTime(cursor.getLong(cursor.getColumnIndex(LogEventConfig.COLUMN_SEND)));
            data.setStartTime(cursor.getLong(cursor.getColumnIndex(LogEventConfig.COLUMN_START)));
            data.setTimingTime(cursor.getLong(cursor.getColumnIndex(LogEventConfig.COLUMN_TIMING)));
            data.setData(cursor.getString(cursor.getColumnIndex(LogEventConfig.COLUMN_PARAM)));
            data.setType(cursor.getString(cursor.getColumnIndex(LogEventConfig.COLUMN_TYPE)));
            list.add(data);
        }
        cursor.close();
        return list;
    }

    //更新发送成功的数据
    protected void updateSendSuccess() {
        //先来获取数据库实例
        SQLiteDatabase db = openDb();
        // Runs after a successful upload; rows inserted since the last updateNeedSendData are
        // still '0' and stay unchanged.
        String sql = "UPDATE event_data SET type = '1' WHERE type = '2'";
        db.execSQL(sql);
    }

    //更新为要发送的数据
    protected void updateNeedSendData() {
        //先来获取数据库实例
        SQLiteDatabase db = openDb();
        // Moves every new row into the pending batch; rows already at '2' stay there and join it.
        String sql = "UPDATE event_data SET type = '2' WHERE type = '0'";
        db.execSQL(sql);
    }

    protected void deleteSendSuccessEvent() {
        //先来获取数据库实例
        SQLiteDatabase db = openDb();
        // LogCoreManager calls this before marking new rows, so a batch confirmed in one round is
        // removed at the start of the next.
        String sql = "DELETE FROM event_data WHERE type = '1'";
        db.execSQL(sql);
    }

    private SQLiteDatabase openDb() {
        // On the first call the helper creates or upgrades the database; if the database can't be
        // opened, SQLiteException is thrown to the caller.
        return mDbHelper.getWritableDatabase();
    }
}
