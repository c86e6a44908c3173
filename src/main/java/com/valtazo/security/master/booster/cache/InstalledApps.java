/*
 * Caches package data for the app: the installed package list, the names of launchable apps, a
 * full list that also holds uninstalled packages with their permissions, and app labels. Each
 * cache fills lazily on first read, and readers get copies. EventBus package events clear the
 * launchable-name cache and the full list and pass new and removed packages to
 * SecurityStatusManager. The installed list is not touched by those events; it changes only
 * through addPackage, removePackage and replacePackage.
 */
package com.valtazo.security.master.booster.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valtazo.security.master.booster.data.PackageReplacedEvent;
import com.valtazo.security.master.booster.data.PackageAddedEvent;
import com.valtazo.security.master.booster.data.PackageRemovedEvent;
import com.valtazo.security.master.booster.log.CallerInfo;
import com.valtazo.security.master.booster.log.Logger;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.DebugMode;
import com.valtazo.security.master.booster.util.PackageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstalledApps {
    private static InstalledApps instance = null;

    /**
     * Guarded by the instance monitor; once non-empty, loadInstalledPackages never reloads it, so
     * its withActivities flag only matters on the first load.
     */
    private ArrayList<PackageInfo> installedPackages = new ArrayList<PackageInfo>();
    /**
     * Launchable package names excluding this app; the copy taken in getLaunchablePackages goes
     * through the list's own lock, so it never sees the list half refilled.
     */
    private List<String> cachedPackageNames = Collections
            .synchronizedList(new ArrayList<String>());
    /**
     * Null until the first getAllPackages call, and set back to null after an install so the next
     * call reloads it.
     */
    private ArrayList<PackageInfo> allPackages;
    /**
     * Guards allPackages only; installedPackages uses the instance monitor instead.
     */
    private Object lock = new Object();
    /**
     * Static and keyed by package name; empty labels are never stored, so they are looked up again
     * on every call.
     */
    private static ConcurrentHashMap<String, String> labelCache = new ConcurrentHashMap<String, String>();

    /**
     * In debug builds the constructor logs the frame that created the singleton.
     */
    private InstalledApps() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (DebugMode.debuggable) {
            Logger.debug("", CallerInfo.describeFrame(1));
        }
    }

    public static InstalledApps getInstance() {
        if (instance == null) {
            synchronized (InstalledApps.class) {
                if (instance == null) {
                    instance = new InstalledApps();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the main thread: drops the launchable cache, marks a package whose event has enabled
     * false as unscanned, may scan it, then drops the full list so the new package shows up on the
     * next read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PackageAddedEvent record) {

        cachedPackageNames.clear();
        if (!record.enabled) {
            SecurityStatusManager.getInstance().addUnscannedPackage(record.name);
        }
        // scanNewPackage does nothing unless the name is non-empty and a stored preference flag is
        // true.
        scanNewPackage(record.name);

        synchronized (lock) {
            if (allPackages != null) {
                allPackages.clear();
                allPackages = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PackageRemovedEvent flagged) {
        cachedPackageNames.clear();
        SecurityStatusManager.getInstance().removeUnscannedPackage(flagged.name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PackageReplacedEvent detail) {
        cachedPackageNames.clear();
    }

    /**
     * Loads the list first if it is empty, then hands back a copy the caller may change.
     */
    public List<PackageInfo> getInstalledPackages(boolean withActivities) {
        loadInstalledPackages(withActivities);
        return (List<PackageInfo>) installedPackages.clone();
    }

    /**
     * Queries PackageManager only while the cache is empty, first with GET_ACTIVITIES if asked; if
     * that throws it retries with no flags. If both fail the cache stays empty and the next call
     * tries again.
     */
    public List<PackageInfo> loadInstalledPackages(boolean withActivities) {
        PackageManager pm = getPackageManager(ApplicationEx.getInstance());
        synchronized (instance) {
            if (installedPackages.size() <= 0) {

                try {
                    installedPackages.clear();
                    installedPackages.addAll(pm.getInstalledPackages(withActivities ? PackageManager.GET_ACTIVITIES : 0));
                } catch (Exception e) {
                    try {
                        installedPackages.clear();
                        installedPackages.addAll(pm.getInstalledPackages(0));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
            return (List<PackageInfo>) installedPackages.clone();
        }
    }

    /**
     * Maps each package name to its label, reusing cached labels and caching new non-empty ones. A
     * failure on one package skips only that package, and a package with an empty label still
     * appears mapped to "".
     */
    public Map<String, String> getAppLabels() {
        Map<String, String> labels = new HashMap<>();
        try {
            PackageManager pm = getPackageManager(ApplicationEx.getInstance());
            List<PackageInfo> packages = new ArrayList<>();

            packages = loadInstalledPackages(false);

            for (PackageInfo packageInfo : packages) {
                String showName = "";
                try {
                    if (labelCache.containsKey(packageInfo.packageName)) {
                        showName = labelCache.get(packageInfo.packageName);
                    } else {
                        showName = String.valueOf(packageInfo.applicationInfo.loadLabel(pm));
                    }
                    if (!TextUtils.isEmpty(showName)) {
                        labelCache.put(packageInfo.packageName, showName);
                    }
                    labels.put(packageInfo.packageName, showName);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return labels;
    }

    /**
     * Returns an empty set if loading fails.
     */
    public Set<String> getPackageNames(boolean withActivities) {
        Set<String> packageNames = new HashSet<String>();
        try {
            List<PackageInfo> packages = loadInstalledPackages(withActivities);
            for (PackageInfo pkg : packages) {
                packageNames.add(pkg.packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageNames;
    }

    /**
     * Returning right after remove stops the for-each before it can throw
     * ConcurrentModificationException; only the first matching entry is removed.
     */
    public boolean removePackage(String pkgName) {
        synchronized (instance) {
            for (PackageInfo pkgInfo : installedPackages) {
                if (pkgInfo.packageName.equals(pkgName)) {
                    installedPackages.remove(pkgInfo);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Appends fresh info fetched with no flags, so the entry has no activities; there is no
     * duplicate check, and an unknown package makes getPackageInfo throw, which returns false.
     */
    public boolean addPackage(Context context, String pkgName) {
        synchronized (instance) {
            try {
                PackageManager pm = getPackageManager(context);
                PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
                if (pkgInfo == null) {
                    return false;
                }
                installedPackages.add(pkgInfo);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Returns the old entry (the last match) or null, and swaps in fresh info; the monitor is
     * reentrant, so removePackage and addPackage can lock it again inside this block.
     */
    public PackageInfo replacePackage(String pkgName, Context context) {

        synchronized (InstalledApps.instance) {
            PackageInfo trackedPackage = null;

            for (PackageInfo pkg : installedPackages) {
                if (pkg.packageName.equals(pkgName)) {
                    trackedPackage = pkg;
                }
            }
            try {
                removePackage(pkgName);
                addPackage(context, pkgName);
            } catch (Exception e) {
            }

            return trackedPackage;
        }
    }

    public PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }

    /**
     * A false useCache or an empty cache forces a rebuild; either way the caller gets a new list
     * it may change.
     */
    public List<String> getLaunchablePackages(boolean useCache) {
        List<String> pkgList = null;

        if (!useCache || cachedPackageNames.size() <= 0) {
            pkgList = new ArrayList<String>(fetchLaunchablePackages());
            synchronized (cachedPackageNames) {
                cachedPackageNames.clear();
                cachedPackageNames.addAll(pkgList);
            }
        } else {
            pkgList = new ArrayList<String>(cachedPackageNames);
        }

        return pkgList;
    }

    /**
     * Drops this app's own package and any package without a launch intent; the fixed-size result
     * is copied into an ArrayList by its caller.
     */
    private List<String> fetchLaunchablePackages() {
        // get all launchable apps.
        Set<String> packageNames = getPackageNames(false);
        for (Iterator<String> it = packageNames.iterator(); it.hasNext(); ) {
            String pname = it.next();
            if (pname.equals(ApplicationEx.getInstance().getPackageName()) ||
                    PackageUtils.getLaunchIntent(ApplicationEx.getInstance().getPackageManager(), pname) == null) {
                it.remove();
            }
        }
        return Arrays.asList(packageNames.toArray(new String[0]));
    }

    private void scanNewPackage(String name) {
        if (!TextUtils.isEmpty(name) && PrefsStore.getBoolean("casd_ondfajj", false)) {
            NewAppScanner.getInstance().scanPackage(name);
        }
    }

    /**
     * Flags include packages uninstalled but with data kept, plus permissions. A PackageManager
     * exception here propagates and leaves allPackages empty but non-null, so later calls return
     * it empty until an install event resets it.
     */
    public ArrayList<PackageInfo> getAllPackages() {
        synchronized (lock) {
            if (allPackages == null) {
                allPackages = new ArrayList<PackageInfo>();
                PackageManager pm = getPackageManager(ApplicationEx.getInstance());

                allPackages.addAll(pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_PERMISSIONS));
            }

            return (ArrayList<PackageInfo>) allPackages.clone();
        }
    }
}
