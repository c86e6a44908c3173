/*
 * Holds what is recorded about one installed package. That is the four values AppRecordRepository
 * matches on (package name, APK path, version code, last update time), the MD5 stored for them,
 * and a label, description, data directory and installer.
 */
package com.valtazo.security.master.booster.appcache;

public class PackageRecord {

    public String label;
    public String dataDir;
    public String apkPath;
    public String md5;
    public String packageName;
    public String description;
    public String installer;
    public long lastUpdateTime;
    public int versionCode;

    @Override
    public String toString() {
        // Prints only package, version code, update time and MD5. The full-width colon after md5
        // is part of the text.
        return "pkg " + packageName + " jjj " + versionCode + " hhh " + lastUpdateTime + " md5\uff1a " + md5;
    }

    /**
     * The parameters are in a different order from the fields, with md5 first and versionCode
     * last, so callers must match them by position.
     */
    public PackageRecord(String md5, String packageName, String apkPath, String label, String description,
                         String dataDir, String installer, long lastUpdateTime, int versionCode) {
        this.md5 = md5;
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.label = label;
        this.description = description;
        this.dataDir = dataDir;
        this.installer = installer;
        this.lastUpdateTime = lastUpdateTime;
        this.versionCode = versionCode;
    }

    /**
     * Leaves the strings null and the numbers zero. AppRecordRepository.saveRecord uses this and
     * then sets the fields directly.
     */
    public PackageRecord() {

    }

    public String getMd5() {
        return md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getDataDir() {
        return dataDir;
    }

    public String getInstaller() {
        return installer;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
