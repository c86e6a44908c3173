/*
 * A lazily created shared helper that reads an input stream into a string and measures disk usage;
 * getPathSize wraps the recursive getFileSize.
 */
package com.google.cache;

import java.io.File;
import java.io.InputStream;

public class FileUtils {
    private static FileUtils instance = null;
    public static FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }

        return instance;
    }

    public String readStream(InputStream inputStream) {
        return StreamReader.read(inputStream);
    }

    /**
     * Synchronized on the shared instance, so size scans run one at a time; any exception yields
     * 0.
     */
    public synchronized long getPathSize(String path) {
        try {
            return getFileSize(new File(path));
        }
        catch (Exception ex) {
            return 0;
        }
    }

    /**
     * A regular file returns its length, and a directory sums its children recursively. If
     * listFiles returns null, the loop throws and the sum gathered so far is returned, which is 0
     * for a nonexistent path.
     */
    public static long getFileSize(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        }
        catch (Exception ex) {
        }
        return size;
    }
}
