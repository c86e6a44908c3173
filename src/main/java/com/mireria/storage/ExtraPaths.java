/*
 * Finds each secondary volume's root by cutting this app's external files directories at
 * "/Android/". One instance per process, bound to the application context.
 */
package com.mireria.storage;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Roots of the secondary storage volumes (SD cards), which the APK scan searches besides the
 * primary storage.
 */
public class ExtraPaths {
    private static ExtraPaths instance;
    private final Context context;

    private ExtraPaths(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ExtraPaths getInstance(Context context) {
        if (instance == null) {
            instance = new ExtraPaths(context);
        }
        return instance;
    }

    public Set<String> getExtraDirs() {
        Set<String> dirs = new HashSet<>();
        // Entries can be null for volumes that are not available, which the null check skips.
        File[] appDirs = context.getExternalFilesDirs(null);
        // The first entry lies on the primary storage; the others are <volume>/Android/data/<pkg>/files.
        for (int i = 1; appDirs != null && i < appDirs.length; i++) {
            if (appDirs[i] == null) {
                continue;
            }
            String path = appDirs[i].getAbsolutePath();
            int cut = path.indexOf("/Android/");
            // cut > 0 skips paths without the segment (-1) and paths starting with it (0). For
            // example, "/storage/1234-ABCD/Android/data/p/files" gives "/storage/1234-ABCD"; the
            // set drops repeats.
            if (cut > 0) {
                dirs.add(path.substring(0, cut));
            }
        }
        return dirs;
    }
}
