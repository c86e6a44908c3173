/*
 * Records one app's cache folder and its size. Because checked starts true, every child counts as
 * checked until it is cleared.
 */
package com.mireria.model;

/**
 * The cache folder of one installed app, a child of the app-cache entry.
 */
public class ChildItem {
    public String packageName;
    public String path;
    public long size;
    public boolean checked = true;

    public ChildItem(String packageName, String path, long size) {
        this.packageName = packageName;
        this.path = path;
        this.size = size;
    }
}
