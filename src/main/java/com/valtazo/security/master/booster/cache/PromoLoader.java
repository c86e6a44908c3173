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
public class PromoLoader {
    private static PromoLoader instance = null;
    private ScanTaskGroup activeLoad;
    private String tag = PromoLoader.class.getSimpleName();

    private PromoLoader() {
    }

    public static PromoLoader getInstance() {
        if (instance == null) {
            synchronized (PromoLoader.class) {
                if (instance == null) {
                    instance = new PromoLoader();
                }
            }
        }

        return instance;
    }

    public void loadData(final String promotionLabel) {
        // A previous load still in flight has buildResult called and is then dropped, so only the
        // newest load stays referenced.
        if (activeLoad != null) {
            activeLoad.releaseListeners();
            activeLoad = null;
        }
        // The type 32 is passed through to ScanTaskGroup. The label is used both as the package
        // name and in the notification.
        activeLoad = createCallback(32, promotionLabel);
        activeLoad.setPackageName(promotionLabel);
        activeLoad.executeTaskType();
        activeLoad.start();

    }

    private ScanTaskGroup createCallback(int retType, final String name) {
        TaskBase.Listener ll = new TaskBase.Listener() {
            @Override
            public void onStart(TaskResult res) {
                ToastUtils.showSingleToast(R.string.k5);
            }

            @Override
            public void onRunning(TaskResult res) {

            }

            @Override
            public void onFinish(TaskResult res) {
                onLoadResult(res, name);
                // Only a finished load clears activeLoad. After a cancel, the reference stays
                // until the next loadData.
                activeLoad = null;
            }

            @Override
            public void onStageEnd(TaskResult res) {
                onLoadResult(res, name);
            }
        };
        return new ScanTaskGroup(ll, retType);
    }

    /**
     * The notification is shown for every result, including null or empty values, before any
     * records are saved.
     */
    private void onLoadResult(TaskResult data, String name) {
        NotificationHelper2.getInstance().showAppNotification(data, name);
        try {
            // A null value saves nothing. A value that is not a List of ItemRecord fails the cast,
            // and the catch swallows it.
            if (null != data.value && ((List<?>) data.value).size() > 0) {
                for (ItemRecord rec : (List<ItemRecord>) data.value) {
                    if (5 == rec.type) {
                        rec.selected = true;
                    } else {
                        rec.selected = true;
                    }
                    SecurityStatusManager.getInstance().saveAppInfo(rec);
                }
            }
        } catch (Exception e) {
        }

    }
}
