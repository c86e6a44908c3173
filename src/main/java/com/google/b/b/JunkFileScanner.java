/*
 * Finds reclaimable storage and reports each finding as a CleanItem through reportItem. The
 * findings are APK files, leftover directories of apps that are no longer installed, paths named
 * by loaded rules, and the camera thumbnail folder. run() works through these stages in a fixed
 * order on the caller's thread. Separately, a media-store APK query answers through a callback
 * whenever it completes. Two bits in doneFlags record the end of the file walk and of the media
 * query, and the finished event is posted only once both are set. A 10-second timer sets the media
 * bit if the query never answers. collectedFiles is a scratch set that each stage replaces, fills
 * and hands to a report call.
 */
package com.google.b.b;

import android.content.Context;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.cache.CacheIndex;
import com.google.cache.PathMatcher;
import com.mireria.CleanerResources;
import com.mireria.model.CleanItem;
import com.mireria.model.CleanTarget;
import com.mireria.model.MediaItem;
import com.mireria.storage.ExtraPaths;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.PackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds on FileScanner for context, storageRoots, installedApps, kind, scanId and the helpers it
 * calls: isWhitelisted, isReportedOrUserDir, isInstalled, isPackageName, sizeOf, reportPath,
 * reportItem, reportTargetFiles and reportAppData. Most scanning methods share one gate: a
 * candidate directory must exist, must not be whitelisted and must not pass isReportedOrUserDir
 * before it is reported. Each storage root is checked independently, so the same relative
 * directory on two roots yields two items.
 */
public class JunkFileScanner extends FileScanner {
    /**
     * Public so that another thread can stop a scan. Every loop polls it with get() and returns at
     * once. Items already passed to reportItem stay reported, and later stages still run unless
     * they check the flag themselves.
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Candidate APK paths set through setApkPaths before run. Only entries that exist and whose
     * path ends in ".apk" are used; everything else in the set is ignored.
     */
    private Set<String> apkPaths = new HashSet<>();
    /**
     * Maps a relative path, which is appended directly to each storage root, to the CleanTarget
     * that scanLeftovers passes along with the files it collects under that path.
     */
    private Map<String, CleanTarget> targets = new HashMap<>();
    /**
     * Shared scratch set of paths. Each stage assigns a new HashSet before collecting, and
     * collectAll, collectFiltered and collectRuleDir add into whichever instance is current at
     * that moment. A report therefore contains only the paths gathered since the most recent
     * reassignment.
     */
    private Set<String> collectedFiles = new HashSet<>();
    /**
     * Absolute directories from ExtraPaths, loaded inside the CacheIndex lock at the start of
     * scanApkFiles. The third APK pass lists their direct children without prefixing a storage
     * root.
     */
    private Set<String> extraDirs = new HashSet<>();
    /**
     * Field initializers run after super(context) returns, so context is already set when this
     * resource string is resolved. The label is used both as name and as description of the
     * thumbnail item.
     */
    private String thumbnailsLabel = context.getResources().getString(CleanerResources.CleanStrings.clean_str_thumbnails_folder);
    /**
     * Holds lowercased absolute APK paths, used as a set with the value always 1. Paths that
     * differ only in case, such as "/x/A.apk" and "/x/a.apk", count as one file. The map is
     * concurrent because reportApk is reached from the file walk and also from the media query
     * callback, which arrives independently.
     */
    protected ConcurrentHashMap<String, Integer> seenApks = new ConcurrentHashMap<>();
    // bit 1: media query finished or timed out, bit 2: file scan finished
    private int doneFlags = 0;
    /**
     * Running byte total for the rule-driven stage. scanPathRules resets it to zero,
     * collectRuleFiles adds each rule path's full size, and the result becomes the size of the
     * single aggregate item.
     */
    long ruleFilesSize = 0L;

    /**
     * kind 1 travels in the ScanFinishedEvent posted by notifyFinished, so listeners can tell this
     * scanner's completion from others.
     */
    public JunkFileScanner(Context context) {
        super(context);
        kind = 1;
    }

    /**
     * Replaces the set reference rather than copying it. It must be called before run, because
     * scanApkFiles iterates whatever set is held when it starts.
     */
    public void setApkPaths(Set<String> paths) {
        apkPaths = paths;
    }

    /**
     * Replaces the map reference used by scanLeftovers. It must be called before run; an empty map
     * simply yields no target reports.
     */
    public void setTargets(Map<String, CleanTarget> targets) {
        this.targets = targets;
    }

    @Override
    public void run() {
        // The base run executes before any stage here. The synchronous stages below then run
        // strictly in sequence, each finishing, or returning on cancellation, before the next
        // begins.
        super.run();
        scanApkFiles();
        // Only starts the media query. Its callback may arrive before, during or after the
        // remaining stages, and APKs it finds are deduplicated against the file walk through
        // seenApks.
        queryMediaApks();
        scanLeftovers();
        scanResidualRules();
        scanThumbnails();
        // Bit 2 marks the end of the file walk. It is set even after a cancelled stage returned
        // early, because stages return rather than throw.
        doneFlags = doneFlags | 2;
        // Posts only if the media callback already set bit 1. Otherwise the post is left to the
        // callback or to the timer below.
        notifyFinished();
        // Do not wait longer than 10 seconds for the media query
        ThreadUtils.schedule(10000L, new Runnable() {
            @Override
            public void run() {
                // Skips the post when the callback already set bit 1, so only one of the two paths
                // posts the finished event.
                if ((doneFlags & 1) == 0) {
                    doneFlags = doneFlags | 1;
                    notifyFinished();
                }
            }
        });
    }

    @Override
    protected void notifyFinished() {
        // Both bits must be set. doneFlags 2 (walk only) or 1 (media only) posts nothing, while 3
        // posts. Each caller sets its own bit just before calling, so whichever of the two
        // finishes last triggers the post.
        if ((doneFlags & 2) > 0 && (doneFlags & 1) > 0) {
            // The event carries kind and the scanId inherited from FileScanner, identifying which
            // scan run has finished.
            EventBus.getDefault().post(new ScanFinishedEvent(kind, scanId));
        }
    }

    /**
     * Reports one APK unless its lowercased absolute path is already in seenApks. An existing file
     * shorter than 51200 bytes (50 KiB) is skipped, so a 40000-byte APK is never reported. The
     * path is recorded before parsing, so a duplicate arriving from another pass or from the media
     * callback is ignored even when parsing then yields nothing to report.
     */
    protected void reportApk(File file, boolean hidden) {
        if ((file == null || !file.exists() || file.length() >= 51200L)
                && !seenApks.containsKey(file.getAbsolutePath().toLowerCase())) {
            seenApks.put(file.getAbsolutePath().toLowerCase(), 1);
            // Reads package name, label, version code and hidden flag from the APK file. Those
            // values drive the filter and the item built below.
            ApkInfoReader.ApkInfo apkInfo = ApkInfoReader.read(context, file.getAbsolutePath());
            // Only APKs whose label is non-empty and differs from the package name produce an
            // item. A package whose label equals its package name is recorded as seen but never
            // shown.
            if (!TextUtils.isEmpty(apkInfo.label) && !apkInfo.label.equals(apkInfo.packageName)) {
                // The fourth CleanItem argument compares the installed version of the same package
                // with the APK's version. With 120 installed, an APK of version 110 or 120 gives
                // true, while version 130 gives false.
                int versionCode = PackageUtils.getVersionCode(context, apkInfo.packageName);
                CleanItem item = new CleanItem(apkInfo.packageName, apkInfo.label, file.length(),
                        versionCode >= apkInfo.versionCode, file.getPath(),
                        file.getAbsolutePath(), null);
                // The APK's own version code and hidden flag are copied onto the item after
                // construction. The hidden value comes from the parsed APK info.
                item.versionCode = apkInfo.versionCode;
                item.hidden = apkInfo.hidden;
                reportItem(item);
            }
        }
    }

