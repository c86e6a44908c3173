/*
 * Table and column names of the local event table, shared by DBHelper when it creates the table
 * and by LogEventDbManager when it reads and writes rows.
 */
package com.common.sdk.base.data;

/**
 * 存打点信息本地数据库字段
 */
public class LogEventConfig {
    public static final String TABLE_NAME = "event_data";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_START = "start_time";
    public static final String COLUMN_TIMING = "timing";
    public static final String COLUMN_PARAM = "param";
    public static final String COLUMN_SEND = "send";
    /**
     * Holds '0' for new rows, '2' for rows pending upload and '1' for rows sent.
     */
    public static final String COLUMN_TYPE = "type";
}
