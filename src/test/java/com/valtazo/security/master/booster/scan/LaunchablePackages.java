/*
 * Installs a test package that both the shadow PackageManager and the app's own caches can see. It
 * writes a temp APK holding the given content, points a PackageInfo at it, and adds a main
 * activity with a MAIN/LAUNCHER filter so the package counts as launchable. It then records the
 * package in InstalledApps and invalidates PackageCacheManager's installed list, so the next read
 * picks the package up. The APK file is returned so callers can hash or remove it.
 */
package com.valtazo.security.master.booster.scan;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.valtazo.security.master.booster.appcache.PackageCacheManager;
import com.valtazo.security.master.booster.cache.InstalledApps;

import java.io.File;
import java.io.FileOutputStream;

/** Test set-up for the scans: a launchable package with an APK file of its own. */
public final class LaunchablePackages {

    public static File install(Context context, String pkg, String content) throws Exception {
        File apk = File.createTempFile(pkg, ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The caller's content becomes the file's bytes, so tests can give two packages the
            // same digest or different ones.
            out.write(content.getBytes());
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        InstalledApps.getInstance().addPackage(context, pkg);
        PackageCacheManager.getInstance().invalidateInstalledPackages();
        return apk;
    }
}
