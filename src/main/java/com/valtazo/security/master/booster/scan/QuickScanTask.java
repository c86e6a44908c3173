/*
 * Re-checks the apps SecurityStatusManager already holds as threats and reports again those still
 * installed, with no new scanning. run walks the stored records on the calling thread, using each
 * record's title as the package name. buildResult fills the result only once the task has
 * finished.
 */
package com.valtazo.security.master.booster.scan;

import com.valtazo.security.master.booster.appcache.ItemRecord;
import com.valtazo.security.master.booster.cache.SecurityStatusManager;
import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;
import com.valtazo.security.master.booster.util.PackageUtils;

import java.util.ArrayList;

/**
 * 快速扫描：只复查已存的问题应用，仍安装着的再报一次
 */
public class QuickScanTask extends TaskBase {
    /**
     * Filled by run; buildResult reads it only after state reaches 3 or 4, so the start and
     * running notifications carry an empty result.
     */
    private ArrayList<ItemRecord> threats = new ArrayList<>();

    public QuickScanTask(TaskBase.Listener listener) {
        super(listener);
        this.action = Action.ACTION_VIRUS;
        // Minimum run time in ms, enforced by TaskBase.finish, so even an instant check stays in
        // view for 1.5 seconds.
        duration = 1500;
    }

    @Override
    public void run() {
        beforeRun();
        markRunning();
        for (ItemRecord record : SecurityStatusManager.getInstance().getAppInfos().values()) {
            if (PackageUtils.isInstalled(record.title)) {
                threats.add(record);
            }
        }
        finish();
    }

    @Override
    protected TaskResult buildResult() {
        TaskResult itemInfo = new TaskResult();
        if (3 == state || 4 == state) {
            itemInfo.safe = threats.isEmpty();
            itemInfo.value = threats;
        }
        return itemInfo;
    }
}
