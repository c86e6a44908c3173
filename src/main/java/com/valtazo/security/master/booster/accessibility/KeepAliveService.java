/*
 * A background service with no binding: on creation it submits one task to ThreadUtils, posts the
 * AdManager singleton lookup to the main thread, and registers on the default EventBus. Each start
 * command reports a restart to AnalyticsManager. On destruction it unregisters and starts itself
 * again. When the configuration changes it fetches the font scale asynchronously, caps it, and
 * applies it to the base context's resources.
 */
package com.valtazo.security.master.booster.accessibility;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.valtazo.security.master.booster.data.BooleanOptions;
import com.valtazo.security.master.booster.event.ServiceEvent;
import com.valtazo.security.master.booster.event.RefreshEvent;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.log.AdManager;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.FontScale;
import com.common.sdk.base.manager.AnalyticsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This is a protect service
 */
public class KeepAliveService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        startBackgroundTasks();
        // Registration pairs with the unregister in onDestroy, so the three MAIN-thread
        // subscribers below receive events only while the service exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Analytics failures are caught and printed so a start command still reaches the
            // default return value.
            AnalyticsManager.onServiceRestart();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            // Runs after unregistering, so a fresh instance registers cleanly in its own onCreate;
            // a failed restart is swallowed.
            this.startService(new Intent(this, KeepAliveService.class));
        } catch (Exception ignored) {
        }
    }

    private void startBackgroundTasks() {
        runEmptyTask();
        runMaintenanceTask();
    }

    private void runEmptyTask() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void runMaintenanceTask() {
        ThreadUtils.postOnMain(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BooleanOptions event) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final Configuration config = this.getResources().getConfiguration();
        FontScale.fetchFontScaleAsync(new FontScale.FontScaleCallback() {
            @Override
            public void onFontScaleChanged(float scale) {
                // The scale is capped at 1.3, so a system scale of 1.5 is applied and stored as
                // 1.3, while 1.1 passes through unchanged.
                config.fontScale = Math.min(scale, 1.3F);
                PrefsStore.putFloat("sfdd_awqfs", config.fontScale);
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(metrics);
                // Text density follows the capped scale, so with density 2.0 and scale 1.3
                // scaledDensity becomes 2.6.
                metrics.scaledDensity = config.fontScale * metrics.density;
                getBaseContext().getResources().updateConfiguration(config, metrics);
            }
        });

    }
}
