package com.valtazo.security.master.booster.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.appcache.PackageCacheManager;
import com.valtazo.security.master.booster.cache.AdBannerManager;
import com.valtazo.security.master.booster.cache.AppFilter;
import com.valtazo.security.master.booster.cache.BoostManager;
import com.valtazo.security.master.booster.cache.EmptySingleton;
import com.valtazo.security.master.booster.cache.InstalledApps;
import com.valtazo.security.master.booster.cache.NotificationPoster;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.ProtectionRotator;
import com.valtazo.security.master.booster.cache.ReceiverRegistry;
import com.valtazo.security.master.booster.cache.ReminderScheduler;
import com.valtazo.security.master.booster.cache.JunkScanReminder;
import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.cache.ServiceLauncher;
import com.valtazo.security.master.booster.data.ServiceCheckEvent;
import com.valtazo.security.master.booster.log.AdManager;
import com.valtazo.security.master.booster.log.Logger;
import com.valtazo.security.master.booster.log.WhitelistStore;
import com.valtazo.security.master.booster.scan.AnalyticsLogger;
import com.valtazo.security.master.booster.scan.StaleRecordCleaner;
import com.valtazo.security.master.booster.scan.ThreatPruneTask;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.thread.PrefixedTask;
import com.valtazo.security.master.booster.thread.TaggedTask;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.common.sdk.base.manager.CommonSDK;
import com.google.android.gms.ads.AdRequest;
import com.mireria.core.MireRiaCallback;
import com.mireria.core.JunkCleaner;
import com.mopub.ads.api.interstitial.sequence.SequenceLoaderContainer;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplicationEx extends Application {
    private static ApplicationEx instance;
    private SequenceLoaderContainer sequenceLoader;
    Runnable openAppRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ProcessUtil.isAppRunning(ApplicationEx.this)) {
                if (!AppHelper.isProcessRunning(ApplicationEx.this, getPackageName()))
                    try {
                        Intent newIntent = new Intent(EncryptedStrings.encryptedString69);
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(newIntent);
                    } catch (Exception e) {
                    }
            }
        }
    };
    private long startTime = System.currentTimeMillis();

    public static ApplicationEx getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DebugMode.initDebuggable(this);
        if (ProcessUtil.isAppRunning(this)) {
            if (DebugMode.debuggable) {
                Logger.debug("", "Application-doInitWork begin");
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            initModules();
            if (DebugMode.debuggable) {
                Logger.debug("", "Application-doInitWork end");
            }
        } else if (DebugMode.debuggable) {
            Logger.debug("", "Application-jump-doInitWork");
        }
        AdManager.getInstance();
        scheduleRelaunchCheck();
    }

    private void scheduleRelaunchCheck() {
        if (AppHelper.isOwnProcessRunning(this, getPackageName() + ResourceHelper.getString(R.string.d5))) {
            ThreadUtils.scheduleAtFixedRate(480 * 1000L, 480 * 1000L, openAppRunnable);
        }
    }

    public void setSequenceLoader(SequenceLoaderContainer sequenceLoader) {
        this.sequenceLoader = sequenceLoader;
    }

    /** Returns the stored loader and clears it, so it is handed out only once. */
    public SequenceLoaderContainer getSequenceLoader() {
        SequenceLoaderContainer loader = sequenceLoader;
        this.sequenceLoader = null;
        return loader;
    }

    public AdRequest.Builder newAdRequestBuilder() {
        return new AdRequest.Builder();
    }

    private void initModules() {
        AnalyticsLogger.initFlurry();
        BoostManager.getInstance().refreshPromotionCount();
        initCommonSdk();
        AdBannerManager.getInstance().registerListeners();
        initThirdParty();
        initDelayed();
        prepareB();
        prepareA();
    }

    private void prepareA() {
    }

    private void prepareB() {
    }

    private void initCommonSdk() {
        CommonSDK.init(this, new CommonSDK.InitDataListener() {
            @Override
            public void onServerParamRequested(boolean success) {
                ServerConfigCache.getInstance().refreshParams();
            }

            @Override
            public void onChannelChanged() {
            }
        });
    }

    private void initThirdParty() {
        ProtectionRotator.getInstance();
        ReminderScheduler.getInstance();

        try {
            com.facebook.FacebookSdk.sdkInitialize(this.getApplicationContext());
        } catch (Exception e) {
        }
        ServerConfigCache.getInstance();
        ReceiverRegistry.getInstance();
        EmptySingleton.getInstance();
        PackageCacheManager.getInstance();
        long first = PrefsStore.getLong("", 0);
        if (first > 0) {
            boolean markFirst = PrefsStore.getBoolean("", true);
            if (markFirst) {
                PrefsStore.putBoolean("", true);
                PrefsStore.putBoolean("", true);
                PrefsStore.putBoolean("", false);
            }
        }
    }

    private void initDelayed() {
        if (!PrefsStore.getBoolean("GAME_FILTER_FIRST_REQUEST_SERVER", false)) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    AppFilter.getInstance().scanApps();
                }
            });
        } else {
            AppFilter.getInstance();
        }
        ThreadUtils.schedule(10000L, new Runnable() {
            @Override
            public void run() {
                ServiceLauncher.ensureAllRunning(instance);
                NotificationPoster.getInstance();
            }
        });
        ThreadUtils.schedule(2000L, new Runnable() {
            @Override
            public void run() {
                new ThreatPruneTask().doWork();
                InstalledApps.getInstance().getAppLabels();
            }
        });
        StaleRecordCleaner cleanTask = new StaleRecordCleaner();
        cleanTask.setDuration(5000);
        cleanTask.start();
        ThreadUtils.schedule(2000L, new TaggedTask("") {
            @Override
            public void doWork() {
                boolean remindEnabled = IdleScore.getIdleScore() != 0;
                JunkCleaner.getInstance(ApplicationEx.getInstance()).setCallback(new MireRiaCallback() {
                    @Override
                    public Bitmap loadIcon(String packageName) {
                        return AppIconLoader.getIcon(packageName);
                    }

                    @Override
                    public List<PackageInfo> getPackages() {
                        return InstalledApps.getInstance().loadInstalledPackages(false);
                    }

                    @Override
                    public Map<String, String> getAppLabels() {
                        return InstalledApps.getInstance().getAppLabels();
                    }

                    @Override
                    public List<String> getWhitelist() {
                        return WhitelistStore.getWhitelist();
                    }

                    @Override
                    public void execute(final Runnable runnable) {
                        ThreadUtils.execute(new PrefixedTask("") {
                            @Override
                            protected void doWork() {
                                runnable.run();
                            }
                        });
                    }

                    @Override
                    public void executeSerial(Runnable runnable) {
                        ThreadUtils.executeSerial(runnable);
                    }

                    @Override
                    public void schedule(long ms, final Runnable runnable) {
                        ThreadUtils.schedule(ms, new TaggedTask("") {
                            @Override
                            protected void doWork() {
                                runnable.run();
                            }
                        });
                    }
                });
                JunkCleaner.getInstance(ApplicationEx.getInstance()).setChannel(EncryptedStrings.encryptedString58);
                JunkCleaner.getInstance(ApplicationEx.getInstance()).setEnabled(remindEnabled);
                if (android.support.v4.content.ContextCompat.checkSelfPermission(ApplicationEx.instance, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    JunkScanReminder.getInstance().remindIfDue();
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceCheckEvent event) {
        checkTimeout();
        if (PrefsStore.getBoolean("", true)) {
            ServerConfigCache.getInstance();
            final boolean batteryTimeoutProtected = ServerConfigCache.getValue("", Boolean.class);
            if (batteryTimeoutProtected) {
                ThreadUtils.postOnMainDelayed(8000, new Runnable() {
                    @Override
                    public void run() {
                        ServiceLauncher.ensureAllRunning(instance);
                    }
                });
            }
        }
    }

    public void checkTimeout() {
        boolean enabled = ServerConfigCache.getValue("", Boolean.class);
        if (enabled) {
            int timeout = ServerConfigCache.getValue("", Integer.class);
            if (timeout != -1) {
                long now = ProtectionRotator.getInstance().getLastBoostTime();
                long count = PrefsStore.getLong("", 0);
                // timeout is given in hours
                if (now - count > timeout * 3600000L) {
                    com.google.che.b.bb_2.b().bbbbbbbp();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
