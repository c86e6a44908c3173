/*
 * Process-wide cache, created lazily as a singleton, for Wi-Fi records keyed by name, per-BSSID
 * counts, the launchable package list and resolved ScanTargets keyed by package name. The record
 * and count maps are loaded from their stores on a background thread at construction and on
 * reload. The package list is kept for 30 minutes, and package install, remove and replace events
 * from EventBus drop the list, cached targets or both. Each store has its own lock: the two maps
 * lock on themselves, the package list on the class object, and the target cache on itself while
 * resolving.
 */
package com.valtazo.security.master.booster.appcache;

import android.content.pm.PackageInfo;

import com.valtazo.security.master.booster.data.PackageReplacedEvent;
import com.valtazo.security.master.booster.data.PackageAddedEvent;
import com.valtazo.security.master.booster.data.PackageRemovedEvent;
import com.valtazo.security.master.booster.data.BssidCountStore;
import com.valtazo.security.master.booster.data.RecordStore;
import com.valtazo.security.master.booster.data.ResultTypes.WifiRecord;
import com.valtazo.security.master.booster.data.ResultTypes.BssidCount;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.cache.SecurityStatusManager;
import com.valtazo.security.master.booster.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PackageCacheManager {

    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly built instance.
     */
    private static volatile PackageCacheManager instance = null;
    /**
     * Millisecond timestamp of the last package list load; reset to 0 on invalidation.
     */
    private long cacheTime;
    private Map<String, WifiRecord> wifiRecords = new HashMap<>();
    private Map<String, Integer> bssidCounts = new HashMap<>();
    /**
     * Null means the list must be reloaded; callers only ever receive clones.
     */
    private ArrayList<PackageInfo> installedPackages;
    // package name -> resolved scan target
    private Map<String, ScanTarget> infoCache = new ConcurrentHashMap<>();

    /**
     * Registers for EventBus at most once, then loads both maps in the background, so they can
     * still be empty just after getInstance returns.
     */
    private PackageCacheManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadWifiRecords();
                loadBssidCounts();
            }
        });
    }

    public static PackageCacheManager getInstance() {
        if (instance == null) {
            synchronized (PackageCacheManager.class) {
                if (instance == null) {
                    instance = new PackageCacheManager();
                }
            }
        }
        return instance;
    }

    public void reloadWifiRecords() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadWifiRecords();
            }
        });
    }

    /**
     * An empty or null BSSID counts as already recorded; otherwise the Wi-Fi record map is checked
     * by name under its lock.
     */
    public boolean hasRecord(String bssid) {
        boolean exists;
        if (StringUtil.isNullOrEmpty(bssid)) {
            exists = true;
        } else {
            synchronized (wifiRecords) {
                exists = wifiRecords.containsKey(bssid);
            }
        }
        return exists;
    }

    public void reloadBssidCounts() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadBssidCounts();
            }
        });
    }

    /**
     * The stored count is deleted only when the BSSID is currently a key in the in-memory map; the
     * map itself changes only when reloadBssidCounts runs.
     */
    public void clearBssidCount(final String bssid) {
        if (bssidCounts.containsKey(bssid)) {
            BssidCountStore.getInstance().deleteCount(bssid);
        }
    }

    /**
     * A known BSSID goes up by one and the new value is written through the serial executor, so
     * writes land in order: a count of 2 becomes 3 and updateCount(bssid, 3) follows. An unknown
     * BSSID starts at 1.
     */
    public void incrementBssidCount(final String bssid) {
        synchronized (bssidCounts) {
            if (bssidCounts.containsKey(bssid)) {
                final int currentCount = bssidCounts.get(bssid) + 1;
                bssidCounts.put(bssid, currentCount);
                ThreadUtils.executeSerial(new Runnable() {
                    @Override
                    public void run() {
                        BssidCountStore.getInstance().updateCount(bssid, currentCount);
                    }
                });
            } else {
                bssidCounts.put(bssid, 1);
                BssidCountStore.getInstance().saveCountAsync(bssid, 1);
            }
        }
    }

    /**
     * Reads the store outside the lock, then swaps the map contents, mapping each label to its
     * level.
     */
    private void loadBssidCounts() {
        final List<BssidCount> bssidCountList = BssidCountStore.getInstance().getAll();
        synchronized (bssidCounts) {
            bssidCounts.clear();
            for (BssidCount bssidCount : bssidCountList) {
                bssidCounts.put(bssidCount.label, bssidCount.level);
            }
        }
    }

    private void loadWifiRecords() {
        final List<WifiRecord> wifiRecords = RecordStore.getInstance().getRecords();
        synchronized (this.wifiRecords) {
            this.wifiRecords.clear();
            for (WifiRecord wifiRecord : wifiRecords) {
                this.wifiRecords.put(wifiRecord.name, wifiRecord);
            }
        }
    }

    /**
     * Cached targets are added in input order and misses are resolved in one batch and appended,
     * so input [A cached, B, C cached] returns [A, C, B]. The cache lock is held through the
     * batch, which makes concurrent resolves wait. An exception returns whatever was gathered so
     * far.
     */
    public ArrayList<ScanTarget> resolveApps(ArrayList<PackageInfo> packages) {
        ArrayList<ScanTarget> applist = new ArrayList<>();
        try {
            List<PackageInfo> packlist = new ArrayList<>();
            synchronized (infoCache) {
                for (PackageInfo pack : packages) {
                    ScanTarget info = infoCache.get(pack.packageName);
                    if (info != null) {
                        applist.add(info);
                    } else {
                        packlist.add(pack);
                    }
                }
                if (!packlist.isEmpty()) {
                    List<ScanTarget> appList = AppScanner.buildAppInfos(packlist);
                    if (appList != null && !appList.isEmpty()) {
                        for (ScanTarget pack : appList) {
                            infoCache.put(pack.getPackageName(), pack);
                            applist.add(pack);
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return applist;
    }

    public ArrayList<PackageInfo> getInstalledPackages(boolean cachedFirst) {
        synchronized (PackageCacheManager.class) {
            // Reloads when no list is held, when cachedFirst is false, or when 30 minutes
            // (1,800,000 ms) have passed since the last load.
            if (null == installedPackages || !cachedFirst || System.currentTimeMillis() - cacheTime >= 30 * 60 * 1000) {
                installedPackages = (ArrayList<PackageInfo>) AppScanner.getLaunchablePackages();
                cacheTime = System.currentTimeMillis();
            }
            // A shallow copy, so callers can change the list without touching the cache.
            return (ArrayList<PackageInfo>) installedPackages.clone();
        }
    }

    public void invalidateInstalledPackages() {
        synchronized (PackageCacheManager.class) {
            installedPackages = null;
            cacheTime = 0;
        }
    }

    /**
     * A new package only invalidates the list; it has no cached target yet.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PackageAddedEvent event) {
        invalidateInstalledPackages();
    }

    /**
     * A removed package also leaves SecurityStatusManager, through an ItemRecord titled with the
     * package name, and its cached target is evicted.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PackageRemovedEvent event) {
        invalidateInstalledPackages();
        ItemRecord item = new ItemRecord();
        item.title = event.name;
        SecurityStatusManager.getInstance().removeAppInfo(item);
        evictAppInfo(event.name);
    }

    /**
     * Evicting the target makes the next resolveApps recompute its MD5; the package list is kept
     * because the package set is unchanged.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PackageReplacedEvent event) {
        evictAppInfo(event.name);
    }

    /**
     * Runs only while no target has been resolved, warming the cache in the background from the
     * cached package list.
     */
    public void preloadInstalledApps() {
        if (infoCache.isEmpty()) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<PackageInfo> packages = new ArrayList<PackageInfo>();
                    packages.addAll(PackageCacheManager.getInstance().getInstalledPackages(true));
                    PackageCacheManager.getInstance().resolveApps(packages);
                }
            });
        }
    }

    public void evictAppInfo(String packageName) {
        synchronized (infoCache) {
            try {
                infoCache.remove(packageName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike getInstalledPackages, an empty cached list also forces a reload here.
     */
    public int getInstalledPackageCount() {
        synchronized (PackageCacheManager.class) {
            if (installedPackages != null && !installedPackages.isEmpty() && System.currentTimeMillis() - cacheTime < 30 * 60 * 1000) {
                return installedPackages.size();
            }
            installedPackages = (ArrayList<PackageInfo>) AppScanner.getLaunchablePackages();
            cacheTime = System.currentTimeMillis();
            return installedPackages.size();
        }
    }

    public int getCachedAppCount() {
        return infoCache.size();
    }
}
