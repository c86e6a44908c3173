/*
 * Holds one HistoryRepository row: the source and target strings, the time in milliseconds when
 * the entry was saved, and a nullable Long rowId.
 */
package com.valtazo.security.master.booster.appcache;

public class RecordEntry {

    /**
     * The no-argument constructor leaves it null, as it is in HistoryRepository.saveEntry before
     * insert.
     */
    public Long rowId;
    public String source;
    public String target;
    public long timestamp;

    public RecordEntry(Long rowId, String source, String target, long timestamp) {
        this.rowId = rowId;
        this.source = source;
        this.target = target;
        this.timestamp = timestamp;
    }

    public RecordEntry() {

    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
