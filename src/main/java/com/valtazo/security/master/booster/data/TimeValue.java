package com.valtazo.security.master.booster.data;

/**
 * Contains a single timestamp value.
 */
public class TimeValue {
    public long timestamp;

    /**
     * Stores the timestamp as given, with no unit or range check.
     */
    public TimeValue(long timestamp) {
        this.timestamp = timestamp;
    }
}
