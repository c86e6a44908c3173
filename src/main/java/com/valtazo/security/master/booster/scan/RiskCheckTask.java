/*
 * Checks the one risk named by the action passed in and reports whether the device is safe from
 * it. run computes the safe flag for that action. buildResult turns a risk into a single-item
 * list, and it does so only once the task has finished.
 */
package com.valtazo.security.master.booster.scan;

import android.content.ClipboardManager;
import android.content.Context;

import com.valtazo.security.master.booster.appcache.ItemRecord;
import com.valtazo.security.master.booster.appcache.PackageCacheManager;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.NetworkUtils;
import com.valtazo.security.master.booster.util.WifiUtils;

import java.util.ArrayList;

/**
 * 风险检查：未检查过的Wi-Fi、剪贴板里的内容、实时保护（新安装应用扫描）未开启。
 * A risk ends with safe false and one ItemRecord of the action's type as its value.
 */
public class RiskCheckTask extends TaskBase {
    /**
     * Stays true for actions the switch does not handle, such as ACTION_RISK_INSTALL_SOURCE, so
     * those always report safe.
     */
    private boolean safe = true;

    public RiskCheckTask(TaskBase.Action type, TaskBase.Listener listener) {
        super(listener);
        this.action = type;
        duration = 800;
    }

    @Override
    public void run() {
        beforeRun();
        markRunning();
        Context context = ApplicationEx.getInstance();
        switch (action) {
            case ACTION_RISK_UNKNOWN_WIFI:
                // Safe when Wi-Fi is not connected, or when the current BSSID already has a record
                // in PackageCacheManager; a connected network with no record counts as a risk.
                safe = !NetworkUtils.isWifiConnected(context)
                        || PackageCacheManager.getInstance().hasRecord(WifiUtils.getBssid());
                break;
            case ACTION_RISK_CLIPBOARD_RECORD:
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Any clip on the clipboard counts as a risk; a missing clipboard service counts
                // as safe.
                safe = clipboard == null || !clipboard.hasPrimaryClip();
                break;
            case ACTION_REAL_TIME_PROTECT:
            case ACTION_NEW_INSTALL_SCAN:
                // Both protection actions read the same stored flag, which defaults to false, so
                // they report a risk until the flag is set.
                safe = PrefsStore.getBoolean("casd_ondfajj", false);
                break;
        }
        finish();
    }

    @Override
    protected TaskResult buildResult() {
        TaskResult itemInfo = new TaskResult();
        if (3 == state || 4 == state) {
            itemInfo.safe = safe;
            if (!safe) {
                ArrayList<ItemRecord> risks = new ArrayList<>();
                // The record type is the action's code, e.g. 10 for a clipboard risk.
                risks.add(ItemRecord.withType(action.getCode()));
                itemInfo.value = risks;
            }
        }
        return itemInfo;
    }
}
