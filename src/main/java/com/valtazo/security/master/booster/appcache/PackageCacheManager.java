package com.valtazo.security.master.booster.appcache;

import android.content.pm.PackageInfo;

import com.valtazo.security.master.booster.data.PackageReplacedEvent;
import com.valtazo.security.master.booster.data.PackageAddedEvent;
import com.valtazo.security.master.booster.data.PackageRemovedEvent;
import com.valtazo.security.master.booster.data.ProgressManager;
import com.valtazo.security.master.booster.data.RecordStore;
import com.valtazo.security.master.booster.data.ResultTypes.WifiRecord;
import com.valtazo.security.master.booster.data.ResultTypes.BssidCount;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.cache.SecurityStatusManager;
import com.valtazo.security.master.booster.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PackageCacheManager {

    private static volatile PackageCacheManager instance = null;
    private long cacheTime;
    private Map<String, WifiRecord> pkgRecords = new HashMap<>();
    private Map<String, Integer> launchCounts = new HashMap<>();
    private ArrayList<PackageInfo> installedPackages;
    // package name -> resolved scan target
    private Map<String, ScanTarget> infoCache = new ConcurrentHashMap<>();

    private PackageCacheManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadPkgRecords();
                loadLaunchCounts();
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

    public void reloadPkgRecords() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadPkgRecords();
            }
        });
    }

    public boolean hasRecord(String bssid) {
        boolean exists;
        if (StringUtil2.isNullOrEmpty(bssid)) {
            exists = true;
        } else {
            synchronized (pkgRecords) {
                exists = pkgRecords.containsKey(bssid);
            }
        }
        return exists;
    }

    public void reloadLaunchCounts() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadLaunchCounts();
            }
        });
    }

    public void clearLaunchCount(final String packageName) {
        if (launchCounts.containsKey(packageName)) {
            ProgressManager.getInstance().deleteProgress(packageName);
        }
    }

    public void incrementLaunchCount(final String packageName) {
        synchronized (launchCounts) {
            if (launchCounts.containsKey(packageName)) {
                final int currentCount = launchCounts.get(packageName) + 1;
                launchCounts.put(packageName, currentCount);
                ThreadUtils.executeSerial(new Runnable() {
                    @Override
                    public void run() {
                        ProgressManager.getInstance().updateProgress(packageName, currentCount);
                    }
                });
            } else {
                launchCounts.put(packageName, 1);
                ProgressManager.getInstance().saveProgressAsync(packageName, 1);
            }
        }
    }

    private void loadLaunchCounts() {
        final List<BssidCount> launchCountList = ProgressManager.getInstance().getAll();
        synchronized (launchCounts) {
            launchCounts.clear();
            for (BssidCount launchCount : launchCountList) {
                launchCounts.put(launchCount.label, launchCount.level);
            }
        }
    }

    private void loadPkgRecords() {
        final List<WifiRecord> pkgRecords = RecordStore.getInstance().getRecords();
        synchronized (this.pkgRecords) {
            this.pkgRecords.clear();
            for (WifiRecord pkgRecord : pkgRecords) {
                this.pkgRecords.put(pkgRecord.name, pkgRecord);
            }
        }
    }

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
            if (null == installedPackages || !cachedFirst || System.currentTimeMillis() - cacheTime >= 30 * 60 * 1000) {
                installedPackages = (ArrayList<PackageInfo>) AppScanner.getLaunchablePackages();
                cacheTime = System.currentTimeMillis();
            }
            return (ArrayList<PackageInfo>) installedPackages.clone();
        }
    }

    public void invalidateInstalledPackages() {
        synchronized (PackageCacheManager.class) {
            installedPackages = null;
            cacheTime = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PackageAddedEvent event) {
        invalidateInstalledPackages();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PackageRemovedEvent event) {
        invalidateInstalledPackages();
        ItemRecord item = new ItemRecord();
        item.title = event.name;
        SecurityStatusManager.getInstance().removeAppInfo(item);
        evictAppInfo(event.name);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PackageReplacedEvent event) {
        evictAppInfo(event.name);
    }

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
