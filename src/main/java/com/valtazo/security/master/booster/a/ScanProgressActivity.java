/*
 * Runs a staged security scan screen: a ScanTaskGroup executes tasks while three rows (virus, app,
 * risk), a spinning radar and a percentage counter animate their progress. The scan listener files
 * each TaskResult into one of three SparseArrays chosen by scanStage, and on finish or stage end
 * posts to the main thread to tally counts and then show the stage result, start the next task, or
 * wrap up. The UI steps are chained through one-second posted delays, from showVirusStatus through
 * startAppStage and showAppResult to advanceToStage2, with completeScan ending the chain.
 * finishScan collects the unsafe results and, after an exit animation, opens either a summary page
 * or a list page, passing along any interstitial ad id preloaded in onCreate.
 */
package com.valtazo.security.master.booster.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.accessibility.AdPlatformConfig;
import com.valtazo.security.master.booster.accessibility.AdUnitIds;
import com.valtazo.security.master.booster.ads.AdConfigFactory;
import com.valtazo.security.master.booster.animation.AnimatorListeners;
import com.valtazo.security.master.booster.appcache.ItemRecord;
import com.valtazo.security.master.booster.appcache.PackageCacheManager;
import com.valtazo.security.master.booster.cache.InstalledApps;
import com.valtazo.security.master.booster.cache.NotificationPoster;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.SecurityStatusManager;
import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.data.SecurityScanFinishedEvent;
import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;
import com.valtazo.security.master.booster.data.ResultTypes.ResultPageConfig;
import com.valtazo.security.master.booster.log.WhitelistStore;
import com.valtazo.security.master.booster.scan.ScanTaskGroup;
import com.valtazo.security.master.booster.scan.TaskBase;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.AppIconLoader;
import com.valtazo.security.master.booster.util.DeviceUtils;
import com.valtazo.security.master.booster.util.FileSizeFormatter;
import com.valtazo.security.master.booster.util.FlagUtils;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.NetworkUtils;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.TimeUtils;
import com.mopub.ads.api.interstitial.sequence.AdIntegrationSequenceInterstitialLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanProgressActivity extends BaseActivity {
    private ImageView virusIcon, appIcon, riskIcon, radarIcon;
    private TextView countText;
    private ObjectAnimator appAnimator, virusAnimator, riskAnimator, radarAnimator;
    private ValueAnimator countAnimator, finalCountAnimator;
    private String lastTip = "";
    /**
     * Results are keyed by action code, so a later callback for the same task replaces the earlier
     * entry instead of adding a second one.
     */
    private SparseArray<TaskResult> virusItems = new SparseArray<>();
    private SparseArray<TaskResult> otherItems = new SparseArray<>();
    private SparseArray<TaskResult> riskItems = new SparseArray<>();
    private int virusCount = 0;
    private int riskCount = 0;
    /**
     * Last value shown by the main counter; completeScan starts the final count-up from here.
     */
    private int progressValue = 0;
    private int targetPercent = 0;
    /**
     * Read from the intent with a default of 16; compared against 16 and 4 to pick maxStage and
     * title, and tested for bits 1, 8, 32 and 64 in openNextPage.
     */
    private int scanSource;
    private boolean resultShown;
    private int adId;
    /**
     * Ceiling for advanceStage: 2 for source 16, 0 for source 4, and it stays -1 for any other
     * source, so advanceStage never increments then.
     */
    private int maxStage = -1;
    /**
     * -1 before any task starts, 0 while virus tasks run, 1 for app tasks, 2 for risk tasks; it
     * decides which array a result lands in.
     */
    private int scanStage;
    private int daysSinceLastScan = 0;
    private boolean networkConnected = true;
    private boolean wifiConnected = true;
    /**
     * False only while the exit animation plays, so finishOrOpenMain leaves the scanner listeners
     * and name rotation alone until it ends.
     */
    private boolean animationIdle = true;
    private AtomicBoolean rotatingNames = new AtomicBoolean(false);
    private List<String> packageNames = new ArrayList<>();
    private AtomicInteger nameIndex = new AtomicInteger(0);
    private long scanDuration = 0;
    /**
     * Set by completeScan and read on each main counter tick, which then hands the display over to
     * the final count-up.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean(false);
    private ScanTaskGroup scanner;
    /**
     * The put calls run on whichever thread invokes the listener; only the counting and stage
     * follow-up is posted to the main thread.
     */
    TaskBase.Listener scanListener = new TaskBase.Listener() {
        @Override
        public void onStart(final TaskResult cacheEntry) {
            int code = cacheEntry.action.getCode();
            if (scanStage == 0) {
                virusItems.put(code, cacheEntry);
                refreshList(virusItems);
            } else if (scanStage == 2) {
                riskItems.put(code, cacheEntry);
                refreshList(riskItems);
            } else {
                otherItems.put(code, cacheEntry);
            }
        }

        // Only refreshes the stored entry; progress updates trigger no stage change.
        @Override
        public void onRunning(TaskResult cacheEntry) {
            if (scanStage == 0) {
                virusItems.put(cacheEntry.action.getCode(), cacheEntry);
            } else if (scanStage == 2) {
                riskItems.put(cacheEntry.action.getCode(), cacheEntry);
            } else {
                otherItems.put(cacheEntry.action.getCode(), cacheEntry);
            }
        }

        @Override
        public void onFinish(final TaskResult cacheEntry) {
            if (scanStage == 0) {
                virusItems.put(cacheEntry.action.getCode(), cacheEntry);
            } else if (scanStage == 2) {
                riskItems.put(cacheEntry.action.getCode(), cacheEntry);
            } else {
                otherItems.put(cacheEntry.action.getCode(), cacheEntry);
            }
            // Counting and stage changes run on the main thread because they touch views and the
            // animators. If allTasksStarted() returns true, the scan is wrapped up; otherwise the
            // entry decides whether the UI moves on to the next stage.
            ThreadUtils.postOnMain(new Runnable() {
                @Override
                public void run() {
                    countItem(cacheEntry);
                    if (!scanner.allTasksStarted()) {
                        // handleItem is true when the scanner marks this result as the end of a
                        // stage, in which case the stage result is shown; otherwise the next task
                        // is started. Example: at scanStage 1 a stage-ending result leads to
                        // showAppResult, which a second later moves the UI to the risk row.
                        if (handleItem(cacheEntry)) {
                            proceedByMode();
                        } else {
                            scanner.startNextTask();
                        }
                    } else {
                        completeScan();
                    }
                }
            });
        }

        // Same handling as onFinish, posted with a zero delay instead of directly.
        @Override
        public void onStageEnd(final TaskResult cacheEntry) {
            if (scanStage == 0) {
                virusItems.put(cacheEntry.action.getCode(), cacheEntry);
            } else if (scanStage == 2) {
                riskItems.put(cacheEntry.action.getCode(), cacheEntry);
            } else {
                otherItems.put(cacheEntry.action.getCode(), cacheEntry);
            }
            ThreadUtils.postOnMainDelayed(0, new Runnable() {
                @Override
                public void run() {
                    countItem(cacheEntry);
                    if (!scanner.allTasksStarted()) {
                        if (handleItem(cacheEntry)) {
                            proceedByMode();
                        } else {
                            scanner.startNextTask();
                        }
                    } else {
                        completeScan();
                    }
                }
            });
        }
    };

    /**
     * Scheduled on a background timer, so the view update is reposted to the main thread. It does
     * nothing once rotatingNames is false.
     */
    Runnable nameRotator = new Runnable() {
        @Override
        public void run() {
            ThreadUtils.postOnMain(new Runnable() {
                @Override
                public void run() {
                    if (rotatingNames.get()) {
                        String packageName = "";
                        if (packageNames.size() != 0) {
                            // The index wraps with modulo, so the list cycles. With an empty list
                            // the name stays "".
                            packageName = packageNames.get(nameIndex.get() % packageNames.size());
                        }
                        try {
                            // Incremented after the lookup, so the first tick shows entry 0 and
                            // each later tick the next one.
                            nameIndex.getAndAdd(1);
                            // Any failure while loading the icon or label is swallowed; the index
                            // has already advanced, so the next tick moves on to the next name.
                            AppIconLoader.showIcon(packageName, findView(ImageView.class, R.id.fb));
                            findView(TextView.class, R.id.pq).setText(String.format(ResourceHelper.getString(R.string.q), PackageUtils.getAppLabel(packageName)));
                        } catch (Exception e) {/*ignored*/}
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b4);
        initViews();
        // The scan starts half a second after creation and is skipped if the activity is already
        // finishing by then.
        ThreadUtils.postOnMainDelayed(500, new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    startScan();
                }
            }
        });
        // Ad preloading runs only when the server config carries flag 2; otherwise adId keeps its
        // default of 0.
        if (ServerConfigCache.getInstance().hasFlag(2)) {
            final String scene = "dj6uKxigTRMLMcUFtZfNMtZY/R8sKR+/nI1p6pFlW+4=";
            // A cached identifier is reused; -1 means none is cached, and only then is a new
            // preload sequence started for the same scene.
            adId = AdIntegrationSequenceInterstitialLoader.getCachedAdIdentifier(scene);
            if (-1 == adId) {
                adId = AdIntegrationSequenceInterstitialLoader.preloadInSequence(this, scene, AdConfigFactory.create(scene));
            }
        }

    }

    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        super.finishOrOpenMain(finishOnly);
        // During the exit animation this skips the cleanup; openNextPage's own call runs after
        // animationIdle is set back to true, so the cleanup happens there.
        if (animationIdle) {
            if (scanner != null) {
                scanner.releaseListeners();
            }
            stopAppNameRotation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // radarAnimator exists only once startScan has run, hence the null check; the virus and
        // risk animators repeat forever and must be cancelled here.
        if (radarAnimator != null) {
            radarAnimator.cancel();
        }
        if (virusAnimator != null) {
            virusAnimator.cancel();
            riskAnimator.cancel();
        }
    }

    /**
     * Init views
     */
    private void initViews() {
        countText = findViewById(R.id.pb);
        // The counter starts at a formatted 0 before the scan begins.
        countText.setText(FileSizeFormatter.formatPercent(FileSizeFormatter.formatNumber(0)));
        virusIcon = findViewById(R.id.fc);
        appIcon = findViewById(R.id.fb);
        riskIcon = findViewById(R.id.ei);
        radarIcon = findViewById(R.id.ec);
        // Created but not started; each spins its icon a full turn every 2000 ms, repeating until
        // cancelled.
        appAnimator = createRotation(appIcon, 2000);
        virusAnimator = createRotation(virusIcon, 2000);
        riskAnimator = createRotation(riskIcon, 2000);
        // A missing extra falls back to 16, the full three-stage scan.
        scanSource = getIntent().getIntExtra(EncryptedStrings.EXTRA_SCAN_SOURCE, 16);
        if (scanSource == 16) {
            maxStage = 2;
        } else if (scanSource == 4) {
            maxStage = 0;
        }
        // Set title
        setTitle(scanSource == 4 ? R.string.a4 : R.string.a2);

    }

    private void finishScan() {
        // Runs only once per scan and skips everything if the activity is already finishing.
        if (!isFinishing()) {
            ArrayList<TaskResult> configurableItems = new ArrayList<>();
            boolean hasItems = false;

            // Record current time
            long currentTime = System.currentTimeMillis();
            // daysSinceLastScan is set only when an earlier timestamp exists, so the first run leaves it
            // at 0. The current time is then stored for the next run.
            long lastScanTime = PrefsStore.getLong("yhdfvbh_sdf", 0L);
            if (lastScanTime > 0) {
                // Computed before the current time is written, so it measures the gap since the
                // previous scan.
                daysSinceLastScan = TimeUtils.daysBetween(System.currentTimeMillis(), lastScanTime);
            }
            PrefsStore.putLong("yhdfvbh_sdf", currentTime);

            // Only results whose safe flag is false are passed on; hasItems becomes true only when
            // some unsafe result carries a non-empty list. The cast assumes an unsafe result's
            // value is either null or a List.
            for (int i = 0; i < virusItems.size(); i++) {
                TaskResult virusItem = virusItems.valueAt(i);
                if (!virusItem.safe) {
                    configurableItems.add(virusItem);
                    if (virusItem.value != null && ((List) virusItem.value).size() > 0) {
                        hasItems = true;
                    }
                }
            }

            for (int i = 0; i < riskItems.size(); i++) {
                TaskResult riskItem = riskItems.valueAt(i);
                if (!riskItem.safe) {
                    configurableItems.add(riskItem);
                    if (riskItem.value != null && ((List) riskItem.value).size() > 0) {
                        hasItems = true;
                    }
                }
            }

            for (int i = 0; i < otherItems.size(); i++) {
                TaskResult otherItem = otherItems.valueAt(i);
                if (!otherItem.safe) {
                    configurableItems.add(otherItem);
                    if (otherItem.value != null && ((List) otherItem.value).size() > 0) {
                        hasItems = true;
                    }
                }
            }

            // The animation only starts here; the status clearing and the finished event below
            // happen right away, not when it ends.
            playExitAnimation(hasItems, configurableItems);
            resultShown = true;
            SecurityStatusManager.getInstance().clearUnscannedPackages();
            org.greenrobot.eventbus.EventBus.getDefault().post(new SecurityScanFinishedEvent());
        }
    }

    private void playExitAnimation(final boolean hasItems, final ArrayList<TaskResult> items) {
        // The four animators below play together over 1000 ms and carry the radar from scale 1.0
        // to 1.2 while moving the gw view down by 78 dp converted to pixels.
        animationIdle = false;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(radarIcon, EncryptedStrings.encryptedString52, 1.0F, 1.2F);
        alpha.addListener(new AnimatorListeners.AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The next page is opened first and animationIdle reset afterwards; openNextPage
                // only posts the activity start, so by the time that runs the flag is true again.
                openNextPage(hasItems, items);
                animationIdle = true;
            }
        });
        // The alpha animator's running value is also copied onto the counter text.
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                countText.setAlpha(value);
            }
        });
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(radarIcon, EncryptedStrings.encryptedString113, 1.0F, 1.2F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(radarIcon, EncryptedStrings.encryptedString140, 1.0F, 1.2F);
        ObjectAnimator translation = ObjectAnimator.ofFloat(findViewById(R.id.gw), EncryptedStrings.encryptedString138, 0.0f, DeviceUtils.dpToPx(78));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.play(scaleX).with(scaleY).with(alpha).with(translation);
        animatorSet.start();
    }

    private void openNextPage(final boolean hasItems, final ArrayList<TaskResult> items) {
        final Intent nextIntent;

        // With no listed items the summary page is built for SplashActivity; daysSinceLastScan
        // above 0 swaps in the alternate message, except for source 4.
        if (!hasItems) {
            ResultPageConfig config = new ResultPageConfig();
            config.message = ResourceHelper.getString(R.string.o);
            if (daysSinceLastScan > 0 && scanSource != 4) {
                config.message = ResourceHelper.getString(R.string.by);
            }
            config.title = ResourceHelper.getString(R.string.w);
            config.admobKey = "";
            config.bannerKey = AdUnitIds.interstitialAdUnitIdB;
            config.facebookKey = "";
            config.placementId = AdPlatformConfig.securityResultKey;
            config.interstitialPlacementId = AdPlatformConfig.securityResultInterstitialKey;
            config.adId = adId;
            nextIntent = IntentUtils.createIntentWithExtra(this, SplashActivity.class, EncryptedStrings.encryptedString152);
            nextIntent.putExtra(EncryptedStrings.encryptedString106, config);
            nextIntent.putExtra(EncryptedStrings.EXTRA_OPEN_MAIN, getIntent().getBooleanExtra(EncryptedStrings.EXTRA_OPEN_MAIN, false));
        } else {
            // With items, the unsafe results and the ad id go to CleanListActivity instead.
            nextIntent = IntentUtils.createIntent(this, CleanListActivity.class);
            nextIntent.putExtra(EncryptedStrings.encryptedString139, items);
            nextIntent.putExtra(EncryptedStrings.encryptedString164, adId);
            nextIntent.putExtra(EncryptedStrings.EXTRA_OPEN_MAIN, getIntent().getBooleanExtra(EncryptedStrings.EXTRA_OPEN_MAIN, false));
            nextIntent.putExtra(EncryptedStrings.encryptedString21, true);
        }
        // Both branches carry the caller's open-main flag and its shortcut name extra forward
        // unchanged.
        String shortcutName = getIntent().getStringExtra(EncryptedStrings.encryptedString13);
        nextIntent.putExtra(EncryptedStrings.encryptedString13, shortcutName);
        if (FlagUtils.hasFlag(scanSource, 1)) {
        } else if (FlagUtils.hasFlag(scanSource, 8)) {
        } else if (FlagUtils.hasFlag(scanSource, 32)) {
        } else if (FlagUtils.hasFlag(scanSource, 64)) {
        }
        // Bit 1 in scanSource cancels notification 1.
        if (FlagUtils.hasFlag(scanSource, 1)) {
            NotificationPoster.getInstance().cancelNotification(1);
        }
        resultShown = true;
        // The activity start is deferred to a later main-thread turn and dropped if the activity
        // is already finishing; finishOrOpenMain(true) then closes this screen.
        ThreadUtils.postOnMainDelayed(0, new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // Start the next activity
                    startActivity(nextIntent);
                    finishOrOpenMain(true);
                }
            }
        });

    }

    /**
     * Execute the scan
     */
    public void startScan() {
        // Set target progress
        targetPercent = (int) (Math.random() * 4 + 93);

        // The previous group's listeners are released before a new group replaces it.
        if (scanner != null) {
            scanner.releaseListeners();
        }

        progressValue = 0;

        // Initialize and start the scan
        virusItems.clear();
        scanner = new ScanTaskGroup(scanListener, scanSource);
        // The installed package count is passed as the group's weight, and the group's total cost
        // then serves as the counter duration in milliseconds.
        scanner.setWeight(PackageCacheManager.getInstance().getInstalledPackageCount());
        scanner.executeTaskType();
        scanDuration = scanner.getTotalCost();

        // Animate the progress
        animateCount(0, targetPercent, scanDuration);
        // networkConnected means any network connection and decides whether stage 0 runs at all.
        // wifiConnected means Wi-Fi and only picks the icon and text in updateVirusResult.
        networkConnected = NetworkUtils.isConnected(this);
        wifiConnected = NetworkUtils.isWifiConnected(this);
        // -1 tells startAppStage that the scanner was never started, which is the case when stage
        // 0 was skipped for lack of a network.
        scanStage = -1;
        // Starts the chain of posted UI steps that ends in completeScan.
        beginScanUi();
        // Radar animation
        radarAnimator = createRotation(radarIcon, 2000);
        radarAnimator.start();
    }

    /**
     * Counts linearly from from to to over duration, saving each value in progressValue. Once
     * stopRequested is set, the next tick detaches the listeners, cancels, and asks
     * animateFinalCount to run from that value to 100 over 500 ms; if completeScan already built
     * the final animator, that request is ignored.
     */
    public void animateCount(int from, int to, long duration) {
        countAnimator = ValueAnimator.ofInt(from, to);
        countAnimator.setDuration(duration);
        countAnimator.setInterpolator(new LinearInterpolator());
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                progressValue = value;
                if (stopRequested.get()) {
                    countAnimator.removeAllListeners();
                    countAnimator.setupEndValues();
                    countAnimator.cancel();
                    animateFinalCount(value, 100, 500);
                } else {
                    countText.setText(FileSizeFormatter.formatPercent(FileSizeFormatter.formatNumber(value)));
                }
            }
        });
        countAnimator.addListener(new AnimatorListeners.AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        countAnimator.start();
    }

    /**
     * Built at most once per activity instance: when completeScan and the main counter both call
     * it, only the first call's start value is used.
     */
    private void animateFinalCount(final int from, final int to, long duration) {
        if (finalCountAnimator == null) {
            finalCountAnimator = ValueAnimator.ofInt(from, to);
            finalCountAnimator.setDuration(duration);
            finalCountAnimator.setInterpolator(new LinearInterpolator());
            finalCountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Animate progress update
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    countText.setText(FileSizeFormatter.formatPercent(FileSizeFormatter.formatNumber(value)));
                }
            });
            finalCountAnimator.start();
        }
    }

    /**
     * Virus and malicious-app results add one to virusCount per record in their list, e.g. a list
     * of three records adds 3; the five risk actions add one to riskCount each when unsafe; all
     * other actions are ignored.
     */
    private void countItem(TaskResult cacheEntry) {
        switch (cacheEntry.action) {
            case ACTION_VIRUS:
            case ACTION_SPITE_APP:
                if (cacheEntry.value != null) {
                    List<ItemRecord> infos = (List<ItemRecord>) cacheEntry.value;
                    // Count found items
                    for (ItemRecord entry : infos) {
                        virusCount = virusCount + 1;
                    }
                }
                break;
            case ACTION_RISK_UNKNOWN_WIFI:
            case ACTION_RISK_INSTALL_SOURCE:
            case ACTION_RISK_CLIPBOARD_RECORD:
            case ACTION_NEW_INSTALL_SCAN:
            case ACTION_REAL_TIME_PROTECT:
                if (!cacheEntry.safe) {
                    riskCount = riskCount + 1;
                }
                break;
        }
    }

    /**
     * After showing the virus row and starting its spin, waits 1000 ms: offline it goes straight
     * to the virus result without starting the scanner, online it starts stage 0.
     */
    private void showVirusStatus() {
        ThreadUtils.postOnMain(new Runnable() {
            @Override
            public void run() {
                findView(TextView.class, R.id.pr).setText(String.format(ResourceHelper.getString(R.string.q), ResourceHelper.getString(R.string.p)));
                virusIcon.setVisibility(View.VISIBLE);
                virusAnimator.start();
                ThreadUtils.postOnMainDelayed(1000, new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (!networkConnected) {
                                showVirusResult();
                            } else {
                                startVirusStage();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Update scan result
     */
    private void updateVirusResult() {
        if (!isFinishing()) {
            // The icon and text here depend only on wifiConnected, not on any virus results.
            if (wifiConnected) {
                virusIcon.setImageResource(R.drawable.gm);
                findView(TextView.class, R.id.pr).setText(ResourceHelper.getString(R.string.ab));
            } else {
                virusIcon.setImageResource(R.drawable.gq);
                findView(TextView.class, R.id.pr).setText(ResourceHelper.getString(R.string.o8));
            }
            virusAnimator.cancel();
            // Cancelling leaves the icon at whatever angle it had reached, so the rotation is
            // reset to upright.
            virusIcon.setRotation(0);
            showAppStage();
        }
    }

    /**
     * Show app scanning status
     */
    private void showAppScanStatus() {
        ThreadUtils.postOnMain(new Runnable() {
            @Override
            public void run() {
                findView(TextView.class, R.id.pq).setText(String.format(ResourceHelper.getString(R.string.q), ResourceHelper.getString(R.string.af)));
                appIcon.setVisibility(View.VISIBLE);
                startAppNameRotation(0);
                ThreadUtils.postOnMainDelayed(1000, new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            startAppStage();
                        }
                    }
                });
            }
        });

    }

    /**
     * Show threat status
     */
    private void showAppResult() {
        // Waits 1000 ms, stops the name rotation, then shows virusCount on the app row before
        // moving to the risk row.
        ThreadUtils.postOnMainDelayed(1000, new Runnable() {
            @Override
            public void run() {
                stopAppNameRotation();
                if (appAnimator != null) {
                    appAnimator.cancel();
                }
                if (!isFinishing()) {
                    if (virusCount > 0) {
                        appIcon.setImageResource(R.drawable.gq);
                        findView(TextView.class, R.id.pq).setText(String.format(ResourceHelper.getString(R.string.m3), FileSizeFormatter.formatNumber(virusCount)));
                    } else {
                        appIcon.setImageResource(R.drawable.gm);
                        findView(TextView.class, R.id.pq).setText(ResourceHelper.getString(R.string.ab));
                    }
                    appIcon.setRotation(0);
                    showRiskStage();
                }
            }
        });

    }

    /**
     * Shows the risk row and starts its spin, then moves the scanner to stage 2 after 1000 ms.
     */
    private void showRiskScanStatus() {
        ThreadUtils.postOnMain(new Runnable() {
            @Override
            public void run() {
                findView(TextView.class, R.id.p1).setText(String.format(ResourceHelper.getString(R.string.q), ResourceHelper.getString(R.string.n0)));
                riskIcon.setVisibility(View.VISIBLE);
                riskAnimator.start();
                ThreadUtils.postOnMainDelayed(1000, new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            advanceToStage2();
                        }
                    }
                });
            }
        });

    }

    /**
     * Show risk result
     */
    private void updateRiskResult() {
        riskAnimator.cancel();
        riskIcon.setRotation(0);
        // The row shows riskCount when any risk was unsafe, otherwise the same all-clear text as
        // the other rows.
        if (riskCount > 0) {
            riskIcon.setImageResource(R.drawable.gq);
            findView(TextView.class, R.id.p1).setText(String.format(ResourceHelper.getString(R.string.m3), FileSizeFormatter.formatNumber(riskCount)));
        } else {
            riskIcon.setImageResource(R.drawable.gm);
            findView(TextView.class, R.id.p1).setText(ResourceHelper.getString(R.string.ab));
        }
    }

    private void beginScanUi() {
        showVirusStatus();
    }

    /**
     * At stage 2 nothing happens here; the risk result is shown by completeScan once every task
     * has started.
     */
    private void proceedByMode() {
        if (scanStage == 0) {
            showVirusResult();
        } else if (scanStage == 1) {
            showAppResultStage();
        }
    }

    /**
     * The counter hands over to the 500 ms final count-up, and finishScan follows after 1200 ms,
     * leaving about 700 ms at 100 before the exit animation.
     */
    private void completeScan() {
        stopRequested.set(true);
        updateRiskResultStage();
        // Count to 100 and conclude
        animateFinalCount(progressValue, 100, 500);
        ThreadUtils.postOnMainDelayed(1200, new Runnable() {
            @Override
            public void run() {
                finishScan();
            }
        });
    }

    /**
     * Example: with maxStage 2 and scanStage 1 this moves to 2 and starts the next task; with
     * maxStage -1 or 0 it does nothing from stage 1.
     */
    private void advanceStage() {
        if (scanStage < maxStage) {
            scanStage++;
            scanner.startNextTask();
        }
    }

    private void startVirusStage() {
        scanStage = 0;
        scanner.start();
    }

    private void showVirusResult() {
        updateVirusResult();
    }

    private void showAppStage() {
        showAppScanStatus();
    }

    /**
     * -1 means stage 0 was skipped while offline, so the scanner is started here for the first
     * time; otherwise it continues with its next task. scanStage becomes 1 only after the call, so
     * a listener callback made from inside the call is filed under the previous stage.
     */
    private void startAppStage() {
        if (scanStage == -1) {
            scanner.start();
        } else {
            scanner.startNextTask();
        }
        scanStage = 1;
    }

    private void showAppResultStage() {
        showAppResult();
    }

    private void showRiskStage() {
        showRiskScanStatus();
    }

    private void advanceToStage2() {
        advanceStage();
        // Set to 2 even when advanceStage did not move it, so later results are filed as risk
        // items.
        scanStage = 2;
    }

    private void updateRiskResultStage() {
        updateRiskResult();
    }

    private boolean handleItem(TaskResult cacheEntry) {
        return scanner.isStageEnd(cacheEntry);
    }


    private ObjectAnimator createRotation(View icon, long duration) {
        // The rotated property name comes from an EncryptedStrings constant; the animation runs
        // from 0 to 360 degrees, repeating forever at a constant speed.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(icon, EncryptedStrings.encryptedString104, 0.0f, 360.0f);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    private void refreshList(final SparseArray<TaskResult> entries) {
        try {
            if (isFinishing()) {
            }
        } catch (Exception e) {
        }
    }

    public void startAppNameRotation(long delay) {
        if (!isFinishing()) {
            // Fills packageNames before the flag is set, so the first tick already has names to
            // show.
            loadInstalledApps();
            rotatingNames.set(true);
            // The name shown changes every 400 ms until stopAppNameRotation cancels it.
            ThreadUtils.scheduleWithFixedDelay(0, 400, nameRotator);
        }
    }

    public void stopAppNameRotation() {
        // Clearing the flag first makes any tick still queued on the main thread do nothing; the
        // list and index are reset so the next start reloads from scratch.
        rotatingNames.set(false);
        ThreadUtils.cancel(nameRotator);
        packageNames.clear();
        nameIndex.set(0);
    }

    private void loadInstalledApps() {
        List<PackageInfo> apps = InstalledApps.getInstance().loadInstalledPackages(false);
        List<String> whitelist = WhitelistStore.getWhitelist();

        for (PackageInfo app : apps) {
            // Whitelisted packages are left out of the rotating names.
            if (!whitelist.contains(app.packageName)) {
                packageNames.add(app.packageName);
            }
        }
        // Pad the list up to 30 entries with a placeholder name
        int count = packageNames.size();
        if (count < 30) {
            for (int i = 0; i < 30 - count; i++) {
                // Placeholders are interleaved at odd positions while real names remain, then
                // appended. Example: with two names [a, b], i=0 inserts at 1 giving [a, P, b], i=1
                // inserts at 3 giving [a, P, b, P], and later ones append until 30 entries; an
                // empty list gets 30 placeholders.
                int index = Math.min(i * 2 + 1, packageNames.size());
                packageNames.add(index, EncryptedStrings.encryptedString134);
            }
        }
    }
}
