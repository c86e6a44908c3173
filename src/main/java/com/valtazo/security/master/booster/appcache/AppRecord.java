package com.valtazo.security.master.booster.appcache;

import java.io.Serializable;

/**
 * Value holder ordered by priority, highest first. Equality goes by key alone.
 */
public class AppRecord implements Serializable, Comparable {
    private Level level;

    private String key;
    private String value;

    private long timestamp;
    private int priority;
    private String summary;
    private String category;
    private String[] tags;
    private String label;

    public AppRecord(String key) {
        this(key, "");
    }

    /**
     * Priority starts at -1 until set.
     */
    public AppRecord(String key, String value) {
        this.key = key;
        this.value = value;
        setPriority(-1);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCategory() {
        return category;
    }

    public String[] getTags() {
        return tags;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * Returns ad.priority minus this.priority, so higher priority sorts first. For example, this 5
     * and ad 2 gives -3.
     */
    public int compareRank(AppRecord ad) {
        if (this == ad) {
            return 0;
        } else {
            return (ad.priority - this.priority);
        }
    }

    /**
     * Compares keys only, so a null key on this object throws here.
     */
    @Override
    public boolean equals(Object bj) {
        if (this == bj)
            return true;
        if (!(bj instanceof AppRecord))
            return false;
        AppRecord s = (AppRecord) bj;
        return this.key.equals(s.key);
    }

    @Override
    public int compareTo(Object o) {
        return this.compareRank((AppRecord) o);
    }

}
