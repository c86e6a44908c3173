package com.valtazo.security.master.booster.data;

import java.util.List;

/**
 * Holds a list of timestamped entries.
 */
public class RecordList {
    public List<TimestampedEntry> records;

    /**
     * Keeps the given list itself, so later changes to it show here.
     */
    public RecordList(List<TimestampedEntry> records) {
        this.records = records;
    }
}
