/*
 * Loads a tab-separated index asset once into in-memory tables and hands those tables to callers.
 * loadIndex reads the asset named by CleanConfig and clears every table. It then walks the lines
 * in order, using each section header's count to decide where a row goes: cache rows are grouped
 * by table name and split by kind into cache or temp lists, app rows are grouped by signature,
 * custom targets are keyed by path, and APK directories are kept in file order. Parsing and the
 * two synchronized getters share one monitor. The maps handed out are the same objects loadIndex
 * clears and refills.
 */
package com.google.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.mireria.config.CleanConfig;
import com.mireria.model.CleanTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheIndex {

    /**
     * Set only after every line has been parsed; an early return on a bad header or any thrown
     * error leaves it false, so the next loadIndex call parses again.
     */
    boolean loaded;
    /**
     * Monitor shared by loadIndex, getCacheEntries, getAppEntries and any caller that synchronizes
     * on getLock().
     */
    protected Object lock = new Object();
    boolean loading = false;

    /**
     * The first CacheIndex ever constructed becomes the shared instance, whether it came from
     * getInstance or a direct new.
     */
    private static CacheIndex instance = null;
    private static Object instanceLock = new Object();

    /**
     * Cache rows of kind 1, grouped by their table-name column; rows of any other kind go to
     * tempEntries instead.
     */
    Map<String, List<CacheEntry>> cacheEntries;
    /**
     * App rows grouped by their signature column; several apps can share one key.
     */
    Map<String, List<AppEntry>> appEntries;
    Map<String, List<CacheEntry>> tempEntries;
    Map<String, List<CacheEntry>> backupEntries;
    Map<String, List<AppEntry>> customPathEntries;
    /**
     * Custom clean targets keyed by the target's path field; a later row with the same path
     * replaces the earlier one.
     */
    Map<String, CleanTarget> customPaths;
    /**
     * APK directory lines, in the order they appear after the apkpath header.
     */
    List<String> apkDirs;

    public CacheIndex() {
        // Only the first construction registers itself; later direct instances keep their own
        // tables, and getInstance never returns them.
        if (instance == null) {
            instance = this;
        }
        cacheEntries = new ConcurrentHashMap<String, List<CacheEntry>>();
        appEntries = new ConcurrentHashMap<String, List<AppEntry>>();
        tempEntries = new ConcurrentHashMap<String, List<CacheEntry>>();
        backupEntries = new ConcurrentHashMap<String, List<CacheEntry>>();
        customPathEntries = new ConcurrentHashMap<String, List<AppEntry>>();
        customPaths = new ConcurrentHashMap<String, CleanTarget>();
        apkDirs = new ArrayList<String>();
    }



    public static CacheIndex getInstance() {
        synchronized(instanceLock) {
            if (instance == null) {
                instance = new CacheIndex();
            }
        }

        return instance;
    }



    // The index asset is tab-separated; each section starts with a "tableindex" line giving its row count.
    public void loadIndex(Context context) {
        // Holding lock for the whole parse makes the getters wait until loading ends, and a second
        // caller then finds loaded already true.
        synchronized (lock) {
            if (loaded) {
                return;
            }
            try {
                AssetManager assetStreamManager = context.getAssets();
                // Starts empty so that a failed asset open reaches the header check, which fails
                // and returns with loaded still false.
                String txt = "";
                try {
                    txt = FileUtils.getInstance().readStream(assetStreamManager.open(CleanConfig.get(context).getIndexAssetName()));
                } catch (Throwable ex) {
                }

                // Rows must be CRLF-separated; text using bare LF would arrive as a single line.
                String[] txtStrings = txt.split("\r\n");
                long cacheEntriesCount = 0;
                long appEntriesCount = 0;
                long customPathEntriesCount = 0;
                long apkPathsCount = 0;

                // Tables are cleared in place rather than replaced, so references already handed
                // out by the getters see the new contents.
                cacheEntries.clear();
                appEntries.clear();
                tempEntries.clear();
                backupEntries.clear();
                customPathEntries.clear();
                customPaths.clear();
                apkDirs.clear();

                for (int i = 0; i < txtStrings.length; i++) {
                    String[] items = txtStrings[i].split("\\t");

                    if (i == 0) {
                        if (items[0].equals("tableindex") && items[1].equals("cache")) {
                            cacheEntriesCount = Long.parseLong(items[2]);
                        }
                        else {
                            return;
                        }
                    }

                    // Each header sits right after the previous section's rows. With cache=2,
                    // app=1 and custompath=1 the layout is: 0 cache header, 1-2 cache rows, 3 app
                    // header, 4 app row, 5 custompath header, 6 custom row, 7 apkpath header, and
                    // APK directories from 8 onward.
                    if (cacheEntriesCount != 0 && i == 1 + cacheEntriesCount) {
                        if (items[0].equals("tableindex") && items[1].equals("app")) {
                            appEntriesCount = Long.parseLong(items[2]);
                        }
                        else {
                            return;
                        }
                    }

                    // A section is looked for only when every earlier count is non-zero, so a zero
                    // count stops everything after it while the index is still marked loaded.
                    if (cacheEntriesCount != 0 && appEntriesCount != 0 && i == 2 + cacheEntriesCount + appEntriesCount) {
                        if (items[0].equals("tableindex") && items[1].equals("custompath")) {
                            customPathEntriesCount = Long.parseLong(items[2]);
                        }
                        else {
                            return;
                        }
                    }

                    if (cacheEntriesCount != 0 && appEntriesCount != 0 && customPathEntriesCount != 0 && i == 3 + cacheEntriesCount + appEntriesCount + customPathEntriesCount) {
                        if (items[0].equals("tableindex") && items[1].equals("apkpath")) {
                            apkPathsCount = Long.parseLong(items[2]);
                        }
                        else {
                            return;
                        }
                    }

                    if (i != 0 && cacheEntriesCount != 0 && appEntriesCount == 0 && i <= cacheEntriesCount) {

                        // Cache rows need exactly seven columns: index, table name, key path,
                        // display name, raw cache path, kind and max age in days; any other row is
                        // skipped silently.
                        if (items.length != 7) {
                            continue;
                        }

                        final CacheEntry entry = new CacheEntry();

                        try {
                            entry.index = Integer.parseInt(items[0]);
                        }
                        catch (Exception ex) {
                            continue;
                        }

                        entry.tableName = items[1];
                        entry.keyPath = items[2];
                        entry.displayName = items[3];
                        // The raw path is passed through PathHelper.resolve together with the
                        // table name before it is stored.
                        entry.cachePath = PathHelper.resolve(items[4], entry.tableName);

                        // Blank display names fall back to the literal Cache.
                        if (TextUtils.isEmpty(entry.displayName)) {
                            entry.displayName = "Cache";
                        }

                        // A non-numeric kind or age drops the whole row, even though its other
                        // fields are already filled.
                        try {
                            entry.kind = Integer.parseInt(items[5]);
                            entry.maxAgeDays = Integer.parseInt(items[6]);
                        }
                        catch (Exception ex) {
                            continue;
                        }

                        // Only kind 1 counts as cache; 0, 2 or any other value lands in
                        // tempEntries.
                        boolean isCache = entry.kind == 1;
                        if (isCache) {
                            if (cacheEntries.keySet().contains(entry.tableName)) {
                                cacheEntries.get(entry.tableName).add(entry);
                            }
                            else {
                                // An anonymous ArrayList subclass seeds the new group with this
                                // first row; later rows with the same key append to it.
                                cacheEntries.put(entry.tableName, new ArrayList<CacheEntry>(){{add(entry);}});
                            }
                        }
                        else {
                            if (tempEntries.keySet().contains(entry.tableName)) {
                                tempEntries.get(entry.tableName).add(entry);
                            }
                            else {
                                tempEntries.put(entry.tableName, new ArrayList<CacheEntry>(){{add(entry);}});
                            }
                        }

                    }

                    // App rows occupy lines N+2 through N+M+1; the strict bounds exclude both the
                    // app header and the custompath header that follows.
                    if (i != 0 && cacheEntriesCount != 0 && appEntriesCount != 0 && i > 1 + cacheEntriesCount && i < 2 + cacheEntriesCount + appEntriesCount) {

                        // Exactly four columns are required; the first column is never stored.
                        if (items.length != 4) {
                            continue;
                        }

                        final AppEntry entry = new AppEntry();
                        entry.appName = items[1];
                        entry.packageName = items[2];
                        entry.signature = items[3];

                        if (appEntries.keySet().contains(entry.signature)) {
                            appEntries.get(entry.signature).add(entry);
                        }
                        else {
                            appEntries.put(entry.signature, new ArrayList<AppEntry>(){{add(entry);}});
                        }

                    }

                    // Custom path rows are lines N+M+3 through N+M+K+2. Each needs two columns,
                    // and both go to the CleanTarget constructor.
                    if (i != 0 && cacheEntriesCount != 0 && appEntriesCount != 0 && customPathEntriesCount != 0 && i > 2 + cacheEntriesCount + appEntriesCount  && i < 3 + cacheEntriesCount + appEntriesCount + customPathEntriesCount) {

                        if (items.length != 2) {
                            continue;
                        }

                        final CleanTarget appPathInfo = new CleanTarget(items[0], items[1]);

                        customPaths.put(appPathInfo.path, appPathInfo);

                    }

                    // Every later single-column line is an APK directory; apkPathsCount only has
                    // to be non-zero and sets no upper bound on how many lines are read.
                    if (i != 0 && cacheEntriesCount != 0 && appEntriesCount != 0 && customPathEntriesCount != 0 && apkPathsCount != 0 && i > 3 + cacheEntriesCount + appEntriesCount + customPathEntriesCount) {
                        if (items.length != 1) {
                            continue;
                        }
                        apkDirs.add(items[0]);
                    }
                }
                loaded = true;

            } catch (Throwable ex) {
            }
        }
    }

    /**
     * The lock only covers fetching the reference; callers that iterate while a reload may run can
     * synchronize on getLock() themselves.
     */
    public Map<String, List<CacheEntry>> getCacheEntries() {
        synchronized(lock) {
            return cacheEntries;
        }
    }



    public Map<String, List<AppEntry>> getAppEntries() {
        synchronized(lock) {
            return appEntries;
        }
    }

    /**
     * Same monitor that loadIndex holds while parsing.
     */
    public Object getLock() {
        return lock;
    }

    /**
     * Unlike the two getters above, this is not synchronized; it returns the live map.
     */
    public Map<String, CleanTarget> getCustomPaths() {

        return customPaths;

    }

    public List<String> getApkDirs() {

        return apkDirs;

    }


    /**
     * Builds a fresh one-element list holding a relative cache path on each call, so a caller may
     * modify it.
     */
    public static List<String> getDefaultPaths() {
        List<String> paths = new ArrayList<String>();
        paths.add("com.google.android.apps.maps/cache");
        return paths;
    }

    /**
     * One parsed cache row; index comes from the row's first column and maxAgeDays from its
     * seventh.
     */
    public static class CacheEntry {
        public int index;
        public String tableName;
        public String keyPath;
        public String displayName;
        public String cachePath;
        public int kind;
        public int maxAgeDays;
    }

    /**
     * One parsed app row; loadIndex never sets flags, so it stays 0.
     */
    public static class AppEntry {
        public String appName;
        public String packageName;
        public String signature;
        public int flags = 0;
    }


}
