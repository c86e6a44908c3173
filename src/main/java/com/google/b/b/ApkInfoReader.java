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
        public String b;
        /** Label; empty when the file can't be read. */
        public String bb;
        /** Version code. */
        public int bbb;
        /** The file is hidden. */
        public boolean bbbb;
    }

    public static ApkInfo bb(Context context, String apkPath) {
        ApkInfo info = new ApkInfo();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(apkPath, 0);
            if (pi != null) {
                info.b = pi.packageName;
                info.bbb = pi.versionCode;
                ApplicationInfo ai = pi.applicationInfo;
                if (ai != null) {
                    // The label is read from the archive itself.
                    ai.sourceDir = apkPath;
                    ai.publicSourceDir = apkPath;
                    CharSequence label = ai.loadLabel(pm);
                    info.bb = label != null ? label.toString() : null;
                }
            }
            info.bbbb = new File(apkPath).isHidden();
        } catch (Exception e) {
            // unreadable archive: no label
        }
        return info;
    }
}