    /**
     * Collects APKs in three passes: the supplied apkPaths, direct children of known directory
     * names under every storage root, and direct children of the extra directories. The whole
     * method runs inside the lock object returned by CacheIndex, so it excludes any other code
     * synchronized on that same object for its full duration. Cancellation returns from inside the
     * lock, which is released normally.
     */
    protected void scanApkFiles() {
        synchronized (CacheIndex.getInstance().getLock()) {
            // Loaded under the lock so that the extra-directory pass at the end sees the set read
            // in this same call.
            extraDirs = ExtraPaths.getInstance(context).getExtraDirs();
            // One list instance is passed to every PathMatcher.isAllowed call across all three
            // passes, so whatever isAllowed keeps in it is shared among them.
            ArrayList<String> allowedPaths = new ArrayList<>();
            for (String path : apkPaths) {
                File file = new File(path);
                // Each path has its own try block. A failure on one path, including a path whose
                // getParentFile() is null, skips only that entry and the loop continues with the
                // next.
                try {
                    if (cancelled.get()) {
                        return;
                    }
                    // The suffix test is case-sensitive, so "game.APK" is not taken. The whitelist
                    // is checked on the parent directory, not on the file itself.
                    if (file != null && file.exists() && path.endsWith(".apk")
                            && !isWhitelisted(file.getParentFile().getAbsolutePath())) {
                        // reportPath is always called before reportApk, so a path is announced
                        // even when reportApk later filters it by size, label or duplication.
                        reportPath(file.getPath());
                        // In this pass the last isAllowed argument is false. The second argument
                        // to reportApk is the negation of the isAllowed result.
                        reportApk(file, !PathMatcher.isAllowed(context, file.getParentFile().getAbsolutePath(), allowedPaths, false));
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
            // Union of the directory names kept by CacheIndex and the PathMatcher patterns.
            // Copying them into a HashSet drops names that appear in both.
            Set<String> dirNames = new HashSet<>(CacheIndex.getInstance().getApkDirs());
            dirNames.addAll(PathMatcher.getPatterns());
            for (String dirName : dirNames) {
                for (String root : storageRoots) {
                    // The root and directory name are concatenated without adding a separator. The
                    // name therefore needs its own leading separator, for example
                    // "/storage/emulated/0" plus "/Download" giving
                    // "/storage/emulated/0/Download".
                    File dir = new File(root + dirName);
                    File[] children;
                    try {
                        // Error is caught rather than Exception, so an OutOfMemoryError while
                        // listing a very large directory skips only that directory.
                        children = dir.listFiles();
                    } catch (Error e) {
                        continue;
                    }
                    // listFiles returns null for a missing path, a non-directory or an unreadable
                    // directory. Those cases and an empty directory all move on to the next root.
                    if (children == null || children.length <= 0) {
                        continue;
                    }
                    // Only direct children are examined; this pass never descends into
                    // subdirectories.
                    for (int i = 0; i < children.length; i++) {
                        try {
                            if (cancelled.get()) {
                                return;
                            }
                            File child = children[i];
                            // The isDirectory test keeps out directories whose names happen to end
                            // in ".apk". The whitelist again applies to the parent directory.
                            if (child != null && child.exists() && child.getAbsolutePath().endsWith(".apk")
                                    && !child.isDirectory() && !isWhitelisted(child.getParentFile().getAbsolutePath())) {
                                reportPath(child.getPath());
                                // A parent path containing an excluded name always passes false to
                                // reportApk. Any other parent goes through isAllowed with the last
                                // argument true, which differs from the first and third passes.
                                if (PathMatcher.containsExcludedName(child.getParentFile().getAbsolutePath())) {
                                    reportApk(child, false);
                                } else {
                                    reportApk(child, !PathMatcher.isAllowed(context, child.getParentFile().getAbsolutePath(),
                                            allowedPaths, true));
                                }
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }
            }
            // Extra directories are absolute, so they are listed as they are and not joined to
            // each storage root.
            if (extraDirs != null && extraDirs.size() > 0) {
                for (String extraDir : extraDirs) {
                    File dir = new File(extraDir);
                    File[] children;
                    try {
                        children = dir.listFiles();
                    } catch (Exception e) {
                        continue;
                    }
                    if (children == null || children.length <= 0) {
                        continue;
                    }
                    for (int i = 0; i < children.length; i++) {
                        try {
                            if (cancelled.get()) {
                                return;
                            }
                            File child = children[i];
                            if (child != null && child.exists() && child.getAbsolutePath().endsWith(".apk")
                                    && !child.isDirectory() && !isWhitelisted(child.getParentFile().getAbsolutePath())) {
                                reportPath(child.getPath());
                                // Unlike the second pass, this pass never consults
                                // containsExcludedName and always calls isAllowed with false as
                                // the last argument.
                                reportApk(child, !PathMatcher.isAllowed(context, child.getParentFile().getAbsolutePath(),
                                        allowedPaths, false));
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds every file and every directory beneath the starting path, including the start itself.
     * Each directory is added after its contents. For directory A holding a.txt and subdirectory B
     * holding b.txt, the set gains A/a.txt, A/B/b.txt, A/B and A. A directory whose listing throws
     * is not added, because the add sits after the listing inside the try.
     */
    private void collectAll(File file) {
        // Checked on every call, so cancelling stops the descent at the next file or directory
        // visited, leaving the set partly filled.
        if (cancelled.get() || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            collectedFiles.add(file.getAbsolutePath());
            return;
        }
        try {
            File[] children = file.listFiles();
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    collectAll(children[i]);
                }
            }
            collectedFiles.add(file.getAbsolutePath());
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Same walk as collectAll, except that a non-empty directory is not added. Only files and
     * directories with no listable children are collected. For A holding a.txt and an empty
     * directory E, the set gains A/a.txt and A/E but not A. The file test accepts any file with a
     * non-empty absolute path.
     */
    private void collectFiltered(File file) {
        if (cancelled.get() || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            if (!TextUtils.isEmpty(file.getAbsolutePath()) && file.getAbsolutePath().endsWith("")) {
                collectedFiles.add(file.getAbsolutePath());
            }
            return;
        }
        try {
            File[] children = file.listFiles();
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    collectFiltered(children[i]);
                }
            } else {
                // Reached when listFiles returns null or an empty array, so both an empty
                // directory and an unlistable one are collected as a single path.
                collectedFiles.add(file.getAbsolutePath());
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Resets the size total before loading, so totals from an earlier run of this scanner are not
     * carried over. When no rules load, nothing is reported and collectedFiles keeps its previous
     * contents.
     */
    private void scanPathRules() {
        ruleFilesSize = 0L;
        ArrayList<PathRule> rules = PathRules.load(context);
        if (rules.size() > 0) {
            collectRuleFiles(rules);
        }
    }

    /**
     * Starts a fresh set and applies each rule in order. When at least one path was collected,
     * everything is reported as one aggregate item. Cancelling partway returns before that report,
     * so a cancelled rule stage reports nothing.
     */
    private void collectRuleFiles(ArrayList<PathRule> rules) {
        collectedFiles = new HashSet<>();
        for (PathRule rule : rules) {
            if (cancelled.get()) {
                return;
            }
            if (rule != null && !TextUtils.isEmpty(rule.path)) {
                File file = new File(rule.path);
                if (file != null && file.exists()) {
                    // Adds the size of the whole rule path, even when the rule below selects only
                    // some files. A 10 MB directory whose rule keeps only ".log" files still adds
                    // 10 MB.
                    ruleFilesSize += sizeOf(file);
                    if (file.isDirectory()) {
                        // Walks the directory with the rule's own filters. includeFolder then also
                        // adds the rule's directory itself, which collectRuleDir never adds.
                        collectRuleDir(rule.path, rule, rule.skipSubfolders);
                        if (rule.includeFolder) {
                            collectedFiles.add(rule.path);
                        }
                    } else {
                        // A plain file is added as the path written in the rule, not its absolute
                        // form, unlike the paths collectRuleDir adds.
                        collectedFiles.add(rule.path);
                    }
                }
            }
        }
        // A rule set whose paths all turn out missing or empty produces no item at all, rather
        // than an item of size zero.
        if (collectedFiles.size() > 0) {
            reportRuleFiles(collectedFiles, ruleFilesSize);
        }
    }

    /**
     * Returns the text after the last dot, or "" when there is no dot or the only dot leads the
     * name. So "a.tar.gz" gives "gz", ".nomedia" gives "", "readme" gives "" and "a." gives "".
     * Case is kept, so "LOG" and "log" are different extensions.
     */
    private String extensionOf(File file) {
        String name = file.getName();
        return (name.lastIndexOf(".") == -1 || name.lastIndexOf(".") == 0)
                ? "" : name.substring(name.lastIndexOf(".") + 1);
    }

    /**
     * Adds the matching children of one directory, recursing into subdirectories unless
     * skipSubfolders is set. When it is set, subdirectories are neither added nor entered. A file
     * is added when the rule takes all files, or when its extension is in rule.extensions. With
     * extensions {"log"}, x.log is added while x.txt and x are not. The flag passes unchanged to
     * every level.
     */
    private void collectRuleDir(String dirPath, PathRule rule, boolean skipSubfolders) {
        if (cancelled.get()) {
            return;
        }
        File dir = new File(dirPath);
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] children;
        try {
            children = dir.listFiles();
        } catch (Exception e) {
            return;
        }
        // An empty or unlistable directory returns without adding anything; only collectRuleFiles'
        // includeFolder can add such a root.
        if (children == null || children.length <= 0) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            if (cancelled.get()) {
                return;
            }
            File child = children[i];
            if (child == null || !child.exists()) {
                continue;
            }
            if (child.isDirectory()) {
                if (!skipSubfolders) {
                    collectedFiles.add(child.getAbsolutePath());
                    collectRuleDir(child.getAbsolutePath(), rule, skipSubfolders);
                }
            } else if (rule.allFiles) {
                collectedFiles.add(child.getAbsolutePath());
            } else if (rule.extensions != null && rule.extensions.size() > 0
                    && rule.extensions.contains(extensionOf(child))) {
                collectedFiles.add(child.getAbsolutePath());
            }
        }
    }

    /**
     * Tests one installed package name against the regex produced by StringDecoder. The result
     * only feeds the check that gates one leftover directory in scanLeftovers.
     */
    private boolean isICloudZoneApp(String packageName) {
        return PathMatcher.matchesRegex(StringDecoder.decode(""), packageName);
    }

    /**
     * Same regex test with a different decoded pattern. Its results split scanDegooCache into a
     * reportAppData branch and a leftover branch.
     */
    private boolean isDegooApp(String packageName) {
        return PathMatcher.matchesRegex(StringDecoder.decode(""), packageName);
    }

    /**
     * The loop does not stop at the first match, but the result is the same: true when any
     * installed package matches. An empty installedApps gives false, which lets the directory be
     * reported.
     */
    private boolean hasICloudZoneApp() {
        boolean found = false;
        for (String key : installedApps.keySet()) {
            if (isICloudZoneApp(key)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Builds the single aggregate item for the rule stage: category 41, priority 2, and the
     * collected path set. The size from the constructor is replaced by the caller's ruleFilesSize.
     */
    private void reportRuleFiles(Set<String> files, long size) {
        CleanItem item = new CleanItem(2, null, 0L, null, 2, true, null, "", "", null);
        item.category = 41;
        item.filePaths = files;
        item.size = size;
        item.priority = 2;
        reportItem(item);
    }

    /**
     * Every leftover-directory report goes through here. The label is the item's name, pkg fills
     * two constructor positions, and the directory path is attached. The size comes from the
     * caller, which nearly always computes sizeOf on that same directory.
     */
    private void reportLeftover(File file, String name, String pkg, long size) {
        CleanItem item = new CleanItem(5, null, size, name, 2, true, pkg, pkg,
                file.getPath(), null);
        reportItem(item);
    }

    /**
     * The constructor receives file.length(), which for a directory does not measure its contents.
     * item.size is then replaced by sizeOf(file), so the reported size is the one sizeOf computes.
     * Category 3 and priority 2 are set after construction.
     */
    private void reportThumbnails(File file) {
        CleanItem item = new CleanItem(10, null, file.length(), thumbnailsLabel,
                2, true, file.getPath(), thumbnailsLabel, file.getAbsolutePath(), null);
        item.category = 3;
        item.size = sizeOf(file);
        item.priority = 2;
        reportItem(item);
    }

    /**
     * Runs four phases in order. First the configured targets under every root, then the path
     * rules, then a set of fixed per-app directory checks that fire only when no matching package
     * is installed. Last, package-named subdirectories under "data/build" and "system/data" whose
     * package is not installed. Each of the last three phases has its own try block, so a failure
     * in one does not stop the later ones.
     */
    private void scanLeftovers() {
        // Cancellation is checked once per target, before any root is tried for it. Collection
        // inside a root stops on its own through the checks in collectAll and collectFiltered.
        for (String rawPath : targets.keySet()) {
            if (cancelled.get()) {
                return;
            }
            for (String root : storageRoots) {
                // Plain concatenation again, so a target key needs its own leading separator to
                // form a valid path under the root.
                String fullPath = root + rawPath;
                // Whitelisting is tested before the existence check, so a whitelisted path is
                // skipped without touching the file system.
                if (isWhitelisted(fullPath)) {
                    continue;
                }
                File dir = new File(fullPath);
                if (dir == null || !dir.exists()) {
                    continue;
                }
                // A new set is assigned for each target on each root, so each reportTargetFiles
                // call receives only the files under that one directory.
                collectedFiles = new HashSet<>();
                reportPath(fullPath);
                CleanTarget target = targets.get(rawPath);
                // A non-filtered target collects everything, directories included. A filtered
                // target collects files and empty directories only, as collectFiltered does.
                if (!target.filtered) {
                    collectAll(dir);
                } else {
                    collectFiltered(dir);
                }
                reportTargetFiles(collectedFiles, dir, targets.get(rawPath));
            }
        }
        // Path-rule failures are swallowed here, so a faulty rule file cannot stop the checks that
        // follow.
        try {
            scanPathRules();
        } catch (Exception e) {
            // ignored
        }
        // When no installed package matches the decoded regex, this directory is reported on every
        // root where it exists and is not already reported or whitelisted. The same resource
        // string serves as both name and package.
        if (!hasICloudZoneApp()) {
            for (String root : storageRoots) {
                File dir = new File(root + File.separator + StringDecoder.decode(""));
                if (dir != null && dir.exists() && !isReportedOrUserDir(dir.getAbsolutePath())
                        && !isWhitelisted(dir.getAbsolutePath())) {
                    reportPath(dir.getAbsolutePath());
                    long size = sizeOf(dir);
                    reportLeftover(dir, context.getResources().getString(
                            CleanerResources.CleanStrings.clean_str_icloud_zone_cache),
                            context.getResources().getString(
                                    CleanerResources.CleanStrings.clean_str_icloud_zone_cache), size);
                }
            }
        }
        // One try block covers all the per-app checks. An exception in any of them skips the
        // remaining ones in this block, but the package-directory phase below still runs.
        try {
            scanDegooCache();
            scanVendorResiduals();
            scanPokercityResidual();
            scanGameloftCache();
            scanYodawnlaCache();
            scanUninstalledSubdirs(StringDecoder.decode(""), StringDecoder.decode(""),
                    context.getResources().getString(
                            CleanerResources.CleanStrings.clean_str_weplay_game_cache));
            scanTuomiAndAuraCaches();
            // With recursive set to false, the directory itself is reported as one leftover rather
            // than its matching child directories.
            scanIfNotInstalled(StringDecoder.decode(""), StringDecoder.decode(""),
                    context.getResources().getString(
                            CleanerResources.CleanStrings.clean_str_glu_gwallet_residual),
                    false);
            scanIfNotInstalled(StringDecoder.decode(""), StringDecoder.decode(""),
                    context.getResources().getString(
                            CleanerResources.CleanStrings.clean_str_tuyoo_game_residual),
                    false);
            // This call comes last in the block, so an exception thrown earlier in the block means
            // it never runs.
            scanQqGameResiduals();
        } catch (Exception e) {
            // ignored
        }
        try {
            for (String root : storageRoots) {
                // Built with an explicit separator, unlike the target paths, so this literal
                // subpath needs no leading slash.
                String basePath = root + File.separator + "data/build";
                File dir = new File(basePath);
                // A continue here moves to the next root, so "system/data" is examined only for
                // roots where "data/build" exists and is listable.
                if (dir == null || !dir.exists()) {
                    continue;
                }
                File[] children;
                try {
                    // Catching OutOfMemoryError skips this root entirely, including its
                    // "system/data" check.
                    children = dir.listFiles();
                } catch (OutOfMemoryError e) {
                    continue;
                }
                if (children == null) {
                    continue;
                }
                for (int i = 0; i < children.length; i++) {
                    if (cancelled.get()) {
                        return;
                    }
                    File child = children[i];
                    if (child == null || !child.exists()) {
                        continue;
                    }
                    String name = child.getName();
                    // A child is kept only when its name passes isPackageName and isInstalled
                    // reports it as not installed. An installed package's directory is always left
                    // alone.
                    if (TextUtils.isEmpty(name) || !isPackageName(name) || isInstalled(name)) {
                        continue;
                    }
                    // The path is rebuilt from basePath and the name instead of reusing child. It
                    // names the same entry, and existence is checked again on the rebuilt path.
                    String childPath = basePath + File.separator + name;
                    File childDir = new File(childPath);
                    if (childDir == null || !childDir.exists()) {
                        continue;
                    }
                    if (isWhitelisted(childDir.getAbsolutePath())
                            || isReportedOrUserDir(childDir.getAbsolutePath())) {
                        continue;
                    }
                    collectedFiles = new HashSet<>();
                    // This phase passes the bare directory name to reportPath, whereas the other
                    // phases pass a full path.
                    reportPath(name);
                    collectAll(childDir);
                    // A CleanTarget is created on the spot, with the absolute path and a generic
                    // cache label, because these directories come from no configured target.
                    reportTargetFiles(collectedFiles, childDir,
                            new CleanTarget(childDir.getAbsolutePath(),
                                    context.getString(CleanerResources.CleanStrings.clean_str_useless_game_cache)));
                }
                // Reached only after the whole "data/build" listing for this root has been
                // processed. The same per-child checks then repeat for "system/data".
                String altPath = root + File.separator + "system/data";
                File altDir = new File(altPath);
                if (altDir == null || !altDir.exists()) {
                    continue;
                }
                try {
                    children = altDir.listFiles();
                } catch (OutOfMemoryError e) {
                    continue;
                }
                // This check also tests for an empty array, while the "data/build" listing checks
                // only for null. An empty listing leads to no reports in either case.
                if (children == null || children.length == 0) {
                    continue;
                }
                for (int i = 0; i < children.length; i++) {
                    if (cancelled.get()) {
                        return;
                    }
                    File child = children[i];
                    if (child == null || !child.exists()) {
                        continue;
                    }
                    String name = child.getName();
                    if (TextUtils.isEmpty(name) || !isPackageName(name) || isInstalled(name)) {
                        continue;
                    }
                    String childPath = altPath + File.separator + name;
                    File childDir = new File(childPath);
                    if (childDir == null || !childDir.exists()) {
                        continue;
                    }
                    if (isWhitelisted(childDir.getAbsolutePath())
                            || isReportedOrUserDir(childDir.getAbsolutePath())) {
                        continue;
                    }
                    collectedFiles = new HashSet<>();
                    reportPath(name);
                    collectAll(childDir);
                    reportTargetFiles(collectedFiles, childDir,
                            new CleanTarget(childDir.getAbsolutePath(),
                                    context.getString(CleanerResources.CleanStrings.clean_str_useless_game_cache)));
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Applies the table from residualRules. A directory under any root is reported as a leftover
     * when it exists, is not already reported or whitelisted, and none of its package patterns
     * matches any installed package. Any exception ends the whole stage, since one try surrounds
     * every key and root.
     */
    private void scanResidualRules() {
        try {
            // residualRules builds a new map on every call. Calling it once here means each
            // resource string is looked up once per scan.
            Map<String, Map<String, String>> residualMap = residualRules();
            for (String pathKey : residualMap.keySet()) {
                for (String root : storageRoots) {
                    String fullPath = root + pathKey;
                    File dir = new File(fullPath);
                    // isDirectory is false for a missing path as well as a plain file, so this
                    // single test covers both cases.
                    if (dir == null || !dir.isDirectory()) {
                        continue;
                    }
                    if (isReportedOrUserDir(dir.getAbsolutePath())
                            || isWhitelisted(dir.getAbsolutePath())) {
                        continue;
                    }
                    Map<String, String> patternMap = residualMap.get(pathKey);
                    int matchCount = 0;
                    // Holds the label of the last pattern iterated. ArrayMap iterates in its
                    // internal array order, so when one inner map holds different labels, which
                    // label is shown depends on that order rather than on insertion order.
                    String removeCond = null;
                    // Every pattern is tested against every installed package, so the work grows
                    // as patterns multiplied by installed apps for each directory found.
                    for (String pattern : patternMap.keySet()) {
                        removeCond = patternMap.get(pattern);
                        for (String installed : installedApps.keySet()) {
                            if (PathMatcher.matchesRegex(pattern, installed)) {
                                matchCount++;
                            }
                        }
                    }
                    // The count only matters as zero or non-zero. A single installed package
                    // matching any pattern keeps the directory, because its owner is still
                    // present.
                    if (matchCount == 0) {
                        reportPath(dir.getAbsolutePath());
                        // The label serves as both name and package of the leftover. The size is
                        // computed now, after the directory passed every check.
                        reportLeftover(dir, removeCond, removeCond, sizeOf(dir));
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Checks one location only, the ".thumbnails" folder inside the public DCIM directory. It is
     * reported as a single thumbnails item, provided it has at least one child.
     */
    private void scanThumbnails() {
        Set<String> thumbDirs = new HashSet<>();
        thumbDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath() + File.separator + ".thumbnails");
        for (String thumbPath : thumbDirs) {
            if (cancelled.get()) {
                return;
            }
            File dir = new File(thumbPath);
            if (dir == null || !dir.exists() || !dir.isDirectory()) {
                continue;
            }
            try {
                File[] children = dir.listFiles();
                // An empty thumbnails folder is not reported, so a zero-size item never appears
                // for it.
                if (children == null || children.length <= 0) {
                    continue;
                }
                reportPath(thumbPath);
                reportThumbnails(dir);
                // Returns after the first report. If more candidate folders are ever added to the
                // set, only one of them is reported per scan.
                return;
            } catch (OutOfMemoryError e) {
                // ignored
            }
        }
    }

    /**
     * When installed packages match the decoded regex, each match gets a reportAppData call on the
     * directory, with no reportPath call. When none match, the same directory is reported as a
     * leftover on each root. Both branches require the directory to exist and to be neither
     * reported nor whitelisted.
     */
    private void scanDegooCache() {
        List<String> degooKeys = new ArrayList<>();
        for (String key : installedApps.keySet()) {
            if (isDegooApp(key)) {
                degooKeys.add(key);
            }
        }
        if (degooKeys.size() > 0) {
            for (String root : storageRoots) {
                File dir = new File(root + File.separator + StringDecoder.decode(""));
                if (dir == null || !dir.exists() || !dir.isDirectory()) {
                    continue;
                }
                if (isReportedOrUserDir(dir.getAbsolutePath())
                        || isWhitelisted(dir.getAbsolutePath())) {
                    continue;
                }
                // One reportAppData call is made per matching installed package. Two matching
                // packages therefore produce two calls for the same directory on the same root.
                for (String key : degooKeys) {
                    reportAppData(dir, "", key,
                            context.getString(CleanerResources.CleanStrings.clean_str_degoo_game_cache),
                            false, true, 0L);
                }
            }
        } else {
            for (String root : storageRoots) {
                File dir = new File(root + File.separator + StringDecoder.decode(""));
                if (dir == null || !dir.exists() || !dir.isDirectory()) {
                    continue;
                }
                if (isReportedOrUserDir(dir.getAbsolutePath())
                        || isWhitelisted(dir.getAbsolutePath())) {
                    continue;
                }
                reportPath(dir.getAbsolutePath());
                long size = sizeOf(dir);
                reportLeftover(dir,
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_degoo_game_residual),
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_degoo_game_residual), size);
            }
        }
    }

    /**
     * First classifies installed packages into five flags through one else-if chain. A package
     * sets at most one flag, and the first pattern it matches wins. Then, for each flag left
     * false, the corresponding fixed directory is reported as a leftover on every root where it
     * exists and is neither reported nor whitelisted.
     */
    private void scanVendorResiduals() {
        boolean hasSinyee = false;
        boolean hasMominis = false;
        boolean hasHerocraft = false;
        boolean hasTranslator = false;
        boolean has6677 = false;
        for (String key : installedApps.keySet()) {
            // Either of two decoded patterns sets the first flag. Because it heads the chain, a
            // package matching it is never tested against the later patterns.
            if (PathMatcher.matchesRegex(StringDecoder.decode(""), key)
                    || PathMatcher.matchesRegex(StringDecoder.decode(""), key)) {
                has6677 = true;
            } else if (PathMatcher.matchesRegex(StringDecoder.decode(""), key)) {
                hasSinyee = true;
            } else if (PathMatcher.matchesRegex(StringDecoder.decode(""), key)) {
                hasMominis = true;
            } else if (PathMatcher.matchesRegex(StringDecoder.decode(""), key)) {
                hasHerocraft = true;
            } else if (PathMatcher.matchesRegex(StringDecoder.decode(""), key)) {
                hasTranslator = true;
            }
        }
        // Each flag guards one directory. An installed match suppresses the report on every root,
        // not just the root where the package's data would live.
        if (!has6677) {
            for (String root : storageRoots) {
                // This directory name is a plain literal joined after a separator, while most of
                // the other directory names here come from StringDecoder.
                File dir = new File(root + File.separator + "6677Game");
                if (dir == null || !dir.exists() || !dir.isDirectory()) {
                    continue;
                }
                if (isReportedOrUserDir(dir.getAbsolutePath())
                        || isWhitelisted(dir.getAbsolutePath())) {
                    continue;
                }
                reportPath(dir.getAbsolutePath());
                long size = sizeOf(dir);
                reportLeftover(dir,
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_sixseven_game_cache),
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_sixseven_game_cache), size);
            }
        }
        if (!hasSinyee) {
            for (String root : storageRoots) {
                File dir = new File(root + File.separator + StringDecoder.decode(""));
                if (dir == null || !dir.exists() || !dir.isDirectory()) {
                    continue;
                }
                if (isReportedOrUserDir(dir.getAbsolutePath())
                        || isWhitelisted(dir.getAbsolutePath())) {
                    continue;
                }
                reportPath(dir.getAbsolutePath());
                long size = sizeOf(dir);
                reportLeftover(dir,
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_sinyee_residual),
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_sinyee_residual), size);
            }
        }
        if (!hasMominis) {
            for (String root : storageRoots) {
                File dir = new File(root + File.separator + StringDecoder.decode(""));
                if (dir == null || !dir.exists() || !dir.isDirectory()) {
                    continue;
                }
                if (isReportedOrUserDir(dir.getAbsolutePath())
                        || isWhitelisted(dir.getAbsolutePath())) {
                    continue;
                }
                reportPath(dir.getAbsolutePath());
                long size = sizeOf(dir);
                reportLeftover(dir,
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_mominis_residual),
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_mominis_residual), size);
            }
        }
        if (!hasHerocraft) {
            for (String root : storageRoots) {
                File dir = new File(root + File.separator + "herocraft");
                if (dir == null || !dir.exists() || !dir.isDirectory()) {
                    continue;
                }
                if (isReportedOrUserDir(dir.getAbsolutePath())
                        || isWhitelisted(dir.getAbsolutePath())) {
                    continue;
                }
                reportPath(dir.getAbsolutePath());
                long size = sizeOf(dir);
                reportLeftover(dir,
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_herocraft_residual),
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_herocraft_residual), size);
            }
        }
        // This flag guards two directories. Each is checked and reported independently, so either,
        // both or neither may produce an item on a given root.
        if (!hasTranslator) {
            for (String root : storageRoots) {
                File dir = new File(root + File.separator + StringDecoder.decode(""));
                if (dir != null && dir.exists() && dir.isDirectory()) {
                    if (!isReportedOrUserDir(dir.getAbsolutePath())
                            && !isWhitelisted(dir.getAbsolutePath())) {
                        reportPath(dir.getAbsolutePath());
                        long size = sizeOf(dir);
                        reportLeftover(dir,
                                context.getResources().getString(
                                        CleanerResources.CleanStrings.clean_str_greenleaf_translator),
                                context.getResources().getString(
                                        CleanerResources.CleanStrings.clean_str_greenleaf_translator), size);
                    }
                }
                File dir2 = new File(root + File.separator + StringDecoder.decode(""));
                if (dir2 != null && dir2.exists() && dir2.isDirectory()) {
                    if (!isReportedOrUserDir(dir2.getAbsolutePath())
                            && !isWhitelisted(dir2.getAbsolutePath())) {
                        reportPath(dir2.getAbsolutePath());
                        long size = sizeOf(dir2);
                        reportLeftover(dir2,
                                context.getResources().getString(
                                        CleanerResources.CleanStrings.clean_str_greenleaf_translator),
                                context.getResources().getString(
                                        CleanerResources.CleanStrings.clean_str_greenleaf_translator), size);
                    }
                }
            }
        }
    }

    /**
     * Uses a case-insensitive prefix test instead of a regex. Installed keys are lowercased and
     * compared with the decoded prefix, and null keys are skipped.
     */
    private void scanPokercityResidual() {
        boolean hasPokercity = false;
        for (String key : installedApps.keySet()) {
            if (key != null && key.toLowerCase().startsWith(StringDecoder.decode(""))) {
                hasPokercity = true;
            }
        }
        // With no installed package carrying the prefix, a fixed literal directory on each root is
        // reported through the usual exists, not-reported and not-whitelisted gate.
        if (!hasPokercity) {
            for (String root : storageRoots) {
                File dir = new File(root + File.separator + "pokercity");
                if (dir != null && dir.exists() && dir.isDirectory()) {
                    if (!isReportedOrUserDir(dir.getAbsolutePath())
                            && !isWhitelisted(dir.getAbsolutePath())) {
                        reportPath(dir.getAbsolutePath());
                        long size = sizeOf(dir);
                        reportLeftover(dir,
                                context.getResources().getString(
                                        CleanerResources.CleanStrings.clean_str_pokercity_residual),
                                context.getResources().getString(
                                        CleanerResources.CleanStrings.clean_str_pokercity_residual), size);
                    }
                }
            }
        }
    }

    /**
     * Sets the flag when any installed package matches one decoded regex. Only when none does is
     * the decoded directory reported as a leftover on each root.
     */
    private void scanYodawnlaCache() {
        boolean found = false;
        for (String key : installedApps.keySet()) {
            if (PathMatcher.matchesRegex(StringDecoder.decode(""), key)) {
                found = true;
            }
        }
        if (!found) {
            for (String root : storageRoots) {
                File dir = new File(root + File.separator + StringDecoder.decode(""));
                if (dir == null || !dir.exists() || !dir.isDirectory()) {
                    continue;
                }
                if (isReportedOrUserDir(dir.getAbsolutePath())
                        || isWhitelisted(dir.getAbsolutePath())) {
                    continue;
                }
                reportPath(dir.getAbsolutePath());
                long size = sizeOf(dir);
                reportLeftover(dir,
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_yodawnla_game_cache),
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_yodawnla_game_cache), size);
            }
        }
    }

    /**
     * Same structure as the method above, with its own pattern, directory and label: a regex test
     * across all installed packages, then a per-root report when nothing matched.
     */
    private void scanGameloftCache() {
        boolean found = false;
        for (String key : installedApps.keySet()) {
            if (PathMatcher.matchesRegex(StringDecoder.decode(""), key)) {
                found = true;
            }
        }
        if (!found) {
            for (String root : storageRoots) {
                File dir = new File(root + File.separator + StringDecoder.decode(""));
                if (dir == null || !dir.exists() || !dir.isDirectory()) {
                    continue;
                }
                if (isReportedOrUserDir(dir.getAbsolutePath())
                        || isWhitelisted(dir.getAbsolutePath())) {
                    continue;
                }
                reportPath(dir.getAbsolutePath());
                long size = sizeOf(dir);
                reportLeftover(dir,
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_gameloft_game_cache),
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_gameloft_game_cache), size);
            }
        }
    }

    /**
     * Lists the child directories of subPath under each root and reports any whose package key is
     * not installed. The key is prefix plus the child's name, tested with an exact containsKey.
     * With prefix "com.example." and child "game" the key is "com.example.game". An exception
     * affects only the root being processed.
     */
    private void scanUninstalledSubdirs(String prefix, String subPath, String label) {
        for (String root : storageRoots) {
            String fullPath = root + subPath;
            File dir = new File(fullPath);
            if (dir == null || !dir.exists() || !dir.isDirectory()) {
                continue;
            }
            try {
                File[] children = dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        // Plain files in the listing are ignored; only directories can stand for a
                        // package here.
                        if (child == null || !child.exists() || !child.isDirectory()) {
                            continue;
                        }
                        String key = prefix + child.getName();
                        // An exact key lookup, so a child differing from the installed package
                        // name in case or in suffix is still treated as not installed.
                        if (installedApps.containsKey(key)) {
                            continue;
                        }
                        if (isReportedOrUserDir(child.getAbsolutePath())
                                || isWhitelisted(child.getAbsolutePath())) {
                            continue;
                        }
                        reportPath(child.getAbsolutePath());
                        long size = sizeOf(child);
                        reportLeftover(child, label, label, size);
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Sets three flags: one from an exact package key and two from regex matches. The second regex
     * flag gates one directory report. The other two flags form a table: with neither set, both
     * fixed directories are reported; with only the exact-key flag, only the first; when the regex
     * flag is set, neither is reported.
     */
    private void scanTuomiAndAuraCaches() {
        boolean hasAura = installedApps.containsKey(StringDecoder.decode(""));
        boolean hasTuomi = false;
        boolean hasSygic = false;
        for (String key : installedApps.keySet()) {
            if (PathMatcher.matchesRegex(StringDecoder.decode(""), key)) {
                hasSygic = true;
            }
            // Either of two decoded patterns sets this flag, checked independently of the other
            // regex in the same loop iteration.
            if (PathMatcher.matchesRegex(StringDecoder.decode(""), key)
                    || PathMatcher.matchesRegex(StringDecoder.decode(""), key)) {
                hasTuomi = true;
            }
        }
        if (!hasTuomi) {
            for (String root : storageRoots) {
                File dir = new File(root + "");
                if (dir == null || !dir.exists() || !dir.isDirectory()) {
                    continue;
                }
                if (isReportedOrUserDir(dir.getAbsolutePath())
                        || isWhitelisted(dir.getAbsolutePath())) {
                    continue;
                }
                reportPath(dir.getAbsolutePath());
                long size = sizeOf(dir);
                reportLeftover(dir,
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_tuomi_game),
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_tuomi_game), size);
            }
        }
        // Both directories are tested independently on every root, and each one passes its own
        // gate before being reported.
        if (!hasAura && !hasSygic) {
            for (String root : storageRoots) {
                String sygicPath = root + "/Sygic";
                String auraPath = root + "/Aura";
                File dir = new File(sygicPath);
                if (dir != null && dir.exists() && dir.isDirectory()) {
                    if (!isReportedOrUserDir(dir.getAbsolutePath())
                            && !isWhitelisted(dir.getAbsolutePath())) {
                        reportPath(dir.getAbsolutePath());
                        long size = sizeOf(dir);
                        reportLeftover(dir,
                                context.getResources().getString(
                                        CleanerResources.CleanStrings.clean_str_aura_game_cache),
                                context.getResources().getString(
                                        CleanerResources.CleanStrings.clean_str_aura_game_cache), size);
                    }
                }
                File dir2 = new File(auraPath);
                if (dir2 != null && dir2.exists() && dir2.isDirectory()) {
                    if (!isReportedOrUserDir(dir2.getAbsolutePath())
                            && !isWhitelisted(dir2.getAbsolutePath())) {
                        reportPath(dir2.getAbsolutePath());
                        long size = sizeOf(dir2);
                        reportLeftover(dir2,
                                context.getResources().getString(
                                        CleanerResources.CleanStrings.clean_str_aura_game_cache),
                                context.getResources().getString(
                                        CleanerResources.CleanStrings.clean_str_aura_game_cache), size);
                    }
                }
            }
        } else if (hasAura && !hasSygic) {
            for (String root : storageRoots) {
                String path = root + "/Sygic";
                File dir = new File(path);
                if (dir == null || !dir.exists() || !dir.isDirectory()) {
                    continue;
                }
                if (isReportedOrUserDir(dir.getAbsolutePath())
                        || isWhitelisted(dir.getAbsolutePath())) {
                    continue;
                }
                reportPath(dir.getAbsolutePath());
                long size = sizeOf(dir);
                reportLeftover(dir,
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_aura_game_cache),
                        context.getResources().getString(
                                CleanerResources.CleanStrings.clean_str_aura_game_cache), size);
            }
        }
    }

    /**
     * prefix is used in two ways: as a regex tested against installed package names, and, in
     * recursive mode, as a lowercase name prefix for child directories. When nothing installed
     * matches, recursive mode reports each qualifying child directory; otherwise the subPath
     * directory itself is reported. Each root has its own try block.
     */
    private void scanIfNotInstalled(String prefix, String subPath, String label, boolean recursive) {
        boolean found = false;
        for (String key : installedApps.keySet()) {
            if (PathMatcher.matchesRegex(prefix, key)) {
                found = true;
            }
        }
        if (!found) {
            for (String root : storageRoots) {
                String fullPath = root + subPath;
                File dir = new File(fullPath);
                if (dir == null || !dir.exists() || !dir.isDirectory()) {
                    continue;
                }
                try {
                    // Both calls in scanLeftovers pass false, so the child-directory branch runs
                    // only for callers that ask for it.
                    if (recursive) {
                        File[] children = dir.listFiles();
                        if (children == null) {
                            continue;
                        }
                        for (File child : children) {
                            if (child == null || !child.exists() || !child.isDirectory()) {
                                continue;
                            }
                            // The child name is lowercased but the prefix is not, so a prefix
                            // containing capitals matches no child.
                            if (!child.getName().toLowerCase().startsWith(prefix)) {
                                continue;
                            }
                            if (isReportedOrUserDir(child.getAbsolutePath())
                                    || isWhitelisted(child.getAbsolutePath())) {
                                continue;
                            }
                            reportPath(child.getAbsolutePath());
                            long size = sizeOf(child);
                            reportLeftover(child, label, label, size);
                        }
                    } else {
                        if (isReportedOrUserDir(dir.getAbsolutePath())
                                || isWhitelisted(dir.getAbsolutePath())) {
                            continue;
                        }
                        reportPath(dir.getAbsolutePath());
                        long size = sizeOf(dir);
                        reportLeftover(dir, label, label, size);
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Sets two flags from regex matches against installed packages. When the first is clear, one
     * fixed directory and the child directories of another are reported, except children whose key
     * is an installed package. When the second is clear, child directories of a further directory
     * whose names match a regex are reported. A single try surrounds everything, so any exception
     * ends the whole method.
     */
    private void scanQqGameResiduals() {
        try {
            boolean hasQq = false;
            boolean hasApp = false;
            for (String key : installedApps.keySet()) {
                if (PathMatcher.matchesRegex(StringDecoder.decode(""), key)
                        || PathMatcher.matchesRegex("", key)) {
                    hasQq = true;
                }
                if (PathMatcher.matchesRegex("", key)) {
                    hasApp = true;
                }
            }
            if (!hasQq) {
                for (String root : storageRoots) {
                    File qqDir = new File(root + File.separator + "");
                    if (qqDir.exists() && qqDir.isDirectory()) {
                        if (!isReportedOrUserDir(qqDir.getAbsolutePath())
                                && !isWhitelisted(qqDir.getAbsolutePath())) {
                            reportPath(qqDir.getAbsolutePath());
                            long size = sizeOf(qqDir);
                            reportLeftover(qqDir,
                                    context.getResources().getString(
                                            CleanerResources.CleanStrings.clean_str_qq_game_residual),
                                    context.getResources().getString(
                                            CleanerResources.CleanStrings.clean_str_qq_game_residual), size);
                        }
                    }
                    File aggDir = new File(root + File.separator + "");
                    if (aggDir.exists() && aggDir.isDirectory()) {
                        // Each child directory is checked separately, so on one root several
                        // children can be reported, each as its own leftover item.
                        for (File child : aggDir.listFiles()) {
                            if (child == null || !child.isDirectory()) {
                                continue;
                            }
                            String childName = "" + child.getName();
                            // A child whose key is an installed package is skipped, so only data
                            // left by packages no longer present is reported.
                            if (!installedApps.keySet().contains(childName)) {
                                if (!isReportedOrUserDir(child.getAbsolutePath())
                                        && !isWhitelisted(child.getAbsolutePath())) {
                                    reportPath(child.getAbsolutePath());
                                    long size = sizeOf(child);
                                    reportLeftover(child,
                                            context.getResources().getString(
                                                    CleanerResources.CleanStrings.clean_str_qq_game_residual),
                                            context.getResources().getString(
                                                    CleanerResources.CleanStrings.clean_str_qq_game_residual), size);
                                }
                            }
                        }
                    }
                }
            }
            if (!hasApp) {
                for (String root : storageRoots) {
                    File appDir = new File(root + "");
                    if (appDir == null || !appDir.exists() || !appDir.isDirectory()) {
                        continue;
                    }
                    // The parent directory must itself pass the reported and whitelist gate before
                    // any child is examined.
                    if (isReportedOrUserDir(appDir.getAbsolutePath())
                            || isWhitelisted(appDir.getAbsolutePath())) {
                        continue;
                    }
                    File[] children = appDir.listFiles();
                    if (children == null || children.length <= 0) {
                        continue;
                    }
                    for (File child : children) {
                        if (child == null || !child.exists() || !child.isDirectory()) {
                            continue;
                        }
                        if (isReportedOrUserDir(child.getAbsolutePath())
                                || isWhitelisted(child.getAbsolutePath())) {
                            continue;
                        }
                        // Only children whose names match this regex are reported; other
                        // subdirectories of the parent are left alone.
                        if (PathMatcher.matchesRegex("", child.getName())) {
                            reportPath(child.getAbsolutePath());
                            long size = sizeOf(child);
                            reportLeftover(child, "", "", size);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Builds the table that scanResidualRules walks. Each outer key is a path appended directly to
     * each storage root. Its inner map pairs package regexes, tested against installed package
     * names, with the label shown for the leftover. A new map is built and every label resolved on
     * each call. As with any Map, a put on an existing key replaces the earlier entry.
     */
    private Map<String, Map<String, String>> residualRules() {
        Map<String, Map<String, String>> map = new ArrayMap<>();

        // Every block below follows the same shape: create an inner map, add one or more
        // pattern-to-label pairs, then file it under a directory key.
        Map<String, String> inner1 = new ArrayMap<>();
        inner1.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_junk_greenlife_apps));
        map.put("", inner1);

        Map<String, String> inner2 = new ArrayMap<>();
        inner2.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_junk_greenlife_apps));
        map.put("", inner2);

        Map<String, String> inner3 = new ArrayMap<>();
        inner3.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_junk_dena_co_ltd));
        map.put("", inner3);

        Map<String, String> inner4 = new ArrayMap<>();
        inner4.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_junk_hero_craft));
        map.put("", inner4);

        Map<String, String> inner5 = new ArrayMap<>();
        inner5.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_junk_play_scape));
        map.put("", inner5);

        Map<String, String> inner6 = new ArrayMap<>();
        inner6.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_securax_ltd));
        map.put("", inner6);

        Map<String, String> inner7 = new ArrayMap<>();
        inner7.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_acer_inc));
        map.put("", inner7);

        Map<String, String> inner8 = new ArrayMap<>();
        inner8.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_xun_lei));
        map.put("", inner8);

        Map<String, String> inner9 = new ArrayMap<>();
        inner9.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_xun_lei));
        map.put("", inner9);

        Map<String, String> inner10 = new ArrayMap<>();
        inner10.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_netease_game));
        map.put("", inner10);

        Map<String, String> inner11 = new ArrayMap<>();
        inner11.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_kof97));
        map.put("", inner11);

        Map<String, String> inner12 = new ArrayMap<>();
        inner12.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_fishingjoy3));
        map.put("", inner12);

        Map<String, String> inner13 = new ArrayMap<>();
        inner13.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_ubisoft_entertainment));
        map.put("", inner13);

        Map<String, String> inner14 = new ArrayMap<>();
        inner14.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_cyou));
        map.put("", inner14);

        Map<String, String> inner15 = new ArrayMap<>();
        inner15.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_superdream_info_company));
        map.put("", inner15);

        Map<String, String> inner16 = new ArrayMap<>();
        inner16.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_kongregate));
        map.put("", inner16);

        Map<String, String> inner17 = new ArrayMap<>();
        inner17.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_pocketgems));
        map.put("", inner17);

        Map<String, String> inner18 = new ArrayMap<>();
        inner18.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_scoompa));
        map.put("", inner18);

        Map<String, String> inner19 = new ArrayMap<>();
        inner19.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_netease_game));
        map.put("", inner19);

        Map<String, String> inner20 = new ArrayMap<>();
        inner20.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_runtastic));
        map.put("", inner20);

        Map<String, String> inner21 = new ArrayMap<>();
        inner21.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mismarcadores));
        map.put("", inner21);

        Map<String, String> inner22 = new ArrayMap<>();
        inner22.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_bf_game));
        map.put("", inner22);

        Map<String, String> inner23 = new ArrayMap<>();
        inner23.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_colopl));
        map.put("", inner23);

        Map<String, String> inner24 = new ArrayMap<>();
        inner24.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_hi_kitties));
        map.put("", inner24);

        Map<String, String> inner25 = new ArrayMap<>();
        inner25.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_hi_dogs));
        map.put("", inner25);

        // An inner map with several patterns keeps the directory whenever any one of them matches
        // an installed package, so several related packages can share one directory.
        Map<String, String> inner26 = new ArrayMap<>();
        inner26.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_smilegate_megaport));
        inner26.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_smilegate_megaport));
        map.put("", inner26);

        Map<String, String> inner27 = new ArrayMap<>();
        inner27.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_zeptolab));
        inner27.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_zeptolab));
        inner27.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_zeptolab));
        map.put("", inner27);

        Map<String, String> inner28 = new ArrayMap<>();
        inner28.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_tjxm_game));
        inner28.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_tjxm_game));
        inner28.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_tjxm_game));
        inner28.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_tjxm_game));
        inner28.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_tjxm_game));
        map.put("", inner28);

        Map<String, String> inner29 = new ArrayMap<>();
        inner29.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_cat_studio_hk_game));
        inner29.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_cat_studio_hk_game));
        map.put("", inner29);

        Map<String, String> inner30 = new ArrayMap<>();
        inner30.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mantano_sas));
        inner30.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mantano_sas));
        inner30.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mantano_sas));
        inner30.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mantano_sas));
        inner30.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mantano_sas));
        inner30.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mantano_sas));
        map.put("", inner30);

        // Labels inside this inner map differ. scanResidualRules reports whichever label it
        // iterates last, as set by ArrayMap's order.
        Map<String, String> inner31 = new ArrayMap<>();
        inner31.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_cat_studio_hk_game));
        inner31.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mantano_sas));
        inner31.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mantano_sas));
        inner31.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mantano_sas));
        inner31.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mantano_sas));
        inner31.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mantano_sas));
        inner31.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mantano_sas));
        map.put("", inner31);

        Map<String, String> inner32 = new ArrayMap<>();
        inner32.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_residual_zdworks));
        map.put("", inner32);

        Map<String, String> inner33 = new ArrayMap<>();
        inner33.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_residual_zdworks));
        map.put("", inner33);

        Map<String, String> inner34 = new ArrayMap<>();
        inner34.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_city_maps_togo));
        map.put("", inner34);

        Map<String, String> inner35 = new ArrayMap<>();
        inner35.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_camel_games));
        map.put("", inner35);

        Map<String, String> inner36 = new ArrayMap<>();
        inner36.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mafengwo_mobile));
        map.put("", inner36);

        Map<String, String> inner37 = new ArrayMap<>();
        inner37.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mafengwo_mobile));
        map.put("", inner37);

        Map<String, String> inner38 = new ArrayMap<>();
        inner38.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mafengwo_mobile));
        map.put("", inner38);

        Map<String, String> inner39 = new ArrayMap<>();
        inner39.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_telltale_games));
        map.put("", inner39);

        Map<String, String> inner40 = new ArrayMap<>();
        inner40.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_fishing_joy));
        map.put("", inner40);

        Map<String, String> inner41 = new ArrayMap<>();
        inner41.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_fishing_joy_2));
        map.put("", inner41);

        Map<String, String> inner42 = new ArrayMap<>();
        inner42.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_boyaa_game));
        map.put("", inner42);

        Map<String, String> inner43 = new ArrayMap<>();
        inner43.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_qq_game));
        map.put("", inner43);

        Map<String, String> inner44 = new ArrayMap<>();
        inner44.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_nuan_new));
        map.put("", inner44);

        Map<String, String> inner45 = new ArrayMap<>();
        inner45.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_dou_guo));
        map.put("", inner45);

        Map<String, String> inner46 = new ArrayMap<>();
        inner46.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_moqikaka));
        inner46.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_moqikaka));
        map.put("", inner46);

        Map<String, String> inner47 = new ArrayMap<>();
        inner47.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mof_game));
        map.put("", inner47);

        Map<String, String> inner48 = new ArrayMap<>();
        inner48.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_qihoo_software));
        map.put("", inner48);

        Map<String, String> inner49 = new ArrayMap<>();
        inner49.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_fc_nes_game));
        inner49.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_fc_nes_game));
        map.put("", inner49);

        Map<String, String> inner50 = new ArrayMap<>();
        inner50.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_fc_nes_game));
        map.put("", inner50);

        Map<String, String> inner51 = new ArrayMap<>();
        inner51.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_locojoy_game));
        map.put("", inner51);

        Map<String, String> inner52 = new ArrayMap<>();
        inner52.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_orange_game));
        inner52.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_orange_game));
        map.put("", inner52);

        Map<String, String> inner53 = new ArrayMap<>();
        inner53.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_king2_game));
        map.put("", inner53);

        Map<String, String> inner54 = new ArrayMap<>();
        inner54.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_cutt_company));
        map.put("", inner54);

        Map<String, String> inner55 = new ArrayMap<>();
        inner55.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_onenineeight_game));
        map.put("", inner55);

        Map<String, String> inner56 = new ArrayMap<>();
        inner56.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_daxin_residual));
        inner56.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_daxin_residual));
        inner56.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_daxin_residual));
        map.put("", inner56);

        Map<String, String> inner57 = new ArrayMap<>();
        inner57.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_township_residual));
        map.put("", inner57);

        Map<String, String> inner58 = new ArrayMap<>();
        inner58.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_fifa_residual));
        map.put("", inner58);

        Map<String, String> inner59 = new ArrayMap<>();
        inner59.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_royal_game_residual));
        map.put("", inner59);

        Map<String, String> inner60 = new ArrayMap<>();
        inner60.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_yiya_education_residual));
        map.put("", inner60);

        Map<String, String> inner61 = new ArrayMap<>();
        inner61.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_hot_school_game_residual));
        map.put("", inner61);

        Map<String, String> inner62 = new ArrayMap<>();
        inner62.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_hilik_game_residual));
        inner62.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_hilik_game_residual));
        map.put("", inner62);

        Map<String, String> inner63 = new ArrayMap<>();
        inner63.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_hot_school_game_residual));
        map.put("", inner63);

        Map<String, String> inner64 = new ArrayMap<>();
        inner64.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_hot_school_game_residual));
        map.put("", inner64);

        Map<String, String> inner65 = new ArrayMap<>();
        inner65.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_qixiong_game_residual));
        map.put("", inner65);

        Map<String, String> inner66 = new ArrayMap<>();
        inner66.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_play_crab_game_residual));
        map.put("", inner66);

        Map<String, String> inner67 = new ArrayMap<>();
        inner67.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_lakoo_game_residual));
        map.put("", inner67);

        Map<String, String> inner68 = new ArrayMap<>();
        inner68.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_joyce_game_residual));
        map.put("", inner68);

        Map<String, String> inner69 = new ArrayMap<>();
        inner69.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_spore_miracle_game_residual));
        map.put("", inner69);

        Map<String, String> inner70 = new ArrayMap<>();
        inner70.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_iu_game_residual));
        map.put("", inner70);

        Map<String, String> inner71 = new ArrayMap<>();
        inner71.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_weckj_game_residual));
        map.put("", inner71);

        Map<String, String> inner72 = new ArrayMap<>();
        inner72.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_yandex_navigator_residual));
        map.put("", inner72);

        Map<String, String> inner73 = new ArrayMap<>();
        inner73.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_spil_games_residual));
        inner73.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_spil_games_residual));
        map.put("", inner73);

        Map<String, String> inner74 = new ArrayMap<>();
        inner74.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_tiny_scanner_residual));
        map.put("", inner74);

        Map<String, String> inner75 = new ArrayMap<>();
        inner75.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_touchtao_game_residual));
        map.put("", inner75);

        Map<String, String> inner76 = new ArrayMap<>();
        inner76.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_soul_hunters_residual));
        map.put("", inner76);

        Map<String, String> inner77 = new ArrayMap<>();
        inner77.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_venus_photo_editor));
        map.put("", inner77);

        Map<String, String> inner78 = new ArrayMap<>();
        inner78.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_one_dict));
        map.put("", inner78);

        Map<String, String> inner79 = new ArrayMap<>();
        inner79.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_g5e_games));
        map.put("", inner79);

        Map<String, String> inner80 = new ArrayMap<>();
        inner80.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_magmic_game));
        map.put("", inner80);

        Map<String, String> inner81 = new ArrayMap<>();
        inner81.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_ai_factory_games));
        map.put("", inner81);

        Map<String, String> inner82 = new ArrayMap<>();
        inner82.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_ai_factory_games));
        map.put("", inner82);

        Map<String, String> inner83 = new ArrayMap<>();
        inner83.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_tencent_game));
        map.put("", inner83);

        Map<String, String> inner84 = new ArrayMap<>();
        inner84.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_peak_games));
        map.put("", inner84);

        Map<String, String> inner85 = new ArrayMap<>();
        inner85.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_ru_kuchaknig));
        map.put("", inner85);

        Map<String, String> inner86 = new ArrayMap<>();
        inner86.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_ru_kuchaknig));
        map.put("", inner86);

        Map<String, String> inner87 = new ArrayMap<>();
        inner87.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_ru_kuchaknig));
        map.put("", inner87);

        Map<String, String> inner88 = new ArrayMap<>();
        inner88.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_g_gee_games));
        map.put("", inner88);

        Map<String, String> inner89 = new ArrayMap<>();
        inner89.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_rocketmind_games));
        map.put("", inner89);

        Map<String, String> inner90 = new ArrayMap<>();
        inner90.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_liaapps));
        map.put("", inner90);

        Map<String, String> inner91 = new ArrayMap<>();
        inner91.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_camCard));
        map.put("", inner91);

        Map<String, String> inner92 = new ArrayMap<>();
        inner92.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_camCard));
        map.put("", inner92);

        Map<String, String> inner93 = new ArrayMap<>();
        inner93.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_camCard));
        map.put("", inner93);

        Map<String, String> inner94 = new ArrayMap<>();
        inner94.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_camCard));
        map.put("", inner94);

        Map<String, String> inner95 = new ArrayMap<>();
        inner95.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_camCard));
        map.put("", inner95);

        Map<String, String> inner96 = new ArrayMap<>();
        inner96.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_camCard));
        map.put("", inner96);

        Map<String, String> inner97 = new ArrayMap<>();
        inner97.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_camCard));
        map.put("", inner97);

        Map<String, String> inner98 = new ArrayMap<>();
        inner98.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_camCard));
        map.put("", inner98);

        Map<String, String> inner99 = new ArrayMap<>();
        inner99.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_cat_Daddy_Games));
        map.put("", inner99);

        Map<String, String> inner100 = new ArrayMap<>();
        inner100.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_starvision_cache));
        map.put("", inner100);

        Map<String, String> inner101 = new ArrayMap<>();
        inner101.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_iDOTOOLS));
        map.put("", inner101);

        Map<String, String> inner102 = new ArrayMap<>();
        inner102.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_iDOTOOLS));
        inner102.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_iDOTOOLS));
        map.put("", inner102);

        Map<String, String> inner103 = new ArrayMap<>();
        inner103.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_avl));
        map.put("", inner103);

        Map<String, String> inner104 = new ArrayMap<>();
        inner104.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_northPark));
        map.put("", inner104);

        Map<String, String> inner105 = new ArrayMap<>();
        inner105.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_smartstudy_Pinkfong));
        map.put("", inner105);

        Map<String, String> inner106 = new ArrayMap<>();
        inner106.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_bear_infested));
        map.put("", inner106);

        Map<String, String> inner107 = new ArrayMap<>();
        inner107.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_TweetCaster));
        map.put("", inner107);

        Map<String, String> inner108 = new ArrayMap<>();
        inner108.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_recruit_holdings));
        map.put("", inner108);

        Map<String, String> inner109 = new ArrayMap<>();
        inner109.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mynet_haber));
        map.put("", inner109);

        Map<String, String> inner110 = new ArrayMap<>();
        inner110.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_fishing_people));
        map.put("", inner110);

        Map<String, String> inner111 = new ArrayMap<>();
        inner111.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_gaode_map));
        map.put("", inner111);

        Map<String, String> inner112 = new ArrayMap<>();
        inner112.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_felink));
        map.put("", inner112);

        Map<String, String> inner113 = new ArrayMap<>();
        inner113.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_cat_studio_hk_game));
        map.put("", inner113);

        Map<String, String> inner114 = new ArrayMap<>();
        inner114.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_photo_grid));
        map.put("", inner114);

        Map<String, String> inner115 = new ArrayMap<>();
        inner115.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_opera_browser));
        map.put("", inner115);

        Map<String, String> inner116 = new ArrayMap<>();
        inner116.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_es_file_explorer));
        map.put("", inner116);

        Map<String, String> inner117 = new ArrayMap<>();
        inner117.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_soft_desktop));
        map.put("", inner117);

        Map<String, String> inner118 = new ArrayMap<>();
        inner118.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_soft_desktop));
        map.put("", inner118);

        Map<String, String> inner119 = new ArrayMap<>();
        inner119.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_record_overtime));
        map.put("", inner119);

        Map<String, String> inner120 = new ArrayMap<>();
        inner120.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_record_overtime));
        map.put("", inner120);

        Map<String, String> inner121 = new ArrayMap<>();
        inner121.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_record_overtime));
        map.put("", inner121);

        Map<String, String> inner122 = new ArrayMap<>();
        inner122.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_record_overtime));
        map.put("", inner122);

        Map<String, String> inner123 = new ArrayMap<>();
        inner123.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_heroIron));
        inner123.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_heroIron));
        map.put("", inner123);

        Map<String, String> inner124 = new ArrayMap<>();
        inner124.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mapbarMap));
        map.put("", inner124);

        Map<String, String> inner125 = new ArrayMap<>();
        inner125.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mapbarMap));
        map.put("", inner125);

        Map<String, String> inner126 = new ArrayMap<>();
        inner126.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mapbarMap));
        map.put("", inner126);

        Map<String, String> inner127 = new ArrayMap<>();
        inner127.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_trendmicro));
        map.put("", inner127);

        Map<String, String> inner128 = new ArrayMap<>();
        inner128.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_cleanmaster));
        map.put("", inner128);

        Map<String, String> inner129 = new ArrayMap<>();
        inner129.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_neutroncode));
        map.put("", inner129);

        Map<String, String> inner130 = new ArrayMap<>();
        inner130.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_ssSDK));
        inner130.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_ssSDK));
        map.put("", inner130);

        Map<String, String> inner131 = new ArrayMap<>();
        inner131.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_GameStar));
        map.put("", inner131);

        Map<String, String> inner132 = new ArrayMap<>();
        inner132.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Youai));
        inner132.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Youai));
        inner132.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Youai));
        map.put("", inner132);

        Map<String, String> inner133 = new ArrayMap<>();
        inner133.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Cootek));
        inner133.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Cootek));
        map.put("", inner133);

        Map<String, String> inner134 = new ArrayMap<>();
        inner134.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_sohunews));
        map.put("", inner134);

        Map<String, String> inner135 = new ArrayMap<>();
        inner135.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Cootek));
        map.put("", inner135);

        Map<String, String> inner136 = new ArrayMap<>();
        inner136.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_zhuoyigame));
        map.put("", inner136);

        Map<String, String> inner137 = new ArrayMap<>();
        inner137.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_zhuoyigame));
        map.put("", inner137);

        Map<String, String> inner138 = new ArrayMap<>();
        inner138.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_crossField));
        map.put("", inner138);

        Map<String, String> inner139 = new ArrayMap<>();
        inner139.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_xung_Le));
        map.put("", inner139);

        Map<String, String> inner140 = new ArrayMap<>();
        inner140.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_budge_Studios));
        map.put("", inner140);

        // Another inner map with two different labels, so the label shown for this directory also
        // depends on iteration order.
        Map<String, String> inner141 = new ArrayMap<>();
        inner141.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_popcap));
        inner141.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_plant_vs_zombies));
        map.put("", inner141);

        Map<String, String> inner142 = new ArrayMap<>();
        inner142.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_joym_game));
        map.put("", inner142);

        Map<String, String> inner143 = new ArrayMap<>();
        inner143.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_xunfeishuru));
        map.put("", inner143);

        Map<String, String> inner144 = new ArrayMap<>();
        inner144.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_xunfeishuru));
        map.put("", inner144);

        // A long run of patterns all sharing one label: the directory is kept when any of these
        // packages is installed, and reported under that one label otherwise.
        Map<String, String> inner145 = new ArrayMap<>();
        inner145.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_go_sms));
        inner145.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_go_sms));
        inner145.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_go_sms));
        inner145.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_go_sms));
        inner145.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_go_sms));
        inner145.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_go_sms));
        inner145.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_go_sms));
        inner145.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_go_sms));
        inner145.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_go_sms));
        map.put("", inner145);

        Map<String, String> inner146 = new ArrayMap<>();
        inner146.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_happyelements));
        map.put("", inner146);

        Map<String, String> inner147 = new ArrayMap<>();
        inner147.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_eastmoney));
        map.put("", inner147);

        Map<String, String> inner148 = new ArrayMap<>();
        inner148.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_joym_game));
        map.put("", inner148);

        Map<String, String> inner149 = new ArrayMap<>();
        inner149.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_plant_vs_zombies));
        inner149.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_plant_vs_zombies));
        map.put("", inner149);

        Map<String, String> inner150 = new ArrayMap<>();
        inner150.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_linekong_game));
        map.put("", inner150);

        Map<String, String> inner151 = new ArrayMap<>();
        inner151.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mobage_game));
        map.put("", inner151);

        Map<String, String> inner152 = new ArrayMap<>();
        inner152.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_onemore_game));
        map.put("", inner152);

        Map<String, String> inner153 = new ArrayMap<>();
        inner153.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_seeker_ggame));
        inner153.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_seeker_ggame));
        map.put("", inner153);

        Map<String, String> inner154 = new ArrayMap<>();
        inner154.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_game6677));
        inner154.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_game6677));
        inner154.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_game6677));
        map.put("", inner154);

        Map<String, String> inner155 = new ArrayMap<>();
        inner155.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Droid_Studio_Game));
        map.put("", inner155);

        Map<String, String> inner156 = new ArrayMap<>();
        inner156.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Droidhen_Game));
        map.put("", inner156);

        Map<String, String> inner157 = new ArrayMap<>();
        inner157.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Vital_Games));
        map.put("", inner157);

        Map<String, String> inner158 = new ArrayMap<>();
        inner158.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Cat_Studio));
        map.put("", inner158);

        Map<String, String> inner159 = new ArrayMap<>();
        inner159.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_factory_widgets));
        map.put("", inner159);

        Map<String, String> inner160 = new ArrayMap<>();
        inner160.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_clauncher_theme));
        map.put("", inner160);

        Map<String, String> inner161 = new ArrayMap<>();
        inner161.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_com_pinger_textfree));
        map.put("", inner161);

        Map<String, String> inner162 = new ArrayMap<>();
        inner162.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_kobobooks));
        inner162.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_kobobooks));
        map.put("", inner162);

        Map<String, String> inner163 = new ArrayMap<>();
        inner163.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_kobobooks));
        inner163.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_kobobooks));
        map.put("", inner163);

        Map<String, String> inner164 = new ArrayMap<>();
        inner164.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_cubicsparrow));
        map.put("", inner164);

        Map<String, String> inner165 = new ArrayMap<>();
        inner165.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Kate));
        map.put("", inner165);

        Map<String, String> inner166 = new ArrayMap<>();
        inner166.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Pokercity));
        map.put("", inner166);

        Map<String, String> inner167 = new ArrayMap<>();
        inner167.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_PlayFlock_game));
        map.put("", inner167);

        Map<String, String> inner168 = new ArrayMap<>();
        inner168.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Video_Show));
        map.put("", inner168);

        Map<String, String> inner169 = new ArrayMap<>();
        inner169.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Video_Show));
        map.put("", inner169);

        Map<String, String> inner170 = new ArrayMap<>();
        inner170.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_UC_game));
        map.put("", inner170);

        Map<String, String> inner171 = new ArrayMap<>();
        inner171.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_GOMO_Go));
        map.put("", inner171);

        Map<String, String> inner172 = new ArrayMap<>();
        inner172.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_BigFans_Studio));
        map.put("", inner172);

        Map<String, String> inner173 = new ArrayMap<>();
        inner173.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Handcent));
        map.put("", inner173);

        Map<String, String> inner174 = new ArrayMap<>();
        inner174.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_Video_Show_thumbnails));
        map.put("", inner174);

        Map<String, String> inner175 = new ArrayMap<>();
        inner175.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_go_Keyboard_Dev_Team));
        map.put("", inner175);

        Map<String, String> inner176 = new ArrayMap<>();
        inner176.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_residual_360));
        map.put("", inner176);

        Map<String, String> inner177 = new ArrayMap<>();
        inner177.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_residual_360));
        map.put("", inner177);

        Map<String, String> inner178 = new ArrayMap<>();
        inner178.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_residual_360));
        map.put("", inner178);

        Map<String, String> inner179 = new ArrayMap<>();
        inner179.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_residual_360));
        map.put("", inner179);

        Map<String, String> inner180 = new ArrayMap<>();
        inner180.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_residual_360));
        map.put("", inner180);

        Map<String, String> inner181 = new ArrayMap<>();
        inner181.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_sdg_game));
        map.put("", inner181);

        Map<String, String> inner182 = new ArrayMap<>();
        inner182.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_sdg_game));
        map.put("", inner182);

        Map<String, String> inner183 = new ArrayMap<>();
        inner183.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_launcher_91));
        inner183.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_launcher_91));
        map.put("", inner183);

        Map<String, String> inner184 = new ArrayMap<>();
        inner184.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_ezweather_widget));
        map.put("", inner184);

        Map<String, String> inner185 = new ArrayMap<>();
        inner185.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_tap4fun_games));
        map.put("", inner185);

        Map<String, String> inner186 = new ArrayMap<>();
        inner186.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mobage_game));
        map.put("", inner186);

        Map<String, String> inner187 = new ArrayMap<>();
        inner187.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_es_file_explorer));
        map.put("", inner187);

        Map<String, String> inner188 = new ArrayMap<>();
        // A label also used by a direct check in scanLeftovers. The same directory may therefore
        // come up in both stages, depending on how isReportedOrUserDir treats paths already
        // reported.
        inner188.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_glu_gwallet_residual));
        map.put("", inner188);

        Map<String, String> inner189 = new ArrayMap<>();
        inner189.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_tuyoo_game_residual));
        map.put("", inner189);

        Map<String, String> inner190 = new ArrayMap<>();
        inner190.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_mapbarMap));
        map.put("", inner190);

        Map<String, String> inner191 = new ArrayMap<>();
        inner191.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_qianxun));
        map.put("", inner191);

        Map<String, String> inner192 = new ArrayMap<>();
        inner192.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_stove_platform_cache));
        map.put("", inner192);

        Map<String, String> inner193 = new ArrayMap<>();
        inner193.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_g5e_games));
        map.put("", inner193);

        Map<String, String> inner194 = new ArrayMap<>();
        inner194.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_g5e_games));
        map.put("", inner194);

        Map<String, String> inner195 = new ArrayMap<>();
        inner195.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_ojsar));
        map.put("", inner195);

        Map<String, String> inner196 = new ArrayMap<>();
        inner196.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_atlogis_map));
        map.put("", inner196);

        Map<String, String> inner197 = new ArrayMap<>();
        inner197.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_g5e_games));
        map.put("", inner197);

        Map<String, String> inner198 = new ArrayMap<>();
        inner198.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_weplay_game_cache));
        map.put("", inner198);

        Map<String, String> inner199 = new ArrayMap<>();
        inner199.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_draw_a_stickman));
        map.put("", inner199);

        Map<String, String> inner200 = new ArrayMap<>();
        inner200.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_history_cache));
        inner200.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_history_cache));
        map.put("", inner200);

        Map<String, String> inner201 = new ArrayMap<>();
        inner201.put("", context.getResources().getString(
                CleanerResources.CleanStrings.clean_str_smart_mobile_app));
        map.put("", inner201);

        // The finished map is returned to scanResidualRules, which only reads it. Nothing keeps a
        // reference after that call.
        return map;
    }

    /**
     * Asks ApkMediaQuery for APK entries and handles them in a callback that may run at any time
     * relative to run(). Entries whose file still exists go through the same excluded-name and
     * isAllowed logic as the second directory pass, with its own allowedPaths list. Unlike the
     * file walk, this path calls neither reportPath nor the whitelist or ".apk" suffix checks.
     */
    protected void queryMediaApks() {
        ApkMediaQuery.with(context).findApks(0L, new ApkMediaQuery.Callback() {
            @Override
            public void onResult(List<MediaItem> results) {
                // A null result skips straight to marking the media query done, so a failed query
                // still lets the finished event be posted.
                if (results != null) {
                    // A fresh list for this callback, separate from the one scanApkFiles shares
                    // among its passes.
                    ArrayList<String> allowedPaths = new ArrayList<>();
                    for (MediaItem item : results) {
                        File file = new File(item.getPath());
                        if (file.exists()) {
                            // The isAllowed mode here is true, matching the second pass of
                            // scanApkFiles.
                            if (PathMatcher.containsExcludedName(file.getParentFile().getAbsolutePath())) {
                                reportApk(file, false);
                            } else {
                                reportApk(file, !PathMatcher.isAllowed(context,
                                        file.getParentFile().getAbsolutePath(), allowedPaths, true));
                            }
                        }
                    }
                }
                // Sets bit 1 only once. If the 10-second timer already set it and posted, a late
                // callback does nothing here. APKs reported in this same callback then reach
                // listeners after the finished event. For example, a callback arriving at t=12s,
                // after a post at t=10s, still reports its APKs but posts nothing.
                if ((doneFlags & 1) == 0) {
                    doneFlags = doneFlags | 1;
                    notifyFinished();
                }
            }
        });
    }
}
