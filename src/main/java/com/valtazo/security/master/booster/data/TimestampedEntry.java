package com.valtazo.security.master.booster.data;

/**
 * Represents a record that has a name, a timestamp, and a label.
 */
public class TimestampedEntry {
    public String name;
    public long timestamp;
    public String label;

    /**
     * Stores all three values as given; none is checked for null.
     */
    public TimestampedEntry(String name, long timestamp, String label) {
        this.name = name;
        this.timestamp = timestamp;
        this.label = label;
    }
}
