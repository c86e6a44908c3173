/*
 * Pairs a title with a package name in the rows PackageRefStore loads. toString prints only the
 * package name.
 */
package com.valtazo.security.master.booster.appcache;

public class PackageRef {
    public String title;
    public String packageName;

    @Override
    public String toString() {
        return "pkg->" + packageName;
    }

    public PackageRef(String title, String packageName) {
        this.title = title;
        this.packageName = packageName;
    }

    public PackageRef() {

    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }
}
