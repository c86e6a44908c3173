/*
 * Starts a package scan through a ScanTaskGroup and turns each result into a notification plus
 * saved records. scanPackage replaces any earlier load and builds a group whose listener shows a
 * toast on start. The listener sends both stage-end and finish results to onLoadResult, which
 * hands the result to NotificationPoster and then passes each record to SecurityStatusManager. The
 * one activeLoad field is written both by scanPackage and by the listener, so it only ever points
 * at the latest load.
 */
package com.valtazo.security.master.booster.cache;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.appcache.ItemRecord;
import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;
import com.valtazo.security.master.booster.scan.ScanTaskGroup;
import com.valtazo.security.master.booster.scan.TaskBase;
import com.valtazo.security.master.booster.util.ToastUtils;

import java.util.List;

/**
 * Singleton that runs one load at a time and saves the records it returns.
 */
public class NewAppScanner {
    /**
     * Created lazily by getInstance, with a second null check inside a class-level lock so that
     * concurrent first calls build only one instance.
     */
    private static NewAppScanner instance = null;
    /**
     * The load currently referenced. scanPackage replaces it every time it is called, and the
     * listener of a finished load sets it to null.
     */
    private ScanTaskGroup activeLoad;
    private String tag = NewAppScanner.class.getSimpleName();

    private NewAppScanner() {
    }

    public static NewAppScanner getInstance() {
        if (instance == null) {
            synchronized (NewAppScanner.class) {
                if (instance == null) {
                    instance = new NewAppScanner();
                }
            }
        }

        return instance;
    }

    public void scanPackage(final String packageName) {
        // A previous load still in flight has releaseListeners called and is then dropped, so only the
        // newest load stays referenced.
        if (activeLoad != null) {
            activeLoad.releaseListeners();
            activeLoad = null;
        }
        // The type 32 is passed through to ScanTaskGroup. The package name is used both for the
        // scan and in the notification.
        activeLoad = createScanTask(32, packageName);
        activeLoad.setPackageName(packageName);
        activeLoad.executeTaskType();
        activeLoad.start();

    }

    /**
     * The listener captures name, so every result of this group, from any stage, is reported
     * against the package that was requested. This holds even after activeLoad has moved on to a
     * newer group.
     */
    private ScanTaskGroup createScanTask(int taskType, final String name) {
        TaskBase.Listener listener = new TaskBase.Listener() {
            @Override
            public void onStart(TaskResult entry) {
                // Shown once for each load, when the group reports that it has started.
                ToastUtils.showSingleToast(R.string.k5);
            }

            @Override
            public void onRunning(TaskResult entry) {

            }

            @Override
            public void onFinish(TaskResult entry) {
                onLoadResult(entry, name);
                // Only a finished load clears activeLoad. After onStageEnd, the reference stays
                // until the next scanPackage.
                activeLoad = null;
            }

            @Override
            public void onStageEnd(TaskResult entry) {
                // Intermediate results take the same path as the final one. Each stage therefore
                // posts again under the same notification id, which is the package name's hash
                // code, replacing the earlier notification. Each stage also saves its records
                // again.
                onLoadResult(entry, name);
            }
        };
        return new ScanTaskGroup(listener, taskType);
    }

    /**
     * The notification is shown for every result, including null or empty values, before any
     * records are saved.
     */
    private void onLoadResult(TaskResult entry, String name) {
        NotificationPoster.getInstance().showAppNotification(entry, name);
        try {
            // A null value saves nothing. A value that is not a List of ItemRecord fails the cast,
            // and the catch swallows it.
            if (null != entry.value && ((List<?>) entry.value).size() > 0) {
                for (ItemRecord record : (List<ItemRecord>) entry.value) {
                    if (5 == record.type) {
                        record.selected = true;
                    } else {
                        record.selected = true;
                    }
                    // Records are saved one at a time. If one record throws, the catch ends the
                    // loop: earlier records stay saved and later ones are skipped.
                    SecurityStatusManager.getInstance().saveAppInfo(record);
                }
            }
        } catch (Exception e) {
        }

    }
}
