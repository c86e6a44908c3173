package com.valtazo.security.master.booster.cache;

import android.text.format.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.valtazo.security.master.booster.ads.InterstitialManager;
import com.valtazo.security.master.booster.ads.LoaderCallback;
import com.valtazo.security.master.booster.data.AdCheckEvent;
import com.valtazo.security.master.booster.thread.ThreadUtils;

/**
 * Preloads one interstitial ad and hands it out on request. An AdCheckEvent posted on the
 * EventBus, or a direct call, runs checkAndSchedule, which posts delayedTask; the task asks
 * InterstitialManager to load, and the callbacks either keep the result in cachedItem or just
 * clear scheduled. The scheduled flag stops a second load from being queued while one is pending,
 * and markActive must run at least once, since a zero lastActiveTime blocks scheduling.
 */
public class AdScheduler implements LoaderCallback {

    private static AdScheduler instance = null;
    private long lastEventTime;
    private long lastActiveTime;
    InterstitialManager.LoadedInterstitial cachedItem;
    private boolean scheduled;

    /**
     * Stamping lastEventTime here, when the load actually starts, makes the ten-minute gap count
     * from the load request rather than from scheduling.
     */
    private Runnable delayedTask = new Runnable() {
        @Override
        public void run() {
            lastEventTime = System.currentTimeMillis();
            loadInterstitial();
        }
    };

    public static AdScheduler getInstance() {
        if (instance == null) {
            synchronized (AdScheduler.class) {
                instance = new AdScheduler();
            }
        }
        return instance;
    }

    private AdScheduler() {
        // The singleton registers once, so AdCheckEvent posts reach onMessageEvent for the rest of
        // the process.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdCheckEvent event) {
        checkAndSchedule();
    }

    public InterstitialManager.LoadedInterstitial takeCachedItem() {
        // An ad that is no longer available counts as none, and the field is cleared either way,
        // so a cached ad is handed out by this method at most once.
        InterstitialManager.LoadedInterstitial item = (cachedItem != null && cachedItem.isAvailable()) ? cachedItem : null;
        cachedItem = null;
        return item;
    }

    public void markActive() {
        lastActiveTime = System.currentTimeMillis();
    }

    // Schedules at most once per ten minutes, and only when nothing is pending or cached.
    public void checkAndSchedule() {
        if (ServerConfigCache.getValue("", Boolean.class) &&
                System.currentTimeMillis() - lastEventTime >= 10 * DateUtils.MINUTE_IN_MILLIS) {
            if (!scheduled && (cachedItem == null || !cachedItem.isAvailable())) {
                if (lastActiveTime != 0) {
                    if (AdBannerManager.getInstance().shouldShowAd()) {
                        scheduleDelayed();
                    }
                }
            }
        }
    }

    // Fires two minutes before the configured interval since the last activity runs out.
    private void scheduleDelayed() {
        long applyTime = lastActiveTime;
        // With a value of 10 and the last activity 3 minutes ago, the delay is 8 minus 3, so 5
        // minutes; activity older than 8 minutes gives a negative sum, clamped to 0 so the task
        // runs at once.
        int minute = ServerConfigCache.getValue("", Integer.class);
        ThreadUtils.postOnMainDelayed(Math.max(0, (minute - 2) * DateUtils.MINUTE_IN_MILLIS + applyTime - System.currentTimeMillis()), delayedTask);
        scheduled = true;
    }

    private void loadInterstitial() {
        InterstitialManager.getInstance().load("", this);
    }

    @Override
    public void onAdReady(InterstitialManager.LoadedInterstitial loader) {
        cachedItem = loader;
        // Clearing scheduled lets a later check queue another load once this ad is taken or goes
        // unavailable.
        scheduled = false;
    }

    @Override
    public void onAdFailed() {
        // A failed load leaves cachedItem untouched and only frees the scheduler for the next
        // check.
        scheduled = false;
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdShown() {
    }
}
