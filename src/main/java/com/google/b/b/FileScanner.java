package com.google.b.b;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.cache.FileUtils;
import com.mireria.core.JunkCleaner;
import com.mireria.model.CleanItem;
import com.mireria.model.CleanTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Base of the file scanners: holds the storage roots and the installed apps, and hands the paths
 * it walks and the junk it finds to the engine.
 */
public abstract class FileScanner implements Runnable {
    /** Receives a scan's progress and results. */
    public interface Sink {
        void onPath(int scanId, String path);

        void onItem(int scanId, CleanItem item);
    }

    /** Folders of a storage root that hold the user's own files and are never reported. */
    private static final String[] USER_DIRS = {
            "Android", Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_DOCUMENTS, Environment.DIRECTORY_ALARMS,
            Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_PODCASTS,
            Environment.DIRECTORY_RINGTONES};
    private static final Pattern PACKAGE_NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+$");

    protected Context context;
    /** Storage roots. */
    protected Iterable<String> storageRoots = new ArrayList<>();
    /** Installed package name to label. */
    protected Map<String, String> installedApps = new HashMap<>();
    /** Kind of scanner. */
    protected int kind;
    /** Scan this scanner works for. */
    protected int scanId;
    private Sink sink;
    private List<String> whitelist = new ArrayList<>();
    private final Set<String> reported = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public FileScanner(Context context) {
        this.context = context;
    }

    public void attach(int scanId, Sink sink) {
        this.scanId = scanId;
        this.sink = sink;
    }

    /** Loads the storage roots and the installed apps; subclasses scan after it. */
    @Override
    public void run() {
        List<String> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        storageRoots = roots;
        JunkCleaner host = JunkCleaner.getInstance(context);
        installedApps = new HashMap<>(host.getAppLabels());
        whitelist = host.getWhitelist();
        reported.clear();
    }

    /** Called when the scan is complete. */
    protected void notifyFinished() {
    }

    /** Progress: the path being looked at. */
    protected void reportPath(String path) {
        if (sink != null) {
            sink.onPath(scanId, path);
        }
    }

    /** Size of a file, or of everything in a folder. */
    protected long sizeOf(File file) {
        return file.isFile() ? file.length() : FileUtils.getFileSize(file);
    }

    /** True for a path the user keeps: one of a white-listed app. */
    protected boolean isWhitelisted(String path) {
        for (String pkg : whitelist) {
            if (!TextUtils.isEmpty(pkg) && (path.endsWith("/" + pkg) || path.contains("/" + pkg + "/"))) {
                return true;
            }
        }
        return false;
    }

    /** True for a path already reported, a storage root or one of its folders of user files. */
    protected boolean isReportedOrUserDir(String path) {
        String p = new File(path).getAbsolutePath();
        if (reported.contains(p)) {
            return true;
        }
        for (String root : storageRoots) {
            String r = new File(root).getAbsolutePath();
            if (p.equals(r) || r.startsWith(p + "/")) {
                return true;
            }
            for (String dir : USER_DIRS) {
                if (p.equals(r + "/" + dir)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when the name has the form of a package name. */
    protected boolean isPackageName(String name) {
        return PACKAGE_NAME.matcher(name).matches();
    }

    /** True when the package is installed. */
    protected boolean isInstalled(String packageName) {
        return installedApps.containsKey(packageName);
    }

    protected void reportItem(CleanItem item) {
        if (!TextUtils.isEmpty(item.path)) {
            reported.add(new File(item.path).getAbsolutePath());
        }
        if (sink != null) {
            sink.onItem(scanId, item);
        }
    }

    /** Reports the files collected from a target folder as one entry under the target's label. */
    protected void reportTargetFiles(Set<String> files, File dir, CleanTarget target) {
        if (files == null || files.isEmpty()) {
            return;
        }
        long size = 0;
        for (String path : files) {
            File file = new File(path);
            if (file.isFile()) {
                size += file.length();
            }
        }
        CleanItem item = new CleanItem(2, null, size, target.label, 2, true, null, target.label,
                dir.getAbsolutePath(), null);
        item.filePaths = new HashSet<>(files);
        reportItem(item);
    }

    /** Reports the data folder (dir/sub) that the given package left, under the label. */
    protected void reportAppData(File dir, String sub, String packageName, String label, boolean recursive,
                     boolean selected, long size) {
        File target = TextUtils.isEmpty(sub) ? dir : new File(dir, sub);
        if (!target.exists() || isReportedOrUserDir(target.getAbsolutePath()) || isWhitelisted(target.getAbsolutePath())) {
            return;
        }
        reportPath(target.getAbsolutePath());
        CleanItem item = new CleanItem(5, null, size > 0 ? size : sizeOf(target), label, 2, selected,
                packageName, label, target.getAbsolutePath(), null);
        reportItem(item);
    }
}
