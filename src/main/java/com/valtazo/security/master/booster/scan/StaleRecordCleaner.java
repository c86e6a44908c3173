/*
 * Removes ignore-history records whose source package is no longer installed. It passes through
 * TaskBase's start, running and finish steps, but it has no listener, so nothing is notified and
 * the empty result is never built.
 */
package com.valtazo.security.master.booster.scan;

import com.valtazo.security.master.booster.appcache.HistoryRepository;
import com.valtazo.security.master.booster.appcache.RecordEntry;
import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;
import com.valtazo.security.master.booster.util.PackageUtils;

/**
 * 清理已卸载应用的忽略记录，在后台运行，没有监听器
 */
public class StaleRecordCleaner extends TaskBase {

    public StaleRecordCleaner() {
        super(null);
    }

    @Override
    public void run() {
        beforeRun();
        markRunning();
        try {
            for (RecordEntry entry : HistoryRepository.listEntries()) {
                if (!PackageUtils.isInstalled(entry.source)) {
                    // Clears by source, so a package with several entries is cleared on its first
                    // one and its later entries repeat the call.
                    HistoryRepository.clearBySource(entry.source);
                }
            }
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    protected TaskResult buildResult() {
        return new TaskResult();
    }
}
