/*
 * Builds a ScanTask whose behaviour is chosen by the flags passed to the constructor. The flags
 * are stored before init(), so the inherited configure() and loadInstalledPackages() already see
 * them. buildResult turns the current state into a TaskResult with the item count and a status
 * text, and adds the safe flag and threat count once state reaches 3 or 4.
 */
package com.valtazo.security.master.booster.scan;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;
import com.valtazo.security.master.booster.util.FlagUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;

public class ListedItemsTask extends ScanTask {

    public ListedItemsTask(TaskBase.Listener listener, int type) {
        super(listener);
        // Flags must be set before init() runs; ScanTaskGroup passes 8, 64 or 72 here.
        setFlags(type);
        init();
    }

    @Override
    protected void init() {
        configure();
        loadInstalledPackages();
    }

    @Override
    protected TaskResult buildResult() {
        TaskResult itemInfo = new TaskResult();
        // itemCount is filled for every state, including states outside 1 to 4, which get no
        // status text.
        itemInfo.itemCount = scanItems.size();

        switch (state) {
            case 1:
                // Flag 8 selects the behavior-scan text over the plain scan text; states 1 to 4
                // use the same choice.
                itemInfo.statusText = ResourceHelper
                        .getString(FlagUtils
                                .hasFlag(flags,
                                        8) ? R.string.behavior_scan_running
                                : R.string.scan_running);
                break;
            case 2:
                itemInfo.statusText = ResourceHelper
                        .getString(FlagUtils
                                .hasFlag(flags,
                                        8) ? R.string.behavior_scan_running
                                : R.string.scan_running);
                break;
            case 3:
            case 4:
                itemInfo.statusText = ResourceHelper
                        .getString(FlagUtils
                                .hasFlag(flags,
                                        8) ? R.string.behavior_scan_running
                                : R.string.scan_running);
                // Only states 3 and 4 expose safe and threats; earlier states leave those fields
                // at the TaskResult defaults.
                itemInfo.safe = safe;
                itemInfo.value = threats;
                break;
            default:
                break;
        }

        return itemInfo;
    }

}
