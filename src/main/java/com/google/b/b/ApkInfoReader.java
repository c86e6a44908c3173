package com.google.b.b;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Reads the package, label and version of an APK file.
 */
public class ApkInfoReader {
    public static class ApkInfo {
        /** Package name. */
        public String packageName;
        /** Label; empty when the file can't be read. */
        public String label;
        /** Version code. */
        public int versionCode;
        /** The file is hidden. */
        public boolean hidden;
    }

    public static ApkInfo read(Context context, String apkPath) {
        ApkInfo info = new ApkInfo();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(apkPath, 0);
            if (pi != null) {
                info.packageName = pi.packageName;
                info.versionCode = pi.versionCode;
                ApplicationInfo ai = pi.applicationInfo;
                if (ai != null) {
                    // The label is read from the archive itself.
                    ai.sourceDir = apkPath;
                    ai.publicSourceDir = apkPath;
                    CharSequence label = ai.loadLabel(pm);
                    info.label = label != null ? label.toString() : null;
                }
            }
            info.hidden = new File(apkPath).isHidden();
        } catch (Exception e) {
            // unreadable archive: no label
        }
        return info;
    }
}
