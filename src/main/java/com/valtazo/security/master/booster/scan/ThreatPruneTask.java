/*
 * Drops SecurityStatusManager's threat records whose package, held in the record's title, is no
 * longer installed, so QuickScanTask no longer reports them. It runs on the calling thread.
 */
package com.valtazo.security.master.booster.scan;

import com.valtazo.security.master.booster.appcache.ItemRecord;
import com.valtazo.security.master.booster.cache.SecurityStatusManager;
import com.valtazo.security.master.booster.util.PackageUtils;

/**
 * 删除已卸载应用留下的问题记录
 */
public class ThreatPruneTask {

    public void doWork() {
        for (ItemRecord record : SecurityStatusManager.getInstance().getAppInfos().values()) {
            if (!PackageUtils.isInstalled(record.title)) {
                SecurityStatusManager.getInstance().removeAppInfo(record);
            }
        }
    }
}
