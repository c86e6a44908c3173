/*
 * Scans running processes, drops whitelisted, duplicate and (optionally) ineligible packages, and
 * caches the result behind a singleton for reuse. A BoostRefreshEvent starts a background rescan.
 * That rescan turns the app count into a boost figure, stores it in PrefsStore, then posts
 * count-updated and scan-finished events. computeBoostAmount keeps a timestamp and a variance in
 * PrefsStore, so calls within two hours reuse the same variance. boostApps kills each listed
 * package's background processes on a worker thread and reports to a listener through main-thread
 * posts staggered by a fixed delay.
 */
package com.valtazo.security.master.booster.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.DateUtils;

import com.valtazo.security.master.booster.data.BoostCountUpdatedEvent;
import com.valtazo.security.master.booster.data.BoostRefreshEvent;
import com.valtazo.security.master.booster.data.BoostScanFinishedEvent;
import com.valtazo.security.master.booster.data.RunningProcess;
import com.valtazo.security.master.booster.log.WhitelistStore;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.AppIconLoader;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.ProcessUtil;
import com.valtazo.security.master.booster.util.StringUtil;
import com.valtazo.security.master.booster.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoostManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile BoostManager instance = null;
    /**
     * Also serves as the lock for every cache read and write; lastFetchTime is only changed while
     * holding it.
     */
    private ArrayList<RunningProcess> cachedApps;
    private Context context;
    private long lastFetchTime;

    public static BoostManager getInstance() {
        if (instance == null) {
            synchronized (BoostManager.class) {
                if (instance == null) {
                    instance = new BoostManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registering here lets onEventAsync receive refresh events; the isRegistered check prevents a
     * second registration of the same object.
     */
    private BoostManager() {
        this.cachedApps = new ArrayList();
        this.context = ApplicationEx.getInstance();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * ASYNC delivery already runs off the posting thread, and refreshPromotionCount still hands
     * the scan to ThreadUtils.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(BoostRefreshEvent event) {
        refreshPromotionCount();
    }

    public void refreshPromotionCount() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<RunningProcess> apps = getInstance().getApps(true, true, true);
                int count = apps.size();
                // An empty scan is replaced by 5 so it never reaches computeBoostAmount's zero
                // early return.
                if (count == 0) {
                    count = 5;
                }
                PrefsStore.putInt(
                        "CAN_BOOST_PROMOTION",
                        getInstance().computeBoostAmount(count));
                // Posted after the preference write so subscribers that read CAN_BOOST_PROMOTION
                // see the new value.
                postRefreshEvents();
            }
        });
    }

    private void postRefreshEvents() {
        EventBus.getDefault().post(new BoostCountUpdatedEvent());
        EventBus.getDefault().post(new BoostScanFinishedEvent());
    }

    /**
     * A package qualifies only when an icon is found and its label, with fallback disabled, is
     * non-empty.
     */
    private boolean isEligible(String packageName) {
        return AppIconLoader.getIcon(packageName) != null &&
                !StringUtil.isNullOrEmpty(PackageUtils.getAppLabelWithFallback(packageName, false));
    }

    /**
     * Takes the tiered per-app rate, truncates it, halves the refresh interval if the rate reaches
     * it, then adds a variance of 3 to 7. Example: 10 apps gives 7.2, so 7; with an interval above
     * 7 it stays 7; a random draw of 0.5 gives 0.5*4+3=5, so the result is 12.
     */
    public int computeBoostAmount(int appCount) {
        if (appCount == 0) {
            return 0;
        }
        int maxPerApp = (int) Math.min(getBoostRatePerApp(appCount), 25.0f);
        int refreshInterval = RandomDelayProvider.getInstance().getRefreshInterval();
        // Example: with an interval of 6, a rate of 7 becomes 6/2=3.
        if (maxPerApp >= refreshInterval) {
            maxPerApp = refreshInterval / 2;
        }
        long lastBoostTime = PrefsStore.getLong("eejkj_jhfsh", 0L);
        long hours = TimeUtils.hoursBetween(lastBoostTime, System.currentTimeMillis());

        // Within two hours the previously chosen variance is reused.
        boolean useStoredVariance = hours < 2;
        float total = maxPerApp;
        if (useStoredVariance) {
            // A missing stored variance reads as 0, adding nothing.
            int variance = PrefsStore.getInt("wwwsdsdx_s", 0);
            total = maxPerApp + variance;
        } else {
            // Math.random()*4+3 lies in [3,7), and rounding yields an integer from 3 to 7.
            int randomVariance = Math.round(Math.round(Math.random() * 4.0 + 3.0));
            total = maxPerApp + randomVariance;
            // Saving the time and the variance together opens a new two-hour window in which this
            // variance is reused.
            PrefsStore.putLong("eejkj_jhfsh", System.currentTimeMillis());
            PrefsStore.putInt("wwwsdsdx_s", randomVariance);
        }
        return (int)total;
    }

    /**
     * The multiplier falls as the count grows and the result is capped at 25: 3 apps give 3.0, 8
     * give 6.4, 20 give 12.8, and 50 give 28, capped to 25.
     */
    private float getBoostRatePerApp(int appCount) {
        float baseRate;
        if (appCount < 4) {
            baseRate = (float) (appCount * 1.0);
        } else if (appCount < 9) {
            baseRate = (float) (appCount * 0.8);
        } else if (appCount < 15) {
            baseRate = (float) (appCount * 0.72);
        } else if (appCount < 21) {
            baseRate = (float) (appCount * 0.64);
        } else {
            baseRate = (float) (appCount * 0.56);
        }
        return baseRate > 25.0f ? 25.0f : baseRate;
    }

    /**
     * Removes entries already held in appCache under the same name and pid; a different pid means
     * a new process, so it stays. Stale records are cleared first. The loop walks backwards so
     * each removal leaves the unvisited entries in place.
     */
    public void removeRecentlyCleaned(List<RunningProcess> apps) {
        clearStaleRecords();
        for (int i = apps.size() - 1; i >= 0; i--) {
            RunningProcess app = apps.get(i);
            if (PrefsStore.appCache.containsKey(app.name) &&
                    PrefsStore.appCache.get(app.name).pid == app.pid) {
                apps.remove(app);
            }
        }
    }

    /**
     * With useCache and a non-empty cache, returns a copy at once. If the cache is ten minutes old
     * or more, it also schedules a rescan that replaces the cache later. Otherwise it scans
     * synchronously under the lock. The cache holds whatever flags the last scan used, not
     * necessarily this call's flags.
     */
    private ArrayList<RunningProcess> getCachedApps(
            boolean withWhitelist,
            boolean withEligibility,
            boolean useCache) {
        synchronized (cachedApps) {
            if (useCache && this.cachedApps.size() != 0) {
                long elapsed = System.currentTimeMillis() - this.lastFetchTime;
                if (elapsed >= 10 * DateUtils.MINUTE_IN_MILLIS) {
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList apps = scanRunningApps(withWhitelist, withEligibility);
                            synchronized (cachedApps) {
                                cachedApps.clear();
                                cachedApps.addAll(apps);
                                lastFetchTime = System.currentTimeMillis();
                            }
                        }
                    });
                }
                // Callers get a shallow copy, so removing from it leaves the cache intact, but the
                // RunningProcess objects are shared.
                return (ArrayList)this.cachedApps.clone();
            } else {
                ArrayList apps = scanRunningApps(withWhitelist, withEligibility);
                this.cachedApps.clear();
                this.cachedApps.addAll(apps);
                this.lastFetchTime = System.currentTimeMillis();
                return (ArrayList)this.cachedApps.clone();
            }
        }
    }

    /**
     * Walks backwards so removing index i does not shift entries not yet visited. Names like
     * "com.x:remote" are cut to "com.x", and record.name is rewritten. Of several processes with
     * one package, only the one nearest the list's end survives.
     */
    private ArrayList<RunningProcess> scanRunningApps(
            boolean withWhitelist,
            boolean withEligibility) {
        ArrayList<RunningProcess> running = ProcessUtil.getRunningProcesses(true);
        List whitelist = withWhitelist ? WhitelistStore.getWhitelist() : new ArrayList();
        Set<String> seen = new HashSet();
        for (int i = running.size() - 1; i >= 0; i--) {
            RunningProcess record = running.get(i);
            String pkg = record.name;
            if (pkg.contains(":")) {
                pkg = pkg.split(":")[0];
                record.name = pkg;
            }
            if (whitelist.contains(pkg) || seen.contains(pkg) || (withEligibility && !isEligible(pkg))) {
                running.remove(i);
            } else {
                seen.add(pkg);
            }
        }
        return running;
    }

    /**
     * The cache is cleared only when a save time was recorded, i.e. it is not 0, and it is over an
     * hour old; the hour test already covers the 30-minute one.
     */
    private void clearStaleRecords() {
        long lastSave = PrefsStore.getLong("qqdskjk_sd", 0L);
        long elapsed = System.currentTimeMillis() - lastSave;
        if (elapsed > 30 * DateUtils.MINUTE_IN_MILLIS && lastSave != 0L && elapsed > DateUtils.HOUR_IN_MILLIS) {
            PrefsStore.appCache.clear();
        }
    }

    public ArrayList<RunningProcess> getApps(
            boolean withWhitelist,
            boolean withEligibility,
            boolean useCache) {
        return getCachedApps(withWhitelist, withEligibility, useCache);
    }

    /**
     * Kills happen immediately in list order; exceptions are swallowed so one failure does not
     * stop the loop. Only the listener callbacks are paced: the nth app is reported after
     * n*delayMs, and onFinish follows the last app. Example: 3 apps at 200 ms report at 0, 200 and
     * 400, and finish at 600.
     */
    public void boostApps(
            final BoostListener listener,
            final ArrayList<RunningProcess> apps,
            final long delayMs) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    ThreadUtils.postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBoostStart();
                        }
                    });
                }
                AtomicInteger counter = new AtomicInteger(0);
                ActivityManager am = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                for (RunningProcess app : apps) {
                    try {
                        am.killBackgroundProcesses(app.name);
                    } catch (Exception e) {}
                    if (listener != null) {
                        long delay = delayMs * counter.getAndIncrement();
                        ThreadUtils.postOnMainDelayed(delay, new Runnable() {
                            @Override
                            public void run() {
                                listener.onAppBoosted(app.name, app.memory);
                            }
                        });
                    }
                }
                if (listener != null) {
                    long finishDelay = delayMs * counter.getAndIncrement();
                    ThreadUtils.postOnMainDelayed(finishDelay, new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Every callback is delivered through ThreadUtils.postOnMain or postOnMainDelayed, never on
     * the worker thread.
     */
    public interface BoostListener {
        void onAppBoosted(String packageName, long memoryFreed);
        void onBoostStart();
        void onFinish();
    }
}
