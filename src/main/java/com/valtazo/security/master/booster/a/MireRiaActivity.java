/*
 * Runs a junk scan and clean flow over five junk categories, keyed 1 to 5, using JunkManager as
 * the store of scan results. On create it either forwards straight to a result screen when the
 * junk level is empty, or builds one header list per category and, once storage permission is
 * held, loads a cached result or starts a live scan with a 10-second cutoff. JunkManager callbacks
 * fill the shared categories map, the size texts and the tri-state headers, and onScanComplete
 * unlocks the clean button. Cleaning turns the current selection into displayItems, hands them to
 * ScanQueue, slides the rows away and opens the result page. EventBus CleanedItemsEvent posts
 * prune cleaned entries, and finishOrOpenMain writes state back to JunkManager before the screen
 * closes.
 */
package com.valtazo.security.master.booster.a;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.ads.AdConfigFactory;
import com.valtazo.security.master.booster.accessibility.AdPlatformConfig;
import com.valtazo.security.master.booster.accessibility.AdUnitIds;
import com.valtazo.security.master.booster.animation.ProgressAnimator;
import com.valtazo.security.master.booster.animation.ProgressCounter;
import com.valtazo.security.master.booster.cache.JunkState;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.JunkScanReminder;
import com.valtazo.security.master.booster.cache.ScanQueue;
import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.data.MireRiaFinishedEvent;
import com.valtazo.security.master.booster.data.CleanedItemsEvent;
import com.valtazo.security.master.booster.data.CleanedItem;
import com.valtazo.security.master.booster.data.ResultTypes.ResultPageConfig;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.AppIconLoader;
import com.valtazo.security.master.booster.util.DeviceUtils;
import com.valtazo.security.master.booster.util.FileSizeFormatter;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.PermissionHelper;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.StringUtil;
import com.valtazo.security.master.booster.util.ToastUtils;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.y.JunkProgressBarRoundedRect;
import com.valtazo.security.master.booster.y.TriCheckBox;
import com.valtazo.security.master.booster.y.ViewFinder;
import com.mireria.core.JunkCategoryListener;
import com.mireria.core.JunkEventHub;
import com.mireria.core.JunkManager;
import com.mireria.core.JunkScanListener;
import com.mireria.model.ChildItem;
import com.mireria.model.CleanItem;
import com.mireria.model.SelectableItem;
import com.mopub.ads.api.interstitial.sequence.AdIntegrationSequenceInterstitialLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MireRiaActivity extends BaseActivity implements View.OnClickListener, JunkScanListener, JunkCategoryListener, PermissionHelper.PermissionCallback {
    /**
     * Static flag that is true from onCreate until onDestroy, so it reflects whether an instance
     * of this screen is alive.
     */
    public static boolean isActive = false;
    private ListView mainListView;
    private RelativeLayout cleanButton;
    private TextView totalSizeText;
    private ProgressCounter progressCounter;
    /**
     * Ad identifier copied into each ResultPageConfig this screen builds. A cached value of -1
     * means nothing is cached yet, so onCreate preloads one.
     */
    private int adId;

    /**
     * True from startScan until stopScan or onScanComplete. onClick, setCategorySelected,
     * finishOrOpenMain and the 10-second cutoff all read it.
     */
    private AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Set only by stopScan when it interrupts a running scan, and never reset. Once set, the
     * result page is not treated as a full clean, and leaving the screen saves the remaining
     * selection.
     */
    private AtomicBoolean scanStopped = new AtomicBoolean(false);

    /**
     * Set after a CleanedItemsEvent so that finishOrOpenMain first writes every category list back
     * to JunkManager.
     */
    private boolean needsWriteBack;
    /**
     * Set when storage permissions are already granted at request time. It lets showRationale
     * close the screen once instead of retrying.
     */
    private boolean finishOnRationale;
    /**
     * Recomputed just before the result page opens. When true, openResultPage stores a
     * partial-clean timestamp.
     */
    private boolean hasOtherJunk;
    /**
     * Items handed to cleaning, shown by ResultListAdapter. finishOrOpenMain leaves the screen
     * only while this list is empty.
     */
    private List<SelectableItem<CleanItem>> displayItems = new ArrayList<>();

    private long cleanStartTime;
    /**
     * selectedSize at the moment cleaning starts. On leave it is subtracted from foundSize to get
     * the pending junk size.
     */
    private long cleanSize;
    private long scanStartTime;
    /**
     * Set by stopScan and cleared by onScanComplete. While it is true, clean-button clicks do
     * nothing.
     */
    private boolean stopRequested;
    /**
     * Set once cleaning starts. On leave it makes finishOrOpenMain store what was left uncleaned.
     */
    private boolean cleaningStarted;
    /**
     * Total junk bytes found. The cached path adds category sizes to it, live updates replace it
     * with JunkManager's total, and cleaned events subtract from it.
     */
    private AtomicLong foundSize = new AtomicLong(0);
    private JunkProgressBarRoundedRect progressBar;
    /**
     * Header lists per category key. SparseArray keeps its keys sorted, so index i holds key i+1
     * whatever the append order. Loops that mix categories.valueAt(i) with
     * categoryListViews.keyAt(i) rely on both maps holding the same keys 1..5.
     */
    private SparseArray<ListView> categoryListViews = new SparseArray<>();
    // Keys are junk category ids 1..5; category 5 holds a single item whose children are listed.
    private SparseArray<CategoryData> categories = new SparseArray<CategoryData>() {
        {
            put(1, new CategoryData());
            put(2, new CategoryData());
            put(3, new CategoryData());
            put(4, new CategoryData());
            put(5, new CategoryData());
        }
    };
    /**
     * Title resources looked up by category key, so the put order does not matter.
     */
    private SparseArray<Integer> categoryTitles = new SparseArray<Integer>() {
        {
            put(2, R.string.lg);
            put(1, R.string.lf);
            put(3, R.string.le);
            put(4, R.string.ld);
            put(5, R.string.lc);
        }
    };
    /**
     * Icons are indexed by position, not by key. In initViews position i is the list at
     * SparseArray index i, which is key i+1, so the first icon belongs to category 1.
     */
    private List<Integer> categoryIcons = new ArrayList<Integer>() {
        {
            add(R.drawable.fs);
            add(R.drawable.fr);
            add(R.drawable.fu);
            add(R.drawable.fq);
            add(R.drawable.ft);
        }
    };

    /**
     * Latest value from progressCounter, from 0 to 100. Reaching 100 switches the screen to the
     * result layout.
     */
    private AtomicInteger progressValue = new AtomicInteger(0);
    /**
     * Bytes currently selected for cleaning. updateSelectedSize sets it; cleaned events and
     * slideOutItem lower it.
     */
    private long selectedSize = 0;
    /**
     * Shared between the ticker task and the main-thread runnable it posts, so every access locks
     * on the list itself.
     */
    private List<String> pendingMessages = new ArrayList<>();
    private MessageTicker messageTicker = new MessageTicker();
    private GroupSizeComparator sizeComparator = new GroupSizeComparator();
    /**
     * Bit mask filled by the background APK classification in onScanComplete: 4 means not
     * installed, 2 means up to date, 8 means older.
     */
    private int resultFlags = 0;
    /**
     * True while a cached result is being replayed. It stays true until the progress counter
     * reaches 100, and until then back presses are ignored.
     */
    private AtomicBoolean loadingCachedResult = new AtomicBoolean();
    /**
     * Bar driven by fakeProgress from progressTimer, independent of the real scan progress.
     */
    private JunkProgressBarRoundedRect secondProgressBar;
    ValueAnimator iconAnimator = null;

    /**
     * Category ids reported by onCategoryDone. The icon pulse animation reads it to decide which
     * icons are finished.
     */
    List<Integer> doneCategories = new ArrayList<>();
    /**
     * Synthetic progress advanced by progressTimer on the timer thread and shown on the main
     * thread, clamped at 100.
     */
    int fakeProgress = 0;
    /**
     * Set by onScanComplete; from then on each timer tick adds 3 to fakeProgress instead of 1.
     */
    boolean scanDone = false;
    private Timer progressTimer = new Timer();
    /**
     * Distance in pixels that each row slides left when it is removed during cleaning.
     */
    private int slideDistance = DeviceUtils.getScreenShortEdge();
    private ObjectAnimator rotateAnimator;

    /**
     * Registers for EventBus before anything else, because CleanedItemsEvent can arrive while the
     * scan is still running. With an empty junk level no layout is built and the screen forwards
     * at once. Otherwise permission decides between requesting access and starting the scan.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MireRiaActivity.isActive = true;
        // Server flag 128 gates the ad preload. The cached lookup is tried first and preloading
        // happens only when it returns -1.
        if (ServerConfigCache.getInstance().hasFlag(128)) {
            adId = AdIntegrationSequenceInterstitialLoader.getCachedAdIdentifier("qQlV6UEnWhI6sk1kwmvXczirpZMR3GSQ2J0Vv2XL/tM=");
            if (-1 == adId) {
                adId = AdIntegrationSequenceInterstitialLoader.preloadInSequence(this, "qQlV6UEnWhI6sk1kwmvXczirpZMR3GSQ2J0Vv2XL/tM=", AdConfigFactory.create("qQlV6UEnWhI6sk1kwmvXczirpZMR3GSQ2J0Vv2XL/tM="));
            }
        }
        // Empty junk level: the result screen opens directly with the "already clean" strings and
        // this screen ends.
        if(JunkState.getInstance().getJunkLevel().isSameLevel(JunkState.JunkLevel.JUNK_EMPTY)){
            ResultPageConfig config = new ResultPageConfig();
            config.message = ResourceHelper.getString(R.string.la);
            config.title = ResourceHelper.getString(R.string.l1);
            config.admobKey = "";
            config.bannerKey = AdUnitIds.rewardAdUnitIdA;
            config.facebookKey = "";
            config.placementId = AdPlatformConfig.junkResultKey;
            config.interstitialPlacementId = AdPlatformConfig.junkResultInterstitialKey;
            // adId carries the ad id. It stays 0 when flag 128 is off.
            config.adId = this.adId;
            Intent intent = IntentUtils.createIntentWithExtra(this, SplashActivity.class, EncryptedStrings.encryptedString12);
            intent.putExtra(EncryptedStrings.encryptedString106, config);
            // Forwards the caller's open-main extra so that the result screen can apply it.
            intent.putExtra(EncryptedStrings.EXTRA_OPEN_MAIN, getIntent().getBooleanExtra(EncryptedStrings.EXTRA_OPEN_MAIN, false));
            startActivity(intent);
            // With displayItems empty and no scan running, this call completes and closes the
            // screen.
            finishOrOpenMain(true);
        }else{
            setContentView(R.layout.b3);
            initViews();
            // Without storage permission the scan waits for onGranted or onActivityResult, which
            // start it with the same cutoff.
            if (!PermissionHelper.hasStoragePermission()) {
                checkPermissions();
            } else {
                startProgressAndScan();
                // Cutoff: if a scan is still running 10 s later, it is stopped and its partial
                // results are kept. The isFinishing check avoids acting on a closing screen.
                ThreadUtils.postOnMainDelayed(10 * 1000, new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && scanning.get()) {
                            stopScan();
                        }
                    }
                });
            }
        }
    }

    /**
     * Requests the storage permissions with request code 209. Answers come back through onGranted,
     * onDenied or showRationale.
     */
    private void checkPermissions() {
        String[] perms = PermissionHelper.storagePermissions;
        if (PermissionHelper.hasPermissions(this, perms)) {
            finishOnRationale = true;
        }
        // 209: request code of the storage permission flow
        PermissionHelper.requestPermissions(this, perms, this, 209);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper interprets the results and calls back into onGranted, onDenied or
        // showRationale on this activity.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public void onGranted(int requestCode) {
        startProgressAndScan();
        ThreadUtils.postOnMainDelayed(10 * 1000, new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && scanning.get()) {
                    stopScan();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 209 coming back through onActivityResult. If permission is now held
        // the scan starts as in onGranted; otherwise the screen is left.
        if (requestCode == 209) {
            if (PermissionHelper.hasStoragePermission()) {
                startProgressAndScan();
                ThreadUtils.postOnMainDelayed(10 * 1000, new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && scanning.get()) {
                            stopScan();
                        }
                    }
                });
            } else {
                finishOrOpenMain(false);
            }
        }
    }

    @Override
    public void onDenied(int requestCode) {
        if (requestCode == 209) {
            finishOrOpenMain(false);
        }
    }

    @Override
    public void showRationale(final int requestCode, PermissionHelper.RetryCallback callback) {
        // When finishOnRationale is set, the rationale ends the screen once. Otherwise the request
        // is retried with a toast.
        if (finishOnRationale) {
            finishOnRationale = false;
            finishOrOpenMain(false);
        } else {
            // A null callback leaves the screen open with no retry and no toast.
            if (callback != null) {
                callback.onRetry(requestCode);
                ToastUtils.showResToast(R.string.kn, Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a cached result is replayed, until the progress counter reaches
        // 100.
        if (!loadingCachedResult.get()) {
            finishOrOpenMain(false);
        }
    }

    /**
     * Leaves the screen only when displayItems is empty, so a call during cleaning with rows left
     * does nothing. The write-back of cleaned-event changes happens before that check.
     */
    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        if (needsWriteBack)
            saveAllCategories();
        if (displayItems.size() <= 0) {
            // Computed before stopScan because stopScan clears scanning. For example, a running
            // scan that has found 0 bytes still lets the screen close, while one that has found 5
            // MB does not.
            boolean readyToLeave = !scanning.get() || JunkManager.getInstance(this).getTotalSize() <= 0;
            // Runs even when the screen does not close, so any call here ends a live scan.
            stopScan();
            if (readyToLeave) {
                // After a stopped scan or a started clean, JunkManager is rewritten to hold only
                // what was not taken for cleaning.
                if (scanStopped.get() || cleaningStarted) {
                    saveSelection();
                }   
                // Pending size is the found size minus the size handed to cleaning, never below
                // zero. For example, 500 MB found with 300 MB cleaned leaves 200 MB; 300
                // found with 500 cleaned gives 0.
                JunkScanReminder.getInstance().setPendingJunkSize(Math.max(0, foundSize.get() - cleanSize));
                // Other screens learn through EventBus that this flow is over. Unregistering
                // before the super call stops later events from reaching a closing activity.
                EventBus.getDefault().post(new MireRiaFinishedEvent());
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                super.finishOrOpenMain(finishOnly);
            }
        }
    }

    /**
     * Cancels every timer and animator, unregisters from EventBus, releases JunkEventHub, and
     * clears isActive last.
     */
    @Override
    protected void onDestroy() {
        if (cleanStartTime != 0) {
            cleanStartTime = 0;
        }
        // Stops the refresh ticker, the progress timer and the animators so they do not touch the
        // views after the screen is gone.
        ThreadUtils.cancel(refreshRunnable);
        progressTimer.cancel();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (iconAnimator != null) {
            iconAnimator.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        JunkEventHub.getInstance(this).release();
        MireRiaActivity.isActive = false;
        super.onDestroy();
    }

    /**
     * Removes cleaned entries from category 1 and displayItems, then corrects every size display.
     * Entries are matched against the paths carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanedItemsEvent records) {
        long cleanSelectedSize = 0;
        long cleanedSize = 0;
        List<String> paths = new ArrayList<>();
        List<CleanedItem> entries = new ArrayList<>();
        // Iterates over a copy of the event's records rather than the event's own list.
        entries.addAll(records.records);
        for (CleanedItem record : entries) {
            paths.add(record.path);
        }
        // Only category 1 items are matched by path.
        List<SelectableItem<CleanItem>> items = categories.get(1).items;
        // Iterating backwards keeps the unvisited indices valid while items are removed.
        for (int i = items.size() - 1; i >= 0; i--) {
            SelectableItem<CleanItem> info = items.get(i);
            if (paths.contains(info.getItem().path)) {
                items.remove(info);
                if (info.selected) {
                    cleanSelectedSize += info.getItem().size;
                }
                cleanedSize += info.getItem().size;
            }
        }
        categories.get(1).items = items;
        List<SelectableItem<CleanItem>> infos = new ArrayList<>();
        infos.addAll(displayItems);
        // Iterates over a copy because removing from displayItems inside a for-each over it would
        // throw ConcurrentModificationException. displayItems entries are compared by their
        // packageName against the same path list.
        for (SelectableItem<CleanItem> info : infos) {
            if (paths.contains(info.getItem().packageName)) {
                displayItems.remove(info);
            }
        }
        ((ResultListAdapter) mainListView.getAdapter()).notifyDataSetChanged();
        // Recomputes category 1's tri-state after the removals. If every item went, the count is 0
        // and the state becomes 3.
        updateCategoryCheckState(1);
        // Every matched item leaves the found total, but only selected ones leave selectedSize.
        // For example, a 40 MB selected item and a 10 MB unselected item lower foundSize
        // by 50 MB and selectedSize by 40 MB.
        foundSize.set(foundSize.get() - cleanedSize);
        // splitFileSize returns the number and the unit separately, shown in n_ and na.
        String[] sizePair = FileSizeFormatter.splitFileSize(this, foundSize.get(), false);
        findView(TextView.class, R.id.n_).setText(sizePair[0]);
        findView(TextView.class, R.id.na).setText(sizePair[1]);
        selectedSize -= cleanSelectedSize;
        showSelectedSize(selectedSize);
        // Makes finishOrOpenMain write the pruned lists back to JunkManager.
        needsWriteBack = true;
        ((TextView) categoryListViews.get(1)
                .findViewById(R.id.oe)).setText(FileSizeFormatter
                .formatFileSize(this, JunkManager.getInstance(this)
                        .getCategorySize(1) - cleanedSize, true, "0B"));
        // Publishes the remaining found size as pending junk, never below zero.
        JunkScanReminder.getInstance().setPendingJunkSize(Math.max(0, foundSize.get()));
    }

    /**
     * Starts a 3-second progress counter and then either replays a cached JunkManager result or
     * starts a live scan. Both paths end in onScanComplete.
     */
    private void startProgressAndScan() {
        progressCounter = new ProgressCounter();
        progressCounter.setListener(new ProgressCounter.ValueListener() {
            @Override
            public void onValueChanged(int newValue) {
                progressValue.set(newValue);
                if (progressBar != null) {
                    progressBar.setProgress(progressValue.get());
                    totalSizeText.setText(String.format(ResourceHelper.getString(R.string.ky),
                            StringUtil.formatPercent(progressValue.get())));
                }
                // At 100 the cached replay ends, the selected total is shown, h9 is hidden, and
                // the layout switches 1 s later.
                if (newValue >= 100) {
                    loadingCachedResult.set(false);
                    showSelectedSize(sumSelectedSize());
                    findViewById(R.id.h9).setVisibility(View.INVISIBLE);
                    switchToResultLayout();
                }
                updateIconColor();
            }
        });
        // The counter runs over 3000 ms and reports each value to the listener above.
        progressCounter.startProgress(3000);
        JunkManager junkManager = JunkManager.getInstance(this);
        scanStartTime = System.currentTimeMillis();
        // While loadingCachedResult is true, onBackPressed does nothing.
        if (junkManager.hasScanResult()) {
            // The cached replay copies each category's items and size straight from JunkManager,
            // then shows them through collectCleanItems.
            loadingCachedResult.set(true);
            for (int i = 0; i < categories.size(); i++) {
                categories.valueAt(i).items = junkManager.getItems(categories.keyAt(i));
                categories.valueAt(i).totalSize = junkManager.getCategorySize(categories.keyAt(i));
            }
            // Hides the scanning message row and shows oi, since no per-file messages arrive
            // during a replay.
            findView(LinearLayout.class, R.id.he).setVisibility(View.GONE);
            findView(TextView.class, R.id.oi).setVisibility(View.VISIBLE);
            collectCleanItems();
        } else {
            startScan();
        }
    }

    /**
     * After a 1 s delay, hides the scan-phase views and shows the clean button. It gives jb a
     * layout weight of 1 and hl a weight of 0 so that the lists take the free space. The big size
     * text is carried over from og and oh into n_ and na.
     */
    private void switchToResultLayout() {
        ThreadUtils.postOnMainDelayed(1000, new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.j_).setVisibility(View.GONE);
                findViewById(R.id.ja).setVisibility(View.GONE);
                findViewById(R.id.jc).setVisibility(View.GONE);
                findViewById(R.id.q6).setVisibility(View.GONE);
                findViewById(R.id.gl).setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams jbParams = (LinearLayout.LayoutParams) findViewById(R.id.jb).getLayoutParams();
                jbParams.weight = 1;
                findViewById(R.id.jb).setLayoutParams(jbParams);
                findViewById(R.id.jb).setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams hlParams = (LinearLayout.LayoutParams) findView(RelativeLayout.class, R.id.hl).getLayoutParams();
                hlParams.weight = 0;
                findViewById(R.id.hl).setLayoutParams(hlParams);
                findViewById(R.id.j7).setVisibility(View.VISIBLE);
                findView(TextView.class, R.id.n_).setText(findView(TextView.class, R.id.og).getText());
                findView(TextView.class, R.id.na).setText(findView(TextView.class, R.id.oh).getText());
            }
        });
    }

    /**
     * Created only once. The alpha runs from 1 to 0 and back every second without end, until the
     * last stage cancels it.
     */
    private void startIconAnimation() {
        if (iconAnimator == null) {
            iconAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    // Icons are completed in stages. cv turns solid when categories 2 and 4 are
                    // done, d3 when 1 is also done, and d1 when 5 and 3 are done as well, which
                    // also cancels the animator. Until its stage completes, an icon pulses with
                    // the alpha.
                    if (doneCategories.contains(2) && doneCategories.contains(4)) {
                        if (doneCategories.contains(1)) {
                            if (doneCategories.contains(5) &&
                                    doneCategories.contains(3)) {
                                findView(ImageView.class, R.id.d1).setImageResource(R.drawable.i9);
                                findView(ImageView.class, R.id.d1).setAlpha(1.0f);
                                iconAnimator.cancel();
                            } else {
                                findView(ImageView.class, R.id.d1).setAlpha(alpha);
                            }
                            findView(ImageView.class, R.id.d3).setImageResource(R.drawable.ia);
                            findView(ImageView.class, R.id.d3).setAlpha(1.0f);
                        } else {
                            findView(ImageView.class, R.id.d3).setAlpha(alpha);
                        }
                        findView(ImageView.class, R.id.cv).setImageResource(R.drawable.h7);
                        findView(ImageView.class, R.id.cv).setAlpha(1.0f);
                    } else {
                        findView(ImageView.class, R.id.cv).setAlpha(alpha);
                    }
                }
            });
            iconAnimator.setRepeatCount(ValueAnimator.INFINITE);
            iconAnimator.setRepeatMode(ValueAnimator.REVERSE);
            iconAnimator.setDuration(1000);
            iconAnimator.start();
        }
    }

    /**
     * Builds one header per category list, wires the clean button, and starts the fake progress
     * timer and the rotation. Everything later looks up list headers and adapters through
     * categoryListViews.
     */
    private void initViews() {
        findView(TextView.class, R.id.og).
                setText(FileSizeFormatter.formatNumber(0));
        findView(TextView.class, R.id.oh)
                .setText(ResourceHelper.getString(R.string.cw));
        findView(TextView.class, R.id.oi).setVisibility(View.GONE);

        cleanButton = findView(RelativeLayout.class, R.id.gl);
        // The clean button stays disabled until a size above zero is shown or a category update
        // finds junk.
        cleanButton.setEnabled(false);
        totalSizeText = findView(TextView.class, R.id.ar);
        progressBar = findViewById(R.id.kl);
        progressBar.setMaxProgress(100);
        secondProgressBar = findViewById(R.id.kg);
        secondProgressBar.setMaxProgress(100);
        secondProgressBar.setFgColorRes(R.color.dp);
        setHeaderTitle(R.string.l4);
        this.categoryListViews.append(2, findView(ListView.class, R.id.io));
        this.categoryListViews.append(1, findView(ListView.class, R.id.in));
        this.categoryListViews.append(3, findView(ListView.class, R.id.it));
        this.categoryListViews.append(4, findView(ListView.class, R.id.im));
        this.categoryListViews.append(5, findView(ListView.class, R.id.ir));
        mainListView = findView(ListView.class, R.id.ip);
        mainListView.setAdapter(new ResultListAdapter());
        LayoutInflater inflater = LayoutInflater.from(this);

        // The header view and its checkbox are tagged with the category key, which onClick and the
        // checkbox listener read back.
        for (int i = 0; i < this.categoryListViews.size(); i++) {
            View view = inflater.inflate(R.layout.au, this.categoryListViews.valueAt(i), false);
            view.setTag(categoryListViews.keyAt(i));
            view.setOnClickListener(this);
            view.findViewById(R.id.f9).setBackgroundResource(categoryIcons.get(i));
            view.findViewById(R.id.b6).setTag(categoryListViews.keyAt(i));
            TriCheckBox headerCheckBox = view.findViewById(R.id.b6);
            headerCheckBox.setTag(categoryListViews.keyAt(i));
            // Status 1 means the whole category is checked; any other new status clears it.
            headerCheckBox.setListener(new TriCheckBox.OnStatusChangeListener() {
                @Override
                public void onStatusChanged(TriCheckBox view, int oldStatus, int newStatus) {
                    onCategoryChecked((int) view.getTag(), newStatus == 1);
                }
            });
            view.setClickable(false);
            ((TextView) view.findViewById(R.id.pm)).setText(categoryTitles.get(categoryListViews.keyAt(i)));
            ((TextView) view.findViewById(R.id.pm)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // getCategoryAdapter casts each list's adapter to HeaderViewListAdapter, which relies
            // on a header being added to every category list.
            categoryListViews.valueAt(i).addHeaderView(view);
            categoryListViews.valueAt(i).setAdapter(new CategoryItemAdapter(categoryListViews.keyAt(i)));
        }
        findViewById(R.id.gl).setOnClickListener(this);
        startProgressTimer();
        // Spins view d0 from 0 to 360 degrees every 1.4 s at a constant rate until the fake
        // progress reaches 100 or the screen is destroyed.
        rotateAnimator = ObjectAnimator.ofFloat(findViewById(R.id.d0), EncryptedStrings.encryptedString104, 0f, 360.0f);
        rotateAnimator.setDuration(1400);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    /**
     * Advances the second bar from a Timer thread, with the view update posted to the main thread.
     * The period expression is evaluated once when scheduling, when scanDone is false and
     * fakeProgress is 0, so ticks come every 500 ms.
     */
    private void startProgressTimer() {
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Before the scan ends, progress creeps by 1 and stops at 96. Afterwards it adds 3
                // per tick. For example, ending at 60 reaches 102 after 14 ticks, about 7 s.
                if (scanDone) {
                    fakeProgress += 3;   
                } else if (fakeProgress < 90) {
                    fakeProgress++;   
                } else if (fakeProgress < 96) {
                    fakeProgress++;   
                }
                ThreadUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Clamped because steps of 3 can overshoot, for example 99 to 102.
                        secondProgressBar.setProgress(Math.min(fakeProgress, 100));
                        if (fakeProgress >= 100) {
                            // Full bar: the timer and the rotation both stop, so the timer is not
                            // scheduled again.
                            progressTimer.cancel();
                            rotateAnimator.cancel();
                        }
                    }
                });
            }
        }, 0, scanDone ? 200 : fakeProgress < 96 ? 500 : 800);

    }

    /**
     * Cached-result path. foundSize is increased by each category's size rather than
     * reset. Each category refresh is posted with setupOnly, so the size counter animates.
     * cleanItems feeds the refresh ticker, and the scan is treated as complete 1 s later.
     */
    private void collectCleanItems() {
        // The posted refreshes read categories.keyAt(index) later on the main thread, so the loop
        // index is copied into a final local.
        cleanItems.clear();
        for (int i = 0; i < categories.size(); i++) {
            foundSize.set(foundSize.get() + categories.valueAt(i).totalSize);
            final int index = i;
            ThreadUtils.postOnMain(new Runnable() {
                @Override
                public void run() {
                    updateCategoryData(JunkManager.getInstance(MireRiaActivity.this).getScanId(), categories.keyAt(index), true);
                }
            });
            cleanItems.addAll(JunkManager.getInstance(this).getItems(categories.keyAt(i)));
            // Headers get their tri-state from each item's stored selection right away, before the
            // posted refreshes run.
            updateCategoryCheckState(categories.keyAt(i));
        }
        toggleRefreshTicker(true);
        // The replay counts as finished 1 s later, with setupOnly set so that the selected total
        // is shown without the bounce.
        ThreadUtils.postOnMainDelayed(1000, new Runnable() {
            @Override
            public void run() {
                onScanComplete(true);
            }
        });
    }

    /**
     * Marks the scan as running and registers this activity with JunkManager under id 29. The
     * JunkManager scan call is posted only when stopRequested is already true; otherwise the
     * message ticker starts.
     */
    private void startScan() {
        scanning.set(true);
        JunkManager.getInstance(this).register(29, this);
        if (stopRequested) {
            ThreadUtils.postOnMain(new Runnable() {
                @Override
                public void run() {
                    JunkManager.getInstance(MireRiaActivity.this).startScan();
                }
            });
        } else {
            startMessageTicker();
        }
    }

    /**
     * Setting stopRequested makes clean-button clicks do nothing until onScanComplete runs.
     */
    private void stopScan() {
        stopRequested = true;
        // JunkManager is told to stop, and scanStopped is set, only when a scan is actually
        // running. stopRequested and scanning change in every case.
        if (scanning.get()) {
            JunkManager.getInstance(this).stopScan();
            scanStopped.set(true);
        }
        scanning.set(false);
        stopMessageTicker();
    }

    /**
     * Freezes the current selection as cleanSize, switches to the cleaning layout, and hands
     * displayItems to ScanQueue under the current scan id. onItemCleaned then removes rows as they
     * are reported.
     */
    private void startCleaning() {
        cleaningStarted = true;
        cleanSize = selectedSize;
        // Disabling the button keeps a second click from starting another clean.
        cleanButton.setEnabled(false);
        findView(LinearLayout.class, R.id.hj).setVisibility(View.VISIBLE);
        findViewById(R.id.hg).setVisibility(View.GONE);
        findViewById(R.id.ip).setVisibility(View.VISIBLE);
        totalSizeText.setVisibility(View.GONE);
        findView(TextView.class, R.id.p8).setText(ResourceHelper.getString(R.string.l8));
        rebuildDisplayItems();
        ((ResultListAdapter) mainListView.getAdapter()).notifyDataSetChanged();
        cleanStartTime = System.currentTimeMillis();
        ScanQueue.getInstance().enqueue(displayItems, JunkManager.getInstance(this).getScanId());
        // With nothing selected this opens the result page right away; otherwise the rows start
        // sliding out.
        refreshResult();
        startMessageTicker();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gl:
                // Clicks are ignored while stopRequested is true; onScanComplete clears it. During
                // a scan the click stops it, otherwise it starts cleaning.
                if (!stopRequested) {
                    if (scanning.get()) {
                        stopScan();
                    } else {
                        startCleaning();
                    }
                }
                break;
            // The header tag holds the category key set in initViews.
            case R.id.h3:
                toggleCategory((int) v.getTag());
                break;
        }
    }

    /**
     * Category 5 and fully selected categories add all their items, partly selected ones add only
     * selected items, and unselected ones add nothing. For example, category 2 with 3 of 5 items
     * selected adds 3.
     */
    private void rebuildDisplayItems() {
        displayItems.clear();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.keyAt(i) == 5 || categories.valueAt(i).state == 1) {
                displayItems.addAll(categories.valueAt(i).items);
            } else if (categories.valueAt(i).state == 2) {
                for (SelectableItem<CleanItem> item : categories.valueAt(i).items) {
                    if (item.selected) {
                        displayItems.add(item);
                    }
                }
            }
        }
    }

    /**
     * Keeps what cleaning did not take. Category 5 and unselected categories keep everything,
     * partly selected ones keep their unselected items, and fully selected ones are stored as
     * empty lists.
     */
    private void saveSelection() {
        JunkManager.getInstance(this).clear();
        for (int i = 0; i < categories.size(); i++) {
            List<SelectableItem<CleanItem>> infos = new ArrayList<>();
            int category = categories.keyAt(i);
            if (category == 5 || categories.valueAt(i).state == 3) {
                infos.addAll(categories.valueAt(i).items);
            } else if (categories.valueAt(i).state == 2) {
                for (SelectableItem<CleanItem> info : categories.valueAt(i).items) {
                    if (!info.selected) {
                        infos.add(info);
                    }
                }
            }
            JunkManager.getInstance(this).setItems(category, infos);
        }
    }

    /**
     * Writes every remaining item back unchanged, so removals made by cleaned events reach
     * JunkManager.
     */
    private void saveAllCategories() {
        JunkManager.getInstance(this).clear();
        for (int i = 0; i < categories.size(); i++) {
            List<SelectableItem<CleanItem>> infos = new ArrayList<>();
            int category = categories.keyAt(i);
            infos.addAll(categories.valueAt(i).items);
            JunkManager.getInstance(this).setItems(category, infos);
        }
    }

    private void refreshResult() {
        // An empty list goes straight to the result page, and the message ticker stops 1.5 s
        // later. Otherwise the rows animate out and the last one opens the result page.
        if (displayItems.size() == 0) {
            ThreadUtils.postOnMain(new Runnable() {
                @Override
                public void run() {
                    hasOtherJunk = hasNonDefaultCategory();
                    // The result counts as a full clean only if the scan was not stopped and every
                    // category is fully selected.
                    openResultPage(!scanStopped.get() && !hasOtherJunk);
                }
            });
            ThreadUtils.schedule(1500, new Runnable() {
                @Override
                public void run() {
                    stopMessageTicker();
                }
            });
        } else {
            animateItemsOut();
        }
        ((ResultListAdapter) mainListView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * The rows are animated on the next main loop pass; startCleaning has handed them to ScanQueue.
     */
    private void animateItemsOut() {
        ThreadUtils.postOnMainDelayed(0, new Runnable() {
            public void run() {
                String[] size = FileSizeFormatter.splitFileSize(MireRiaActivity.this, selectedSize, true);
                findView(TextView.class, R.id.og).setText(size[0]);
                findView(TextView.class, R.id.oh).setText(size[1]);

                final int[] loc = new int[]{0, 0};

                // loc becomes the screen position of hl's bottom edge, the line that decides
                // between sliding and hiding.
                findViewById(R.id.hl).getLocationOnScreen(loc);
                loc[1] += findViewById(R.id.hl).getMeasuredHeight();
                int[] holderLoc = new int[]{0, 0};
                findViewById(R.id.hj).getLocationOnScreen(holderLoc);
                int count = 0;
                // List child indexes are relative to the first visible row. For example, with
                // first visible position 3, item 5 is child 2.
                for (int i = mainListView.getFirstVisiblePosition(); i < displayItems.size(); i++) {
                    final View child = mainListView.getChildAt(i - mainListView.getFirstVisiblePosition());
                    if (child != null) {
                        child.clearAnimation();
                        int[] location = new int[]{0, 0};
                        child.getLocationOnScreen(location);
                        // A row below hj's top or the final item is the last one animated. The
                        // loop returns right after it, so rows further down are not touched.
                        final boolean isLast = location[1] > holderLoc[1] || i == displayItems.size() - 1;
                        if (location[1] >= loc[1]) {
                            count++;
                            final long childSize = displayItems.get(i).getItem().size;

                            // The third slid row starts at 300 ms, and so on.
                            ThreadUtils.postOnMainDelayed(count * 100, new Runnable() {
                                public void run() {       
                                    slideOutItem(child, childSize, isLast);
                                }
                            });
                        } else {
                            child.setVisibility(View.GONE);
                        }
                        if (isLast) {
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Lowers the shown total by the row's size and slides the row left over 600 ms. The last row
     * forces the total to 0 so that rows never animated leave no remainder. For example, 100 MB
     * with rows of 30 and 20 MB, the second being last, shows 70 MB and then 0.
     */
    private void slideOutItem(final View child, long itemSize, final boolean isLast) {
        selectedSize -= itemSize;
        if (isLast) {
            selectedSize = 0;
        }
        String[] size = FileSizeFormatter.splitFileSize(MireRiaActivity.this, selectedSize, true);
        findView(TextView.class, R.id.og).setText(size[0]);
        findView(TextView.class, R.id.oh).setText(size[1]);
        Animation slideOut = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the row is hidden rather than left off-screen.
                if (interpolatedTime == 1) {
                    child.setVisibility(View.GONE);
                } else {
                    // The offset grows from 0 to -slideDistance as the animation runs.
                    int offset = (int) -(slideDistance * interpolatedTime);
                    child.setTranslationX(offset);
                    child.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Only the last row's animation leads on to the result page.
        if (isLast) {
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    ThreadUtils.postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            hasOtherJunk = hasNonDefaultCategory();
                            // displayItems is cleared before openResultPage because
                            // finishOrOpenMain leaves only while it is empty.
                            displayItems.clear();
                            openResultPage(!scanStopped.get() && !hasOtherJunk);
                        }
                    });
                    ThreadUtils.schedule(1500, new Runnable() {
                        @Override
                        public void run() {
                            stopMessageTicker();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        slideOut.setDuration(600);
        slideOut.setRepeatCount(0);
        // fillAfter keeps the final frame applied after the animation ends.
        slideOut.setFillAfter(true);
        slideOut.setFillBefore(false);
        child.startAnimation(slideOut);
    }

    /**
     * True when any category is partly or not selected, meaning some junk was left behind.
     */
    private boolean hasNonDefaultCategory() {
        boolean result = false;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.valueAt(i).state != 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Stores a timestamp in preferences and resets the reminder's seen state for a full clean, or
     * for a partial one with junk left. Neither happens when the result is not a full clean and
     * hasOtherJunk is false. It then opens the result screen with the selected total and ends this
     * one.
     */
    private void openResultPage(boolean allCleaned) {
        if (allCleaned) {
            long now = System.currentTimeMillis();
            PrefsStore.putLong("bjhhj_jkfhsj_fs", now);
            JunkScanReminder.getInstance().resetSeen();
        } else {
            if (hasOtherJunk) {
                PrefsStore.putLong("nsghgh_jksd_a", System.currentTimeMillis());
                JunkScanReminder.getInstance().resetSeen();
            }
        }
        ResultPageConfig resultConfig = new ResultPageConfig();
        String size = FileSizeFormatter.formatFileSize(this, sumSelectedSize(), true, "0B");
        resultConfig.message = String.format(ResourceHelper.getString(R.string.lb), size);
        resultConfig.title = ResourceHelper.getString(R.string.l1);
        resultConfig.admobKey = "";
        resultConfig.facebookKey = "";
        resultConfig.placementId = AdPlatformConfig.junkResultKey;
        resultConfig.interstitialPlacementId = AdPlatformConfig.junkResultInterstitialKey;
        resultConfig.adId = this.adId;
        Intent intent = IntentUtils.createIntentWithExtra(this, SplashActivity.class, EncryptedStrings.encryptedString12);
        intent.putExtra(EncryptedStrings.encryptedString106, resultConfig);
        intent.putExtra(EncryptedStrings.EXTRA_OPEN_MAIN, getIntent().getBooleanExtra(EncryptedStrings.EXTRA_OPEN_MAIN, false));
        startActivity(intent);
        // Closes the screen only if displayItems is empty by now.
        finishOrOpenMain(true);
    }

    /**
     * Asks the progress counter to finish over 1000 ms.
     */
    private void finishProgress() {
        progressCounter.finishProgress(1000);
    }

    /**
     * Shared end of a live scan and a cached replay. It reloads and sorts every category, enables
     * the clean button, and expands the first non-empty category. It then shows the selected
     * total, at once when setupOnly is set and through the bounce animation otherwise.
     */
    private void onScanComplete(boolean setupOnly) {
        // Switches the fake progress timer to steps of 3.
        scanDone = true;
        if (scanStartTime != 0) {
            scanStartTime = 0;
        }
        scanning.set(false);
        // Clearing this lets the clean button act again.
        stopRequested = false;
        finishProgress();
        int firstCategory = -1;
        // Index i pairs categories.valueAt(i) with categoryListViews.keyAt(i); this holds because
        // both maps hold keys 1..5 in sorted order.
        for (int i = 0; i < categoryListViews.size(); i++) {
            if (firstCategory == -1 && categories.valueAt(i).items.size() > 0) {
                firstCategory = categories.keyAt(i);
            }
            refreshCategory(categoryListViews.keyAt(i));
        }
        cleanButton.setEnabled(true);
        // A new CategoryItemAdapter has expanded set to true and reports 0 rows. Toggling the
        // first non-empty category sets it to false, which shows that category's rows.
        if (firstCategory != -1) {
            toggleCategory(firstCategory);
        }
        // A full scan that found nothing goes straight to the result page.
        if (foundSize.get() == 0 && !scanStopped.get()) {
            openResultPage(false);
        }
        // Stops the refresh ticker and empties cleanItems.
        toggleRefreshTicker(false);
        if (setupOnly) {
            updateSelectedSize();
        } else {
            animateBounce();
        }
        stopMessageTicker();
        // APK items (type 1) are classified off the main thread. Bit 4 means the package is not
        // installed, 2 means the installed version is at least the APK's versionCode, and 8 means it is
        // older. Exceptions are dropped, so a failed lookup just leaves the bits unset.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<SelectableItem<CleanItem>> apkFiles = categories.get(1).items;
                    for (SelectableItem<CleanItem> item : apkFiles) {
                        CleanItem info = item.getItem();
                        if (1 == info.type) {
                            if (!PackageUtils.isInstalled(info.packageName)) {
                                resultFlags |= 4;
                            } else if (PackageUtils.getVersionCode(MireRiaActivity.this, info.packageName) >= info.versionCode) {
                                resultFlags |= 2;
                            } else {
                                resultFlags |= 8;
                            }
                        }
                    }
                } catch (Exception e) {}
            }
        });
    }

    /**
     * Runs 0 to 64 and back to 0 over 1 s. The selected total is refreshed when the value hits 64
     * and again when the animation ends.
     */
    private void animateBounce() {
        final ValueAnimator animator = ValueAnimator.ofInt(0, 64, 0);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (value >= 64) {
                    updateSelectedSize();
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                updateSelectedSize();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
    }

    /**
     * Hides view kf in the category header, then reloads the category's items and size from
     * JunkManager. A category with no size gets a header that cannot be clicked and a hidden
     * checkbox. Items are then sorted largest first.
     */
    private void refreshCategory(int category) {
        categoryListViews.get(category)
                .findViewById(R.id.kf).setVisibility(View.INVISIBLE);
        categories.get(category).items = JunkManager.getInstance(this).getItems(category);
        categories.get(category).totalSize = JunkManager.getInstance(this).getCategorySize(category);
        if (categories.get(category).totalSize <= 0) {
            categoryListViews.get(category).findViewById(R.id.h3).setClickable(false);
            categoryListViews.get(category).findViewById(R.id.b6).setVisibility(View.INVISIBLE);
        } else {
            categoryListViews.get(category).findViewById(R.id.h3).setClickable(true);
            categoryListViews.get(category).findViewById(R.id.b6).setVisibility(View.VISIBLE);
        }
        sortCategory(category);
    }

    /**
     * Unwraps the HeaderViewListAdapter that ListView puts around the adapter because of the
     * header.
     */
    private CategoryItemAdapter getCategoryAdapter(int category) {
        return ((CategoryItemAdapter) ((HeaderViewListAdapter) categoryListViews.get(category).getAdapter()).getWrappedAdapter());
    }

    private void toggleCategory(int category) {
        CategoryItemAdapter adapter = getCategoryAdapter(category);
        adapter.expanded = !adapter.expanded;
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignored while a scan runs. State 1 means all selected and 3 means none, and the total is
     * then recomputed from the new state.
     */
    private void setCategorySelected(int category, boolean groupSelected) {
        if (!scanning.get()) {
            categories.get(category).state = groupSelected ? 1 : 3;
            updateSelectedSize();
        }
    }

    /**
     * Children change first and notify the list. Only then is the category state set, which the
     * total depends on.
     */
    private void onCategoryChecked(int category, boolean checked) {
        setChildrenChecked(category, checked);
        setCategorySelected(category, checked);
    }

    private void updateCategory(int category) {
        updateCategoryCheckState(category);
        updateSelectedSize();
    }

    /**
     * Rows for one category. Category 5 lists the children of its single item; other categories
     * list their items.
     */
    private class CategoryItemAdapter extends BaseAdapter {
        protected int category;
        /**
         * While true, getCount returns 0, so the header alone is shown.
         */
        protected boolean expanded = true;

        public CategoryItemAdapter(int category) {
            this.category = category;
        }

        @Override
        public Object getItem(int i) {
            return category == 5 ? categories.get(category).items.get(0).getItem().children.get(i) : categories.get(category).items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * For category 5 a null or empty list gives 0 rows. Other categories read items.size()
         * directly.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (category == 5) {
                List<SelectableItem<CleanItem>> items = categories.get(category).items;
                if (items != null) {
                    count = expanded ? 0 : items.size() == 0 ? 0 : items.get(0).getItem().children.size();
                }
            } else {
                count = expanded ? 0 : categories.get(category).items.size();
            }
            return count;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The listener is attached once per inflated view. It reads the position from the
            // checkbox tag set at the end of getView, so a recycled view acts on the row it
            // currently shows.
            if (view == null) {
                view = LayoutInflater.from(MireRiaActivity.this).inflate(R.layout.ao, null);
                TriCheckBox rowCheckBox = ViewFinder.findViewCached(view, R.id.az);
                rowCheckBox.setListener(new TriCheckBox.OnStatusChangeListener() {
                    @Override
                    public void onStatusChanged(TriCheckBox view, int oldStatus, int newStatus) {
                        Integer pos = (Integer) view.getTag();
                        if (category == 5) {
                            ChildItem item = (ChildItem) getItem(pos);
                            item.checked = (newStatus == 1);
                        } else {
                            SelectableItem<CleanItem> item = (SelectableItem<CleanItem>) getItem(pos);
                            item.setSelected(newStatus == 1);
                        }
                        // Recomputes the header's tri-state and the selected total after one row
                        // changes.
                        updateCategory(category);
                    }
                });
            }

            if (category == 5) {
                ChildItem item = (ChildItem) getItem(i);
                ((TextView) ViewFinder.findViewCached(view, R.id.pm)).
                        setText(PackageUtils.getAppLabelWithFallback(item.packageName, true));
                AppIconLoader.showIcon(item.packageName, ViewFinder.findViewCached(view, R.id.e2));
                ((TextView) ViewFinder.findViewCached(view, R.id.oe))
                        .setText(FileSizeFormatter.formatFileSize(MireRiaActivity.this,
                                item.size, true, "0B"));
                TriCheckBox checkbox = ViewFinder.findViewCached(view, R.id.az);
                checkbox.setCheckStatus(item.checked ? 1 : 3);
            } else {
                SelectableItem<CleanItem> selectableItem = (SelectableItem<CleanItem>) getItem(i);
                CleanItem item = selectableItem.getItem();
                ((TextView) ViewFinder.findViewCached(view, R.id.pm)).setText(
                        item.title);
                ((TextView) ViewFinder.findViewCached(view, R.id.oe))
                        .setText(FileSizeFormatter.formatFileSize(MireRiaActivity.this, item.size, true, "0B"));
                // Category 4 and 3 rows use fixed icons; other categories show the app icon for
                // the package.
                if (this.category == 4) {
                    ((ImageView) ViewFinder.findViewCached(view, R.id.e2)).setImageResource(R.drawable.fp);
                } else if (this.category == 3) {
                    ((ImageView) ViewFinder.findViewCached(view, R.id.e2)).setImageResource(R.drawable.je);
                } else {
                    AppIconLoader.showIcon(item.packageName, ViewFinder.findViewCached(view, R.id.e2));
                }
                TriCheckBox checkbox = ViewFinder.findViewCached(view, R.id.az);
                checkbox.setCheckStatus(selectableItem.selected ? 1 : 3);
                // APK rows (type 1) show a status tip. Not installed gives l5, installed at the
                // same or a newer version gives l6, and an older install gives l7. For example, an
                // APK with versionCode 20 and an installed version 15 gets l7, and a click opens
                // AppManagerActivity on tab 1.
                if (1 == item.type) {
                    ViewFinder.findViewCached(view, R.id.ob).setVisibility(View.VISIBLE);
                    String apkTip;
                    boolean needUpdate;
                    if (!PackageUtils.isInstalled(item.packageName)) {
                        apkTip = ResourceHelper.getString(R.string.l5);
                        needUpdate = true;
                    } else if (PackageUtils.getVersionCode(MireRiaActivity.this, item.packageName) >= item.versionCode) {
                        apkTip = ResourceHelper.getString(R.string.l6);
                        needUpdate = false;
                    } else {
                        apkTip = ResourceHelper.getString(R.string.l7);
                        needUpdate = true;
                    }
                    ((TextView) ViewFinder.findViewCached(view, R.id.ob)).setText(apkTip);
                    final boolean openSecondTab = needUpdate;
                    ((TextView) ViewFinder.findViewCached(view, R.id.ob)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppManagerActivity.start(MireRiaActivity.this, openSecondTab ? 1 : 0);
                        }
                    });
                } else {
                    ViewFinder.findViewCached(view, R.id.ob).setVisibility(View.GONE);
                }
            }
            // The position goes on the checkbox tag read by the listener above.
            ViewFinder.findViewCached(view, R.id.az).setTag(i);
            return view;
        }
    }

    /**
     * Also sets selectedSize, which startCleaning keeps as the amount being cleaned.
     */
    private void updateSelectedSize() {
        final long size = sumSelectedSize();
        String sizeStr = FileSizeFormatter.formatFileSize(MireRiaActivity.this, size, true, "0B");
        String formatString = String.format(getString(R.string.lb), sizeStr);
        totalSizeText.setText(formatString);
        selectedSize = size;
        cleanButton.setEnabled(selectedSize > 0);
    }

    /**
     * Fully selected categories add their whole totalSize, partly selected ones add their selected
     * items, and unselected ones add nothing. For example, category 1 fully selected at 200 MB
     * plus category 2 with 30 MB and 10 MB selected gives 240 MB.
     */
    private long sumSelectedSize() {
        long size = 0;
        for (int i = 0; i < categories.size(); i++) {
            CategoryData categoryData = categories.valueAt(i);
            int category = categories.keyAt(i);
            if (categoryData.state == 1) {
                size += categories.valueAt(i).totalSize;
            } else if (categoryData.state == 2) {
                size += sumCategorySize(category);
            }
        }
        return size;
    }

    /**
     * For category 5 this sums the checked children of the single item and returns 0 when there is
     * no item.
     */
    private long sumCategorySize(int category) {
        long categorySize = 0;
        if (category == 5) {
            List<SelectableItem<CleanItem>> items = categories.get(category).items;
            if (items != null && !items.isEmpty()) {
                List<ChildItem> children = items.get(0).getItem().children;
                for (ChildItem child : children) {
                    if (child.checked) {
                        categorySize += child.size;
                    }
                }
            }
        } else {
            for (SelectableItem<CleanItem> item : categories.get(category).items) {
                if (item.selected) {
                    categorySize += item.getItem().size;
                }
            }
        }
        return categorySize;
    }

    /**
     * Fills the big number and unit texts; the size counter animation calls it for each value.
     */
    private void showTotalSize(long size) {
        String[] sizePair = FileSizeFormatter.splitFileSize(this, size, false);
        findView(TextView.class, R.id.og).setText(sizePair[0]);
        findView(TextView.class, R.id.oh).setText(sizePair[1]);
    }

    /**
     * Unlike updateSelectedSize, this leaves selectedSize unchanged.
     */
    private void showSelectedSize(long size) {
        String sizeStr = FileSizeFormatter.formatFileSize(MireRiaActivity.this, size, true, "0B");
        String formatString = String.format(getString(R.string.lb), sizeStr);
        totalSizeText.setText(formatString);
        cleanButton.setEnabled(size > 0);
    }

    /**
     * Category 5 updates the children of its single item and returns early when there is no item
     * or no children. Other categories update every item. In both cases the list is redrawn.
     */
    private void setChildrenChecked(int category, boolean checked) {
        List<SelectableItem<CleanItem>> items = this.categories.get(category).items;
        if (category == 5) {
            if (items == null || items.isEmpty()) {
                return;
            }
            List<ChildItem> children = items.get(0).getItem().children;
            if (children == null) {
                return;
            }
            Iterator<ChildItem> iterator = children.iterator();
            while (iterator.hasNext()) {
                iterator.next().checked = checked;
            }
        } else {
            for (SelectableItem<CleanItem> item : items) {
                item.setSelected(checked);
            }
        }
        getCategoryAdapter(category).notifyDataSetChanged();
    }

    /**
     * No checked items gives state 3, some gives 2, and all gives 1. For example, 2 of 5 checked
     * gives 2. Category 5 without an item or children returns early, leaving its state and
     * checkbox as they were.
     */
    private void updateCategoryCheckState(int category) {
        int state = 3;
        int checkedCount = 0;
        List<SelectableItem<CleanItem>> items = this.categories.get(category).items;
        if (category == 5) {
            List<ChildItem> children;
            if (items.size() > 0) {
                children = items.get(0).getItem().children;
            } else {
                children = null;
            }
            if (children == null) {
                return;
            }
            for (ChildItem child : children) {
                checkedCount = child.checked ? checkedCount + 1 : checkedCount;
            }
            if (checkedCount <= 0) {
                state = 3;
            } else if (checkedCount < children.size()) {
                state = 2;
            } else {
                state = 1;
            }
        } else {
            for (SelectableItem<CleanItem> item : items) {
                if (item.selected) {
                    checkedCount++;
                }
            }
            if (checkedCount > 0) {
                if (checkedCount < items.size()) {
                    state = 2;
                } else {
                    state = 1;
                }
            }
        }
        this.categories.get(category).state = state;
        ((TriCheckBox) categoryListViews.get(category).findViewById(R.id.h3).findViewById(R.id.b6)).setCheckStatus(state);
    }

    /**
     * The colour eases from c9 to dd with the square of the progress fraction. For example, 50%
     * gives a blend factor of 0.25.
     */
    private void updateIconColor() {
        int progress = progressValue.get();
        float t = progress / 100f;
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        int color = (int) evaluator.evaluate(t * t, ResourceHelper.getColor(R.color.c9), ResourceHelper.getColor(R.color.dd));
    }

    /**
     * Rows of displayItems during cleaning. The list's child views are what animateItemsOut
     * measures and slides.
     */
    private class ResultListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return displayItems.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return displayItems.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MireRiaActivity.this).inflate(R.layout.ao, null);
            }
            CleanItem info = ((SelectableItem<CleanItem>) getItem(position)).getItem();
            // Type 10 rows use a fixed icon and the item title; other rows show the app icon and
            // app label.
            if (info.type == 10) {
                ((ImageView) ViewFinder.findViewCached(convertView, R.id.e2)).setImageResource(R.drawable.fp);
                ((TextView) ViewFinder.findViewCached(convertView, R.id.pm)).setText(info.title);
            } else {
                AppIconLoader.showIcon(info.packageName, ViewFinder.findViewCached(convertView, R.id.e2));
                ((TextView) ViewFinder.findViewCached(convertView, R.id.pm)).setText(
                        PackageUtils.getAppLabel(info.packageName));
            }
            ((TextView) ViewFinder.findViewCached(convertView, R.id.oe)).
                    setText(FileSizeFormatter.formatFileSize(MireRiaActivity.this, info.size, true, "0B"));
            return convertView;
        }
    }

    /**
     * Sorts largest first in place. For category 5 the children of its single item are sorted, and
     * nothing happens when there is no item.
     */
    private void sortCategory(int category) {
        if (5 == category) {
            List<SelectableItem<CleanItem>> items = categories.get(category).items;
            if (items == null || items.size() == 0) {
                return;
            }
            CleanItem appCache = items.get(0).getItem();
            Collections.sort(appCache.children, new ChildSizeComparator());
        } else {
            Collections.sort(categories.get(category).items, sizeComparator);
        }
    }

    private class CategoryData {
        // 1 = all selected, 2 = partly selected, 3 = none selected
        public int state = 1;
        /**
         * Category size from JunkManager, added whole when the category is fully selected.
         */
        public long totalSize;
        public List<SelectableItem<CleanItem>> items = new ArrayList<>();
    }

    private class GroupSizeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareSize((SelectableItem<CleanItem>) lhs, (SelectableItem<CleanItem>) rhs);
        }

        public int compareSize(SelectableItem<CleanItem> lhs, SelectableItem<CleanItem> rhs) {
            long lhsSize = lhs.getItem().size;
            long rhsSize = rhs.getItem().size;
            // Compares instead of subtracting, so large long values cannot overflow an int result.
            // For example, sizes 5 and 3 give -1, which puts 5 first.
            return lhsSize != rhsSize ? (lhsSize > rhsSize ? -1 : 1) : 0;
        }
    }

    private class ChildSizeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareSize((ChildItem) lhs, (ChildItem) rhs);
        }

        public int compareSize(ChildItem lhs, ChildItem rhs) {
            long lhsSize = lhs.size;
            long rhsSize = rhs.size;
            return lhsSize != rhsSize ? (lhsSize > rhsSize ? -1 : 1) : 0;
        }
    }

    private void queueMessage(String message) {
        synchronized (pendingMessages) {
            pendingMessages.add(message);
        }
    }

    /**
     * Strings up to 30 characters are returned unchanged. Longer ones keep their last 30
     * characters, drop the first slash-separated part, which may be cut, and get "..." in front.
     * For example, a tail of "ted/0/Android/data/pkg/cache/f" becomes
     * ".../0/Android/data/pkg/cache/f".
     */
    private String shortenPath(String message) {
        StringBuilder sb = new StringBuilder("...");
        if (message.length() > 30) {
            message = message.substring(message.length() - 30, message.length());
            if (message.contains("/")) {
                String[] parts = TextUtils.split(message, "/");
                if (parts.length > 1) {
                    for (int i = 1; i < parts.length; i++) {
                        sb.append("/").append(parts[i]);
                    }
                } else {
                    if (parts.length > 0) {
                        sb.append("/").append(parts[0]);
                    } else {
                        sb.append("/").append("");
                    }
                }
            } else {
                sb.append(message);
            }
            message = sb.toString();
        }
        return message;
    }

    private void startMessageTicker() {
        // Runs the ticker every 100 ms, so at most about ten messages a second are shown.
        ThreadUtils.scheduleWithFixedDelay(0, 100, messageTicker);
    }

    private void stopMessageTicker() {
        // Skipped while finishing; otherwise it drops queued messages and cancels the ticker.
        if (!isFinishing()) {
            synchronized (pendingMessages) {
                pendingMessages.clear();
            }
            ThreadUtils.cancel(messageTicker);
        }
    }

    class MessageTicker implements Runnable {
        @Override
        public void run() {
            // The first check only avoids posting when the queue is empty. The main-thread
            // runnable checks again because the queue may be cleared in between.
            synchronized (pendingMessages) {
                if (pendingMessages.size() == 0) {
                    return;
                }
            }
            ThreadUtils.postOnMain(new Runnable() {
                @Override
                public void run() {
                    synchronized (pendingMessages) {
                        if (pendingMessages.size() > 0) {
                            String message = pendingMessages.remove(0);
                            if (!StringUtil.isNullOrEmpty(message)) {
                                message = shortenPath(message);
                                findView(LinearLayout.class, R.id.he).setVisibility(View.VISIBLE);
                                findView(TextView.class, R.id.pa).
                                        setText(message);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onItemCleaned(int scanId) {
        if (JunkManager.getInstance(this).getScanId() == scanId) {
            if (displayItems.size() > 0) {
                displayItems.remove(0);
            }
            refreshResult();
        }
    }

    @Override
    public void onScanStarted(int scanId) {
        startIconAnimation();
    }

    @Override
    public void onScanProgress(int scanId, final String item) {
        // Messages from other scan ids are ignored. The first 19 characters are dropped when the
        // item starts with the prefix constant.
        if (JunkManager.getInstance(this).getScanId() == scanId) {
            findView(LinearLayout.class, R.id.he).setVisibility(View.VISIBLE);
            findView(TextView.class, R.id.oi).setVisibility(View.GONE);
            queueMessage(item.startsWith(EncryptedStrings.encryptedString154)? item.substring(19) : item);
        }
    }

    @Override
    public void onScanMessage(int scanId, String message) {
        if (JunkManager.getInstance(this).getScanId() == scanId) {
            queueMessage(message);
        }
    }

    @Override
    public void onCategoryUpdated(int scanId, int category) {
        updateCategoryData(scanId, category, false);
    }

    /**
     * Ignores stale scan ids, copies the category's items and size from JunkManager, and updates
     * its header size. Categories 1, 2 and 5 also get a summary text.
     */
    private void updateCategoryData(int scanId, int category, boolean setupOnly) {
        if (JunkManager.getInstance(this).getScanId() == scanId) {
            List<SelectableItem<CleanItem>> filteredItems = new ArrayList<>();
            List<SelectableItem<CleanItem>> items = JunkManager.getInstance(this).getItems(category);
            if (5 == category && !items.isEmpty() && items.get(0) != null && items.get(0).getItem() != null && !items.get(0).getItem().children.isEmpty()) items.get(0).getItem().children.removeAll(filteredItems);
            ((TextView) categoryListViews.get(category)
                    .findViewById(R.id.oe)).setText(FileSizeFormatter
                    .formatFileSize(this, JunkManager.getInstance(this)
                            .getCategorySize(category), true, "0B"));
            switch (category) {
                case 1:
                    findView(TextView.class, R.id.nf).setText(
                            FileSizeFormatter
                                    .formatFileSize(this, JunkManager.getInstance(this)
                                            .getCategorySize(category), true, "0B"));
                    break;
                case 2:
                    findView(TextView.class, R.id.mw).setText(
                            FileSizeFormatter
                                    .formatFileSize(this, JunkManager.getInstance(this)
                                            .getCategorySize(category), true, "0B"));
                    break;
                case 5:
                    findView(TextView.class, R.id.n2).setText(
                            FileSizeFormatter
                                    .formatFileSize(this, JunkManager.getInstance(this)
                                            .getCategorySize(category), true, "0B"));
                    break;
            }
            categories.get(category).items = items;
            categories.get(category).totalSize = JunkManager.getInstance(this).getCategorySize(category);
            getCategoryAdapter(category).notifyDataSetChanged();
            // Replaced with JunkManager's overall total on every call, which also overrides the
            // sum built in collectCleanItems.
            foundSize.set(JunkManager.getInstance(this).getTotalSize());
            String[] sizePair = FileSizeFormatter.splitFileSize(this, foundSize.get(), true);
            cleanButton.setEnabled(foundSize.get() > 0);
            // The cached replay animates the total over 2 s, while live updates set it at once.
            if (setupOnly) {
                animateSizeCounter();
            } else {
                findView(TextView.class, R.id.og).setText(sizePair[0]);
                findView(TextView.class, R.id.oh).setText(sizePair[1]);
            }
        }
    }

    private void animateSizeCounter() {
        new ProgressAnimator().startAnimation(2000, foundSize.get(), 100, new ProgressAnimator.ProgressListener() {
            @Override
            public void onProgress(long value) {
                showTotalSize(value);
            }
        });
    }

    @Override
    public void onScanFinished(int scanId) {
        // For the current scan, swaps the message row for oi and completes the scan with the
        // bounce animation.
        if (JunkManager.getInstance(this).getScanId() == scanId) {
            findView(LinearLayout.class, R.id.he).setVisibility(View.GONE);
            findView(TextView.class, R.id.oi).setVisibility(View.VISIBLE);
            onScanComplete(false);
        }
    }

    @Override
    public void onScanCancelled(int scanId) {

    }

    @Override
    public void onCategoryDone(int scanId, int category) {
        // Reloads and sorts the finished category, recomputes its header state, and records it for
        // the icon animation.
        if (JunkManager.getInstance(this).getScanId() == scanId) {
            refreshCategory(category);
            updateCategoryCheckState(category);
            doneCategories.add(category);
        }
    }

    /**
     * Each tick posts a main-thread step that removes one entry from cleanItems and cancels itself
     * once the list is empty. For example, 30 entries take about 3 s at 100 ms per tick.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            ThreadUtils.postOnMain(new Runnable() {
                @Override
                public void run() {
                    if (cleanItems.size() == 0) {
                        ThreadUtils.cancel(refreshRunnable);
                    } else {
                        cleanItems.remove(0);
                    }
                }
            });
        }
    };
    /**
     * Filled by collectCleanItems and drained by refreshRunnable; stopping the ticker clears it.
     */
    public List<SelectableItem<CleanItem>> cleanItems = new ArrayList<>();

    /**
     * Exceptions from scheduling or cancelling are printed and otherwise ignored.
     */
    public void toggleRefreshTicker(boolean start) {
        try {
            if (start) {
                ThreadUtils.scheduleAtFixedRate(0, 100, refreshRunnable);
            } else {
                ThreadUtils.cancel(refreshRunnable);
                cleanItems.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
