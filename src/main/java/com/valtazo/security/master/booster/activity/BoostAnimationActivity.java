/*
 * Runs a timed "boost" screen: it checks a 30-minute cooldown, loads the running apps on a worker
 * thread, asks BoostManager to boost them and animates icons while BoostManager reports progress
 * through the BoostListener callbacks. If the cooldown has not expired, it jumps straight to the
 * result screen. Otherwise a center icon flies in on the first window focus and shakes, while a
 * fixed-delay task sways five small icons in turn. When the app list runs empty, or BoostManager
 * finishes with nothing boosted, the icon cycle stops, the center icon slides out and showResult
 * stores the boost time and opens the result page. The atomic flags and appList are shared between
 * the main-thread callbacks, the scheduled task and the delayed runnables.
 */
package com.valtazo.security.master.booster.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.a.BaseActivity;
import com.valtazo.security.master.booster.a.SplashActivity;
import com.valtazo.security.master.booster.ads.AdConfigFactory;
import com.valtazo.security.master.booster.accessibility.AdPlatformConfig;
import com.valtazo.security.master.booster.accessibility.AdUnitIds;
import com.valtazo.security.master.booster.animation.AnimatorListeners;
import com.valtazo.security.master.booster.cache.BoostManager;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.data.ResultTypes.ResultPageConfig;
import com.valtazo.security.master.booster.data.RunningProcess;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.DeviceUtils;
import com.valtazo.security.master.booster.util.FileSizeFormatter;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.mopub.ads.api.interstitial.sequence.AdIntegrationSequenceInterstitialLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BoostAnimationActivity extends BaseActivity implements BoostManager.BoostListener {
    private ImageView centerIcon;
    private ImageView iconFirst;
    private ImageView iconSecond;
    private ImageView iconThird;
    private ImageView iconFourth;
    private ImageView iconFifth;
    private int screenWidth;
    private int screenHeight;
    /**
     * Size of appList after recently cleaned apps are removed; onAppBoosted's progress text and
     * showResult's message both depend on it, and it stays 0 if no list was loaded.
     */
    private int totalCount;
    private AnimatorSet shakeAnimatorSet;

    /**
     * Interstitial identifier handed to the result page in the config; it is set only when server
     * flag 64 is present and otherwise stays 0.
     */
    private int adId;

    /**
     * These five constants are the case labels in SwayAnimation, matching the order icons are
     * added to iconViews in loadAppList.
     */
    private final int firstFrame = 0;
    private final int secondFrame = 1;
    private final int thirdFrame = 2;
    private final int fourthFrame = 3;
    private final int fifthFrame = 4;

    private ArrayList<RunningProcess> appList = new ArrayList();
    private ArrayList<RunningProcess> appListCopy = new ArrayList();

    private ArrayList<View> iconViews = new ArrayList();

    private AtomicBoolean isAnimationActive = new AtomicBoolean(false);
    private AtomicBoolean isCycling = new AtomicBoolean(false);
    /**
     * Grows by one on every tick; taken modulo iconViews.size() it picks the next icon, so it
     * cycles 0 to 4 and wraps.
     */
    private AtomicInteger iconCursor = new AtomicInteger(0);
    private AtomicBoolean anyAppBoosted = new AtomicBoolean(false);
    /**
     * Written once in onCreate; onWindowFocusChanged reads it so the entrance never runs on the
     * cooldown path, where no layout was set.
     */
    private AtomicBoolean cooldownExpired = new AtomicBoolean(false);
    private boolean entranceStarted = false;
    /**
     * Integer extra read from the launching intent in bindViews, 0 if absent, and shown in the
     * result message.
     */
    private int cleanedAmount = 0;

    // True once at least 30 minutes have passed since the last stored boost time.
    public static boolean isBoostDue() {
        // A missing key reads as 0, so the difference is the whole current time and the first run
        // is always due.
        return System.currentTimeMillis() - PrefsStore.getLong("qqdskjk_sd", 0L) >= 1800000L;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        cooldownExpired.set(isBoostDue());

        if (!cooldownExpired.get()) {
            // Passing false sends the user to the result page without storing a new boost time, so
            // the cooldown is not extended.
            showResult(false);
        } else {
            setContentView(R.layout.b9);
            bindViews();
            loadAppList();

            // The interstitial is only prepared when server flag 64 is set; a cached identifier is
            // reused and a new load starts only when the cache returns -1.
            if (ServerConfigCache.getInstance().hasFlag(64)) {
                adId = AdIntegrationSequenceInterstitialLoader.getCachedAdIdentifier("k6RYEZfBhd0bUW1E4jip4pi4fMMD8LTK2aBYH5f867U=");
                if (-1 == adId) {
                    adId = AdIntegrationSequenceInterstitialLoader.preloadInSequence(this, "k6RYEZfBhd0bUW1E4jip4pi4fMMD8LTK2aBYH5f867U=", AdConfigFactory.create("k6RYEZfBhd0bUW1E4jip4pi4fMMD8LTK2aBYH5f867U="));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the repeating icon task and the endless shake so neither keeps running after the
        // screen is gone.
        stopIconCycle();
        if (shakeAnimatorSet != null) {
            shakeAnimatorSet.cancel();
        }
    }

    @Override
    public void onBoostStart() {
    }

    @Override
    public void onAppBoosted(String packageName, long bytesFreed) {
        // Removes the first record whose name matches the reported package, updates the progress
        // views, and starts the exit sequence once the list is empty.
        Iterator it;
        RunningProcess record;
        try {
            anyAppBoosted.set(true);
            it = appList.iterator();
            boolean found = false;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                record = (RunningProcess) it.next();
                if (record.name.equals(packageName)) {
                    // Removing through the list while iterating is followed at once by break, so
                    // the iterator is not advanced again after the change.
                    appList.remove(record);
                    found = true;
                    break;
                }
            }
            if (found) {
                // Shows boosted count over total; with totalCount 5 and 2 apps left this reads
                // "3/5", and with totalCount 0 the text is empty.
                findView(TextView.class, R.id.p_)
                        .setText(new StringBuilder().append("").append(totalCount == 0 ? "" : FileSizeFormatter.formatNumber(totalCount - appList.size()) + "/" + FileSizeFormatter.formatNumber(totalCount)).toString());
                findView(TextView.class, R.id.p9).setText(PackageUtils.getAppLabel(packageName));
            }
            if (appList.size() == 0) {
                stopIconCycle();
                slideCenterIcon();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFinish() {
        // Covers the case onAppBoosted cannot reach, such as an empty list from the start: if any
        // app was boosted, that callback already started the exit when the list emptied.
        if (appList.size() == 0 && !anyAppBoosted.get()) {
            stopIconCycle();
            slideCenterIcon();
        }
    }

    /**
     * After a one-second pause, nudges the center icon 80 pixels left and down over 600 ms, then
     * runs the exit flight, and only when that ends opens the result page.
     */
    private void slideCenterIcon() {
        ThreadUtils.postOnMainDelayed(1000L, new Runnable() {
            @Override
            public void run() {
                if (!BoostAnimationActivity.this.isFinishing()) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    // The frames move from the current position to the offset, so the nudge is
                    // relative to where the shake left the icon.
                    ObjectAnimator objectX = ObjectAnimator.ofFloat(centerIcon, EncryptedStrings.encryptedString31, new float[]{centerIcon.getX(), centerIcon.getX() - 80.0F});
                    ObjectAnimator objectY = ObjectAnimator.ofFloat(centerIcon, EncryptedStrings.encryptedString138, new float[]{centerIcon.getY(), centerIcon.getY() + 80.0F});
                    animatorSet.setDuration(600);
                    animatorSet.play(objectX).with(objectY);
                    animatorSet.start();

                    animatorSet.addListener(new AnimatorListeners.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animateCenterIcon(false)
                                    .addListener(new AnimatorListeners.AnimatorEndListener() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (!isFinishing()) {
                                                showResult(true);
                                            }
                                        }
                                    });
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on the first focus gain while the cooldown has expired; later focus changes neither
        // replay the entrance nor restart the icon cycle.
        if (hasFocus && !entranceStarted && !isFinishing() && cooldownExpired.get()) {
            entranceStarted = true;
            animateCenterIcon(true)
                    .addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            // The shake is built around the landed position, so it must be read
                            // after the entrance ends rather than before.
                            float x = BoostAnimationActivity.this.centerIcon.getX();
                            float y = BoostAnimationActivity.this.centerIcon.getY();

                            shakeAnimatorSet = new AnimatorSet();
                            shakeAnimatorSet.setDuration(300);
                            // Each 300 ms cycle goes x, x-10, x, x+10, x+5 and restarts at x, so
                            // the icon jitters within 10 pixels of its landing point.
                            ObjectAnimator objectShakeX = ObjectAnimator.ofFloat(BoostAnimationActivity.this.centerIcon, EncryptedStrings.encryptedString31, new float[]{x, x - 10.0F, x, x + 10.0F, x + 5.0F});
                            // Repeats without end; animateCenterIcon and onDestroy cancel it.
                            objectShakeX.setRepeatCount(ValueAnimator.INFINITE);
                            ObjectAnimator objectShakeY = ObjectAnimator.ofFloat(BoostAnimationActivity.this.centerIcon, EncryptedStrings.encryptedString138, new float[]{y, y - 10.0F, y, y + 10.0F, y + 5.0F});
                            objectShakeY.setRepeatCount(ValueAnimator.INFINITE);

                            shakeAnimatorSet.play(objectShakeX).with(objectShakeY);
                            shakeAnimatorSet.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
            // The icon cycle starts at once, alongside the entrance animation rather than after
            // it.
            startIconCycle();
        }
    }

    private void bindViews() {
        centerIcon = findView(ImageView.class, R.id.en);
        iconFirst = findView(ImageView.class, R.id.e6);
        iconSecond = findView(ImageView.class, R.id.e7);
        iconThird = findView(ImageView.class, R.id.e8);
        iconFourth = findView(ImageView.class, R.id.e9);
        iconFifth = findView(ImageView.class, R.id.e_);

        // The short edge is used as width and the long edge as height, so the layout math assumes
        // a portrait screen.
        screenWidth = DeviceUtils.getScreenShortEdge();
        screenHeight = DeviceUtils.getScreenLongEdge();
        cleanedAmount = getIntent().getIntExtra(EncryptedStrings.encryptedString183, 0);
    }

    /**
     * Fills iconViews, then gets the app list off the main thread and swaps it into appList on the
     * main thread before boosting starts three seconds later.
     */
    private void loadAppList() {
        iconViews.add(iconFirst);
        iconViews.add(iconSecond);
        iconViews.add(iconThird);
        iconViews.add(iconFourth);
        iconViews.add(iconFifth);

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    ArrayList apps = BoostManager.getInstance().getApps(true, true, true);
                    ThreadUtils.postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (BoostAnimationActivity.this.isFinishing()) {
                                return;
                            }
                            // Clearing and refilling happen as one step under the list's lock;
                            // totalCount is taken after recently cleaned apps are removed, so it
                            // counts only apps still to be boosted.
                            synchronized (BoostAnimationActivity.this.appList) {
                                BoostAnimationActivity.this.appList.clear();
                                BoostAnimationActivity.this.appList.addAll(apps);
                                BoostManager.getInstance().removeRecentlyCleaned(appList);
                                appListCopy.clear();
                                appListCopy.addAll((ArrayList) appList.clone());
                                totalCount = appList.size();
                                for (RunningProcess record : appList) {
                                    // Each record is cached by name in PrefsStore.appCache, a
                                    // later entry with the same name replacing an earlier one.
                                    PrefsStore.appCache.put(record.name, record);
                                }
                            }

                            ThreadUtils.postOnMainDelayed(3000L, new Runnable() {
                                @Override
                                public void run() {
                                    // BoostManager gets a clone, so onAppBoosted can remove from
                                    // appList without changing the list being boosted. The third
                                    // argument spreads 3000 across the apps, capped at 100: 50
                                    // apps give 60, 20 give 150 capped to 100, and an empty list
                                    // divides by 1 and is capped to 100.
                                    BoostManager.getInstance().boostApps(BoostAnimationActivity.this,
                                            (ArrayList) BoostAnimationActivity.this.appList.clone(),
                                            Math.min(100, 3000 / (BoostAnimationActivity.this.appList.size() > 0 ? BoostAnimationActivity.this.appList.size() : 1)));
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        super.finishOrOpenMain(finishOnly);
    }

    /**
     * Builds the result-page config and opens SplashActivity with it, forwarding the source and
     * open-main extras from the incoming intent, then finishes this screen.
     */
    private void showResult(boolean boostFinished) {
        if (boostFinished) {
            // Only a finished boost restarts the 30-minute cooldown; the cooldown path leaves the
            // stored time as it was.
            PrefsStore.putLong("qqdskjk_sd", System.currentTimeMillis());
            PrefsStore.putInt("ooghgdgh_fds", 0);
        }
        // Resetting the flag lets a later focus change on this instance start the entrance again,
        // though the guard still requires cooldownExpired.
        entranceStarted = false;

        ResultPageConfig config = new ResultPageConfig();
        config.message = ResourceHelper.getString(R.string.l2);

        // With no apps loaded, as on the cooldown path, the default message is kept and the
        // cleaned amount is not stored.
        if (totalCount > 0) {
            PrefsStore.putInt("yyhgxhg_sdf_ds", cleanedAmount);
            config.message = String.format(ResourceHelper.getString(R.string.l0), FileSizeFormatter.formatPercent(FileSizeFormatter.formatNumber(cleanedAmount)));
        }

        config.title = ResourceHelper.getString(R.string.kz);
        config.admobKey = "";
        config.bannerKey = AdUnitIds.rewardAdUnitIdB;
        config.facebookKey = "";
        config.placementId = AdPlatformConfig.boostResultKey;
        config.interstitialPlacementId = AdPlatformConfig.boostResultInterstitialKey;
        config.adId = adId;

        Intent intent = IntentUtils.createIntentWithExtra(this, SplashActivity.class, EncryptedStrings.encryptedString96);
        intent.putExtra(EncryptedStrings.encryptedString106, config);
        String source = getIntent().getStringExtra(EncryptedStrings.encryptedString13);
        intent.putExtra(EncryptedStrings.encryptedString13, source);
        intent.putExtra(EncryptedStrings.EXTRA_OPEN_MAIN, getIntent().getBooleanExtra(EncryptedStrings.EXTRA_OPEN_MAIN, false));
        startActivity(intent);
        finishOrOpenMain(true);
        BoostManager.getInstance().refreshPromotionCount();
    }

    private void startIconCycle() {
        isAnimationActive.set(true);
        isCycling.set(true);
        // Runs the task at once and then every 400 ms; the task only posts work to the main
        // thread.
        ThreadUtils.scheduleWithFixedDelay(0L, 400L, iconAnimationTask);
    }

    private void stopIconCycle() {
        isAnimationActive.set(false);
        isCycling.set(false);
        // isCycling is cleared before cancelling because ticks already posted to the main thread
        // can still arrive and must do nothing.
        ThreadUtils.cancel(iconAnimationTask);
    }

    /**
     * Returns the started set so callers can chain listeners on its end. Any running shake is
     * cancelled first so it does not fight the new position animation.
     */
    private AnimatorSet animateCenterIcon(boolean isCentering) {
        if (shakeAnimatorSet != null) {
            shakeAnimatorSet.cancel();
        }
        centerIcon.setVisibility(View.VISIBLE);
        // Measuring with unspecified specs gives the icon a size even before layout, which the
        // position math below needs.
        centerIcon.measure(0, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        int targetX;
        int targetY;
        int startX;
        int startY;

        if (isCentering) {
            // Example with screenWidth 1080, screenHeight 1920 and a 200-pixel icon: target is
            // (440, 860), start is (-640, 1500), so the icon enters from off screen at the lower
            // left.
            targetX = (screenWidth - centerIcon.getMeasuredWidth()) / 2;
            targetY = (screenHeight - centerIcon.getMeasuredHeight()) / 2;
            startX = -targetX - centerIcon.getMeasuredWidth();
            startY = targetY + targetX + centerIcon.getMeasuredWidth();
            animatorSet.setDuration(500);
        } else {
            startX = (int) centerIcon.getX();
            startY = (int) centerIcon.getY();
            // On exit the icon moves right to the screen's edge and up by half the screen height
            // from where it stands, taking 300 ms.
            targetX = screenWidth;
            targetY = startY - screenHeight / 2;
            animatorSet.setDuration(300);
        }

        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(centerIcon, "X", new float[]{startX, targetX});
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(centerIcon, "Y", new float[]{startY, targetY});
        animatorSet.play(objectAnimatorX).with(objectAnimatorY);
        animatorSet.start();
        return animatorSet;
    }

    Runnable iconAnimationTask = new Runnable() {
        @Override
        public void run() {
            ThreadUtils.postOnMain(new Runnable() {
                @Override
                public void run() {
                    if (isCycling.get()) {
                        // Cursor 7 gives index 2, so the third icon sways; each icon comes round
                        // again every 2000 ms, longer than its 800 ms animation.
                        int index = iconCursor.getAndAdd(1) % iconViews.size();
                        View icon = iconViews.get(index);
                        icon.setVisibility(View.VISIBLE);
                        try {
                            new SwayAnimation(icon, index);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    };

    /**
     * Starts a one-off translate animation on one of the five side icons; the index chosen by
     * iconAnimationTask picks the path in applyFrame.
     */
    class SwayAnimation {
        public float fromX;
        public float fromY;
        public float toX;
        public float toY;
        public View view;
        public int frameIndex;

        public SwayAnimation(View targetView, int index) {
            view = targetView;
            frameIndex = index;
            applyFrame();
        }

        private void applyFrame() {
            // Each case runs a diagonal path from the right edge toward the bottom, with fractions
            // differing per icon; an index outside 0 to 4 would leave every fraction at 0.
            switch (frameIndex) {
                case firstFrame:
                    fromX = 0.6666667f;
                    fromY = 0.0f;
                    toX = 0.0f;
                    toY = 0.6666667f;
                    break;
                case secondFrame:
                    fromX = 1.0f;
                    fromY = 0.0f;
                    toX = 0.0f;
                    toY = 1.0f;
                    break;
                case thirdFrame:
                    fromX = 1.0f;
                    fromY = 0.083333336f;
                    toX = 0.083333336f;
                    toY = 1.0f;
                    break;
                case fourthFrame:
                    fromX = 0.875f;
                    fromY = 0.0f;
                    toX = 0.0f;
                    toY = 0.875f;
                    break;
                case fifthFrame:
                    fromX = 1.0f;
                    fromY = 0.125f;
                    toX = 0.125f;
                    toY = 1.0f;
                    break;
                default:
                    break;
            }
            // RELATIVE_TO_PARENT makes the values fractions of the parent size;
            // 0.6666667 to 0 moves from two thirds across the width to the left edge.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
            animation.setDuration(800);
            animation.setInterpolator(new LinearInterpolator());
            // Fill-after keeps the icon at its end point until the next sway for the same icon
            // restarts it from that icon's start fraction.
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }
}
