/*
 * Carries one package's scan data: name, APK path, MD5, size, installer and system-app flag.
 * Everything except the name is filled in through setters after construction.
 */
package com.valtazo.security.master.booster.appcache;

/**
 * Scan entry in which only packageName is set by the constructor. size starts at 0, and the other fields
 * start as null or false.
 */
public class ScanTarget {

    private String md5;
    private long size;
    private String apkPath;
    private String packageName;
    /**
     * installer and systemApp are written by their setters but have no getters, so this class
     * never reads them back.
     */
    private String installer;
    private boolean systemApp;

    @Override
    public String toString() {
        // Prints name, path, MD5 and size only, so unset strings appear as null.
        return packageName + " " + apkPath + " " + md5 + " " + size;
    }

    public ScanTarget(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }
}
