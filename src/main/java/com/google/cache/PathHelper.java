/*
 * resolve prefixes the primary external storage root: "/a/b" gives root + "/a/b", while "a/b" for
 * package p gives root + "/Android/data/p/a/b".
 */
package com.google.cache;

import android.os.Environment;

/**
 * Turns a cache path of the rule index into a path on the primary storage: one starting with "/"
 * lies under the storage root, any other under the app's folder Android/data/<package>.
 */
public class PathHelper {
    public static String resolve(String rawPath, String packageName) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (rawPath.startsWith("/")) {
            return root + rawPath;
        }
        return root + "/Android/data/" + packageName + "/" + rawPath;
    }
}
