/*
 * Builds a list of running app packages for a booster scan and keeps a task store in step with it.
 * loadRunningApps reads running processes, folds sub-processes into their package, and drops
 * unscannable or duplicate ones. When asked, it also fills each record with a measured or random
 * memory size and a weight. getUnscannedApps and refreshAppRecords both filter that list against
 * ignored packages and stored names; the first returns the survivors, and the second updates
 * TaskRepository on a background thread. One shared instance comes from getInstance, and the apps
 * and ignoredPackages lists are guarded by locking on the lists themselves.
 */
package com.valtazo.security.master.booster.cache;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import com.valtazo.security.master.booster.log.AppConfig;
import com.valtazo.security.master.booster.log.WhitelistStore;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.data.RunningProcess;
import com.valtazo.security.master.booster.data.ResultTypes.SessionRecord;
import com.valtazo.security.master.booster.animation.TaskRepository;
import com.valtazo.security.master.booster.thread.PrefixedTask;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.AppHelper;
import com.valtazo.security.master.booster.util.AppIconLoader;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.ProcessUtil;
import com.valtazo.security.master.booster.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class AppScanManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AppScanManager instance;
    /**
     * Holds the result of the latest loadRunningApps; every access locks on this list, and callers
     * only ever receive copies.
     */
    private final ArrayList<SessionRecord> apps = new ArrayList<>();

    /**
     * Packages that never count as unscanned; readers and setIgnoredPackages lock on this same
     * list object.
     */
    private ArrayList<String> ignoredPackages = new ArrayList<>();
    /**
     * Total weight that computeWeights shares out among the loaded apps.
     */
    private long targetCount;
    /**
     * Sum of all record sizes, rebuilt by each computeCacheSizes call and used as the divisor in
     * computeWeights.
     */
    private long totalSize;

    /**
     * Ignores the configured default packages, the user whitelist and this app's own package name.
     */
    public AppScanManager() {
        List<String> defaultIgnored = new ArrayList<>();
        defaultIgnored.addAll(AppConfig.defaultIgnoredPackages);
        defaultIgnored.addAll(WhitelistStore.getWhitelist());
        defaultIgnored.add(ApplicationEx.getInstance().getPackageName());
        this.setIgnoredPackages(defaultIgnored);
    }

    public static AppScanManager getInstance() {
        if (instance == null) {
            synchronized (AppScanManager.class) {
                if (instance == null) {
                    instance = new AppScanManager();
                }
            }
        }
        return instance;
    }

    /**
     * Goes through the shared instance rather than this one, and needs both a supported API level
     * and a match in isOwnProcessRunning.
     */
    public boolean isScanNeeded() {
        AppScanManager scanManager = AppScanManager.getInstance();
        return scanManager.isApiSupported() && scanManager.isOwnProcessRunning(false);
    }

    private void setIgnoredPackages(List<String> ignoredPackages) {
        // Clears and refills the list under its own lock, so readers never see it half replaced.
        synchronized (this.ignoredPackages) {
            this.ignoredPackages.clear();
            this.ignoredPackages.addAll(ignoredPackages);
        }
    }

    /**
     * A package counts only if it has an icon and a non-empty label.
     */
    private boolean isScannable(String pkgName) {
        return AppIconLoader.getIcon(pkgName) != null && !StringUtil.isNullOrEmpty(PackageUtils.getAppLabelWithFallback(pkgName, false));
    }

    /**
     * With compute false, records carry only a label and the active flag, and no sizes or weights.
     */
    private ArrayList<SessionRecord> loadRunningApps(boolean compute) {
        ArrayList<SessionRecord> loadedApps = new ArrayList<>();
        synchronized (this.apps) {
            this.apps.clear();
            List<RunningProcess> allProcesses = ProcessUtil.getRunningProcesses(true, true);
            Set<String> seenNames = new HashSet<>();
            String procName;
            // Strip sub-process suffixes and keep one scannable entry per package
            for (int i = allProcesses.size() - 1; i >= 0; i--) {
                // Walking backwards lets remove(i) drop an entry without shifting entries not yet
                // visited; among duplicates, the one nearest the end of the list is kept.
                RunningProcess process = allProcesses.get(i);
                procName = process.name;
                // A name like pkg:remote becomes pkg, so all of a package's sub-processes collapse
                // into one entry.
                if (procName.contains(":")) {
                    process.name = procName.split(":")[0];
                    procName = process.name;
                }
                if (seenNames.contains(procName) || !this.isScannable(procName)) {
                    allProcesses.remove(i);
                } else {
                    seenNames.add(procName);
                }
            }

            SessionRecord appRecord;
            for (RunningProcess process : allProcesses) {
                appRecord = new SessionRecord();
                appRecord.label = process.name;
                appRecord.active = true;
                this.apps.add(appRecord);
                // The check runs after add, so the list stops at 31 records.
                if (this.apps.size() > 30) {
                    break;
                }
            }
            // computeCacheSizes must run first because it sets totalSize, which computeWeights
            // divides by.
            if (compute) {
                this.computeCacheSizes();
                this.computeWeights();
            }
            // The copy is taken while still holding the lock, so callers get a snapshot that later
            // loads won't change.
            loadedApps.addAll((ArrayList) this.apps.clone());
        }
        return loadedApps;
    }

    public ArrayList<SessionRecord> getUnscannedApps() {
        long sysTime = System.currentTimeMillis();
        ArrayList<SessionRecord> unscannedApps = new ArrayList<>();
        List<String> storedNames = com.valtazo.security.master.booster.data.NameReader.readNames();
        List<SessionRecord> allTasks = TaskRepository.getTasksExceptType(-1);
        List<String> excludedTaskNames = new ArrayList<>();

        // Tasks seen more than twice or within the last hour are excluded
        for (SessionRecord task : allTasks) {
            // For example, a task whose duration value is 30 minutes before now is excluded even
            // if its count is 1.
            if (task.count > 2 || sysTime - task.duration < DateUtils.HOUR_IN_MILLIS) {
                excludedTaskNames.add(task.label);
            }
        }

        Set<String> excludedPackages = new HashSet<>();
        synchronized (this.ignoredPackages) {
            if (this.ignoredPackages != null) {
                excludedPackages.addAll(this.ignoredPackages);
            }
        }

        if (storedNames != null) {
            excludedPackages.addAll(storedNames);
        }

        if (excludedTaskNames != null) {
            excludedPackages.addAll(excludedTaskNames);
        }

        // Loads without computing sizes, so the records carry labels only.
        ArrayList<SessionRecord> appRecords = getInstance().loadRunningApps(false);

        for (SessionRecord pkg : appRecords) {
            if (!excludedPackages.contains(pkg.label)) {
                unscannedApps.add(pkg);
            }
        }
        // The returned list is a shallow copy.
        return (ArrayList) unscannedApps.clone();
    }

    public void refreshAppRecords(final List<SessionRecord> appRecords) {
        // Runs asynchronously on ThreadUtils; the task name is prefixed with this class's simple
        // name.
        ThreadUtils.execute(new PrefixedTask(this.getClass().getSimpleName() + "->") {
            @Override
            public void doWork() {
                String rowKey;
                SessionRecord appRecord;
                List<String> eligiblePackages = new ArrayList();

                List<String> storedNames = com.valtazo.security.master.booster.data.NameReader.readNames();
                Set<String> excludedPackages = new HashSet<>();
                synchronized (ignoredPackages) {
                    if (AppScanManager.this.ignoredPackages != null) {
                        excludedPackages.addAll(AppScanManager.this.ignoredPackages);
                    }
                }
                if (storedNames != null) {
                    excludedPackages.addAll(storedNames);
                }

                // Eligibility here skips the task-based exclusions that getUnscannedApps applies.
                ArrayList<SessionRecord> runningApps = loadRunningApps(false);

                for (SessionRecord pkg : runningApps) {
                    if (!excludedPackages.contains(pkg.label)) {
                        eligiblePackages.add(pkg.label);
                    }
                }
                for (SessionRecord record : appRecords) {
                    rowKey = record.label;
                    appRecord = TaskRepository.getTaskByName(rowKey);
                    // A stored task whose package is no longer eligible is deleted, and an
                    // eligible one not yet stored is saved.
                    if (!eligiblePackages.contains(rowKey)) {
                        if (appRecord != null) {
                            TaskRepository.deleteTasks(rowKey);
                        }
                    } else if (appRecord == null) {
                        TaskRepository.saveTask(record);
                    } else {
                        // An existing task is refreshed only while a scan is needed and its count
                        // is 2 or less; otherwise it is touched.
                        if (AppScanManager.this.isScanNeeded()) {
                            if (appRecord.count <= 2) {
                                TaskRepository.refreshTask(rowKey);
                            }
                        } else {
                            TaskRepository.touchTask(rowKey);
                        }
                    }
                }
            }
        });
    }

    public boolean isApiSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Returns false when ActivityManager or its process list is null; otherwise it returns true on
     * the first process name that equals encryptedString42.
     */
    public boolean isOwnProcessRunning(boolean shouldReturn) {
        boolean ownRunning = false;
        ActivityManager am = (ActivityManager) ApplicationEx.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return ownRunning;
        }
        List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos == null) {
            return ownRunning;
        }

        for (RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo.processName.equals(EncryptedStrings.encryptedString42)) {
                ownRunning = true;
                break;
            }
        }
        return ownRunning;
    }

    private void computeCacheSizes() {
        this.totalSize = 0L;
        synchronized (AppScanManager.this.apps) {
            for (SessionRecord record : AppScanManager.this.apps) {
                for (int pid : ProcessUtil.findPidsByName(record.label)) {
                    // Sizes add up across every pid found for the package, so a multi-process app
                    // gets the sum of its PSS values.
                    record.startTime += AppHelper.getProcessPss(ApplicationEx.getInstance(), pid);
                }
                // Fall back to a random size when no memory could be measured
                if (record.startTime == 0L) {
                    // Math.random yields a value in [0, 1), so the fallback is below 104,857,600
                    // and can still round to 0.
                    record.startTime = Math.round(1.048576E8 * Math.random());
                }
                AppScanManager.this.totalSize += record.startTime;
            }
        }
    }

    private void computeWeights() {
        // Weight tiers: no apps gives 0, 1 to 3 apps give 5 to 9, 4 to 8 apps give 10 to 19, and 9
        // or more give 20 to 29.
        int procCount = AppScanManager.this.apps.size();
        Random rand = new Random();
        if (0 == procCount) {
            this.targetCount = 0L;
        } else if (procCount < 4) {
            this.targetCount = rand.nextInt(5) + 5;
        }else if (procCount < 9) {
            this.targetCount = rand.nextInt(10) + 10;
        } else {
            this.targetCount = rand.nextInt(10) + 20;
        }
        synchronized (AppScanManager.this.apps) {
            for (SessionRecord record : AppScanManager.this.apps) {
                // Each share is proportional to size; for example, a size of 50 out of a total of
                // 200 with a target of 8 rounds to 2, and a result of 0 is raised to 1.
                record.endTime = (int) Math.round(Double.valueOf(record.startTime).doubleValue() / Double.valueOf(AppScanManager.this.totalSize).doubleValue() * this.targetCount);
                if (record.endTime == 0) {
                    record.endTime = 1;
                }
            }
        }
    }
}
