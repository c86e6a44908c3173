package com.valtazo.security.master.booster.appcache;

/**
 * Scan entry in which only name is set by the constructor. size starts at 0, and the other fields
 * start as null or false.
 */
public class ScanTarget {

    private String path;
    private long size;
    private String packageName;
    private String name;
    private String summary;
    private boolean selected;

    @Override
    public String toString() {
        // Null fields print as "null".
        return name + " " + packageName + " " + path + " " + size;
    }

    public ScanTarget(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
