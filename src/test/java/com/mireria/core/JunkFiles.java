/*
 * Helpers for the scan tests that build files on disk and APK archives the package manager can
 * read, and that wait for background work. write fills a file with exactly size zero bytes.
 * archive registers a path with Robolectric's package manager, keyed on its absolute path. await
 * polls a condition while draining the main looper.
 */
package com.mireria.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/** Test set-up for the junk and file scans: files of a given size, APK archives, a looper wait. */
public final class JunkFiles {

    public static File write(File file, int size) throws IOException {
        // Parent folders are made first, so a path in a fresh folder under external storage can be
        // written.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /** Makes Robolectric's package manager read apk as an archive of pkg, at version 5. */
    public static File archive(Context context, File apk, String pkg, String label) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.versionCode = 5;
        archive.applicationInfo = new ApplicationInfo();
        archive.applicationInfo.packageName = pkg;
        archive.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        return apk;
    }

    /** Runs the main looper, without moving its clock (so no screen timeout fires), until done. */
    public static void await(Callable<Boolean> done) throws Exception {
        // The limit is 20 seconds of wall-clock time. Each pass runs the tasks that are already
        // due, then sleeps 20 ms so background threads can post their results.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so it passes if it came true on the
        // last pass and fails with "timed out" otherwise.
        assertTrue("timed out", done.call());
    }
}
