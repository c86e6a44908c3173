/*
 * Scans a single installed app, named by its package, as a virus-scan task. The constructor fixes
 * the flags at 72 and stores the package name before calling init(), because the overridden loader
 * reads that name. Loading runs on a background thread: holding the installedPackages lock, it
 * adds the package's PackageInfo, rebuilds scanItems from the list and appends the history targets
 * to ignoreList. buildResult formats status text around the app's label and adds the safe flag and
 * threat count at states 3 and 4.
 */
package com.valtazo.security.master.booster.scan;

import android.content.pm.PackageInfo;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.appcache.AppScanner;
import com.valtazo.security.master.booster.appcache.HistoryRepository;
import com.valtazo.security.master.booster.appcache.ScanTarget;
import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;

/**
 * 单个应用扫描
 *
 */
public class PackageScanTask extends ScanTask {
    private String packageName;

    public PackageScanTask(TaskBase.Listener listener, String packageName) {
        super(listener);
        setFlags(72);

        this.packageName = packageName;
        init();
    }

    @Override
    protected void init() {
        configure();
        loadInstalledPackages();
    }

    @Override
    protected void configure() {
        // Math.random()*5+5 lies in [5,10), and the cast to long truncates it before multiplying,
        // so duration is a whole number of seconds from 5000 to 9000 ms; for example 7.8 becomes 7
        // and then 7000.
        duration = (long) (Math.random() * 5 + 5) * 1000;
        action = TaskBase.Action.ACTION_VIRUS;
        updateInterval = 60 * 1000;
    }

    @Override
    protected void loadInstalledPackages() {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                synchronized (installedPackages) {
                    try {
                        // When getPackageInfo throws, nothing is added, and the rebuild below uses
                        // only what installedPackages already held, which may be nothing.
                        installedPackages.add(context.getPackageManager()
                                .getPackageInfo(packageName, 0));
                    } catch (Exception e) {
                        // 应用不存在时忽略
                    }

                    // scanItems is cleared before it is refilled, so only the entries now in
                    // installedPackages are scanned.
                    scanItems.clear();
                    for (PackageInfo pi : installedPackages) {
                        if (pi != null && pi.applicationInfo != null) {
                            try {
                                // Entries with a null PackageInfo or applicationInfo are skipped,
                                // and a failure in createAppInfo drops only that one entry.
                                ScanTarget target = AppScanner.createAppInfo(pi.packageName,
                                        pi.applicationInfo.publicSourceDir);
                                scanItems.add(target);
                            } catch (Exception e) {
                                // 单个应用出错时跳过
                            }
                        }
                    }

                    // The history targets are added inside the same lock, after scanItems is
                    // rebuilt.
                    ignoreList.addAll(HistoryRepository.listTargets());
                }
            }

        });
    }

    @Override
    protected TaskResult buildResult() {
        TaskResult itemInfo = new TaskResult();

        switch (state) {
            case 1:
                // String.format substitutes the app label into the running text; states 3 and 4
                // use the completed text instead.
                itemInfo.statusText = String.format(ResourceHelper.getString(
                        R.string.running_scan_app),
                        PackageUtils.getAppLabel(packageName));

                break;
            case 2:
                itemInfo.statusText = String.format(ResourceHelper.getString(
                        R.string.running_scan_app),
                        PackageUtils.getAppLabel(packageName));

                break;
            case 3:
            case 4:
                itemInfo.statusText = String.format(ResourceHelper
                                .getString(R.string.running_scan_app_completed),
                        PackageUtils
                                .getAppLabel(packageName));
                itemInfo.safe = safe;
                itemInfo.value = threats;
                break;
            default:
                break;
        }

        return itemInfo;
    }

}
