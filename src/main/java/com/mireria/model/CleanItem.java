/*
 * Plain record for one junk entry. The scanner fills the public fields directly, and the
 * constructors set only the common core: type, size, title, priority, package, label and path.
 */
package com.mireria.model;

import java.util.List;
import java.util.Set;

/**
 * One junk entry found by the scan: an APK file (type 1), a set of files (type 2), a residual
 * folder (type 5), the thumbnails folder (type 10), or the app-cache entry whose children are the
 * caches of single apps.
 */
public class CleanItem {
    public int type;
    public String title;
    public long size;
    public String packageName;
    public String label;
    /** The file or folder removed by a clean; sets of files use filePaths instead. */
    public String path;
    public boolean hidden;
    /** Version code of an APK file's package. */
    public int versionCode;
    /** Junk category 1..5 when the scanner sets it; 0 lets the engine sort the item by type. */
    public int category;
    public Set<String> filePaths;
    public int priority;
    public List<ChildItem> children;

    /** An APK file. */
    public CleanItem(String packageName, String label, long size, boolean installedSameOrNewer,
                     String path, String absolutePath, Object icon) {
        // Always gives type 1, priority 0 and the label as title, and stores absolutePath as the
        // cleaned path. installedSameOrNewer, the relative path and the icon are not kept.
        this(1, icon, size, label, 0, true, packageName, label, absolutePath, null);
    }

    /**
     * icon, selected and extra are taken but not stored. hidden, versionCode, category, filePaths
     * and children keep their defaults until set through the fields.
     */
    public CleanItem(int type, Object icon, long size, String title, int priority, boolean selected,
                     String packageName, String label, String path, Object extra) {
        this.type = type;
        this.size = size;
        this.title = title;
        this.priority = priority;
        this.packageName = packageName;
        this.label = label;
        this.path = path;
    }
}
