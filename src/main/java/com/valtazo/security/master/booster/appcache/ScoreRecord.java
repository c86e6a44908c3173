/*
 * Row object for stored score records. createRecord fills the fields and stamps the current time,
 * while the full constructor rebuilds a row with its saved id and timestamp.
 */
package com.valtazo.security.master.booster.appcache;

public class ScoreRecord {
    /**
     * createRecord leaves this null; a Long rather than a long lets a record exist without a row
     * id.
     */
    public Long rowId;
    public String packageName;
    public String md5;
    public int version;
    public String serverTag;
    public long timestamp;

    public static ScoreRecord createRecord(String packageName, String md5, int version, String serverTag) {
        ScoreRecord record = new ScoreRecord();
        record.packageName = packageName;
        record.md5 = md5;
        record.version = version;
        record.serverTag = serverTag;
        record.timestamp = System.currentTimeMillis();
        return record;
    }

    @Override
    public String toString() {
        // Always empty, so logging a record shows none of its fields.
        return "";
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getMd5() {
        return this.md5;
    }

    public int getVersion() {
        return this.version;
    }

    public String getServerTag() {
        return this.serverTag;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public ScoreRecord(Long rowId, String packageName, String md5, int version, String serverTag, long timestamp) {
        this.rowId = rowId;
        this.packageName = packageName;
        this.md5 = md5;
        this.version = version;
        this.serverTag = serverTag;
        this.timestamp = timestamp;
    }

    public ScoreRecord() {
    }
}
