/*
 * Holds one app's verdict data. Ordering and equality use different fields: compareTo goes by
 * verdictLevel, while equals goes by package name. So two verdicts for one package can still
 * compare unequal, and two equal levels compare as 0 across different packages.
 */
package com.valtazo.security.master.booster.appcache;

import java.io.Serializable;

/**
 * The cloud verdict for one installed app, ordered by verdict level, highest first. Equality goes
 * by package name alone.
 */
public class AppVerdict implements Serializable, Comparable {
    private Level level;

    private String packageName;
    private String md5;

    private long apkSize;
    private int verdictLevel;
    private String serverTag;
    private String category;
    private String[] tags;
    private String apkPath;

    public AppVerdict(String packageName) {
        // The one-argument form uses an empty md5.
        this(packageName, "");
    }

    /**
     * The verdict level starts at -1 (none) until set.
     */
    public AppVerdict(String packageName, String md5) {
        this.packageName = packageName;
        this.md5 = md5;
        setVerdictLevel(-1);
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public int getVerdictLevel() {
        return verdictLevel;
    }

    public void setVerdictLevel(int verdictLevel) {
        this.verdictLevel = verdictLevel;
    }

    public String getServerTag() {
        return serverTag;
    }

    public void setServerTag(String serverTag) {
        this.serverTag = serverTag;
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
     * Returns other.verdictLevel minus this.verdictLevel, so a higher level sorts first. For example,
     * this 5 and other 2 gives -3.
     */
    public int compareRank(AppVerdict other) {
        if (this == other) {
            return 0;
        } else {
            // Equal levels give 0, so a stable sort such as Collections.sort keeps apps of the
            // same level in their earlier order.
            return (other.verdictLevel - this.verdictLevel);
        }
    }

    /**
     * Compares package names only, so a null package name on this object throws here.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof AppVerdict))
            return false;
        AppVerdict s = (AppVerdict) obj;
        // md5, level, size and tags are ignored, so two verdicts for the same package with
        // different md5 values are equal.
        return this.packageName.equals(s.packageName);
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when o is not an AppVerdict. A null o passes the cast and then
        // throws NullPointerException in compareRank.
        return this.compareRank((AppVerdict) o);
    }

}
