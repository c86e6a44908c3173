/*
 * A plain holder filled by its constructor and carried in lists by CleanedItemsEvent; its public
 * fields stay writable afterwards.
 */
package com.valtazo.security.master.booster.data;

/**
 * An item the app clean removed: its path, size in bytes and title.
 */
public class CleanedItem {
    public String path;
    public long size;
    public String title;

    /**
     * Stores all three values as given; none is checked for null.
     */
    public CleanedItem(String path, long size, String title) {
        this.path = path;
        this.size = size;
        this.title = title;
    }
}
