/*
 * Runs the app's main screen: a status header whose look follows one of four states, a column of
 * feature cards, a banner ad and a cached interstitial, with each click routed to another screen.
 * onCreate registers with EventBus and either launches the package named by ServerConfigCache and
 * finishes, or shows the prompt dialog. In both cases it then paints the header, builds the cards,
 * loads the banner and wires the clicks. Each onResume repaints icons and cards through
 * refreshAllCards. The currentState field is shared by the header painters, onClick and the
 * EventBus subscriber, and updateSecurityIcon can overwrite it before updateCardsForState reads
 * it.
 */
package com.valtazo.security.master.booster.a;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.ads.AdConfig;
import com.valtazo.security.master.booster.ads.AdEventListener;
import com.valtazo.security.master.booster.cache.AppScanManager;
import com.valtazo.security.master.booster.cache.JunkState;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.ProtectionRotator;
import com.valtazo.security.master.booster.cache.RandomDelayProvider;
import com.valtazo.security.master.booster.cache.JunkScanReminder;
import com.valtazo.security.master.booster.cache.SecurityStatusManager;
import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.y.BaseDialog;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.accessibility.AdPlatformConfig;
import com.valtazo.security.master.booster.accessibility.AdUnitIds;
import com.valtazo.security.master.booster.activity.AppScanActivity;
import com.valtazo.security.master.booster.activity.BoostAnimationActivity;
import com.valtazo.security.master.booster.data.BoostCountUpdatedEvent;
import com.valtazo.security.master.booster.data.MainResumeEvent;
import com.valtazo.security.master.booster.data.ResultTypes.SessionRecord;
import com.valtazo.security.master.booster.thread.PrefixedTask;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.AppHelper;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.DeviceUtils;
import com.valtazo.security.master.booster.util.FileSizeFormatter;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.ShortcutHelper;
import com.valtazo.security.master.booster.util.ToastUtils;
import com.mopub.ads.api.general.AdDataContainer;
import com.mopub.ads.api.general.AdIntegrationView;
import com.mopub.ads.api.interstitial.sequence.AdIntegrationSequenceInterstitialLoader;
import com.mopub.ads.api.interstitial.sequence.SequenceLoaderContainer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends BaseActivity, which supplies findView, setClickListeners, the paused flag and the base
 * finishOrOpenMain. The activity handles clicks for every view listed in setClickListeners itself.
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last status read from SecurityStatusManager. updateMainCards, updateCardsForState and
     * updateSecurityIcon each read it again before use, so it is never stale when they paint.
     */
    private SecurityStatusManager.SecurityStatus         securityState;

    /**
     * String resource id handed to the app-scan card (R.id.ji) as its value text. It starts as
     * R.string.o3 and refreshAppScanCard switches it between o3 and o2.
     */
    private AtomicInteger                                lastScanTextResId    = new AtomicInteger(R.string.o3);

    /**
     * loadUnscannedApps both locks on this list and fills it, so it must already hold a list
     * before that method is first called. setupCards makes sure of this.
     */
    private ArrayList<SessionRecord> unscannedApps;
    private LinearLayout                cardContainer;
    private LinearLayout.LayoutParams   cardLayoutParams;

    private AdIntegrationView           bannerAd;
    private PromptDialog                promptDialog;
    private ObjectAnimator              rotateAnimator;
    private ValueAnimator               alphaAnimator;

    /**
     * Starts at 0, so the first back press is always more than 3000 ms after it and only shows the
     * hint toast.
     */
    private long                        lastBackPressTime;
    private String                      pendingText   = "";
    /**
     * Replaced on the main thread by refreshNewAppsCard and sent whole to AppScanActivity when
     * card R.id.jf is clicked.
     */
    private ArrayList<SessionRecord> newApps = new ArrayList<>();

    // 状态, -1 不安全，1 有病毒，2 有加速需求，3 有垃圾需要清理
    private int                         currentState;
    /**
     * Keeps the prompt dialog to at most one showing per activity instance, even if
     * showPromptDialog is called again.
     */
    private boolean dialogShown = false;
    /**
     * Stops MireRiaActivity from being started twice by quick repeated taps. A tap clears it and
     * onResume sets it back.
     */
    private boolean canOpenJunkClean = true;
    /**
     * Filled from RandomDelayProvider in updateBoostIcon and written to prefs by openBoost when a
     * boost is due.
     */
    int scanCount = 0;
    /**
     * Read from the CAN_BOOST_PROMOTION pref, with 0 when absent. It is shown as a percent in the
     * header and passed to BoostAnimationActivity as an extra.
     */
    private int boostPromoValue;

    /**
     * True from onCreate until onDestroy. Other code can read it without holding an instance.
     */
    public static boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        setContentView(R.layout.a4);

        // 注册事件订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // finish() does not return early, so the rest of onCreate still builds the screen on an
        // activity that is already finishing.
        if (ServerConfigCache.getInstance().hasValidServerParam()) {
            PackageUtils.launchApp(ApplicationEx.getInstance(), ServerConfigCache.getInstance().getServerParam());
            finish();
        } else {
            showPromptDialog();
        }
        // The header is painted before the cards are built. onResume runs again right after
        // onCreate and repaints both through refreshAllCards.
        updateMainCards();

        setupCards();

        loadBannerAd();

        setClickListeners();

        showCachedInterstitial();
    }

    private void showPromptDialog() {
        if (ServerConfigCache.getValue("", Boolean.class) && !dialogShown) {
            dialogShown = true;
            if (promptDialog == null) {
                promptDialog = new PromptDialog(this, new BaseDialog.ButtonCallback() {
                    @Override
                    public void onConfirm() {
                        if (ServerConfigCache.getValue("", Boolean.class)) {
                            promptDialog.dismiss();
                            finishOrOpenMain(true);
                        } else {
                            promptDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        AppHelper.openUrl(ServerConfigCache.getValue("", String.class));
                    }
                });
            }
            promptDialog.show();
        }
    }

    private void showCachedInterstitial() {
        // Posting with a zero delay runs the check after onCreate has returned. It also skips the
        // ad when the activity is finishing or BaseActivity has marked it paused by then.
        ThreadUtils.postOnMainDelayed(0, new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || paused.get()) {
                    return;
                }
                SequenceLoaderContainer container = ApplicationEx.getInstance().getSequenceLoader();
                if (container != null) {
                    AdIntegrationSequenceInterstitialLoader.showAd(container.getData(), null, false);
                }
            }
        });
    }

    private void loadBannerAd() {
        // The ad view is set up only on the first call. refresh(true) runs on every call.
        if (bannerAd == null) {
            bannerAd = findView(AdIntegrationView.class, R.id.q8);
            bannerAd.setup(this, new AdConfig(AdPlatformConfig.mainBannerKey,
                    "", "", AdUnitIds.bannerAdUnitIdA) {
                @Override
                public int getAdContainerSpaceX() {
                    return DeviceUtils.dpToPx(16);
                }

                @Override
                public int[] getBannerWHInPX(Context context) {
                    // Width is the short screen edge minus the 16 dp spacing, converted to dp,
                    // minus 2; height is fixed at 90. For example, a 1080 px edge at density 3
                    // loses 48 px, and 1032 px is 344 dp, giving 342 by 90.
                    return new int[]{DeviceUtils.pxToDp(DeviceUtils.getScreenShortEdge() - getAdContainerSpaceX()) -2, 90};
                }
            }.enableCompact(), new AdEventListener() {
                @Override
                public void onAdLoaded(AdDataContainer container) {
                    // R.id.a3 becomes visible only once an ad has actually loaded.
                    NewMainActivity.this.findViewById(R.id.a3).setVisibility(View.VISIBLE);
                }
            });
        }
        bannerAd.refresh(true);
    }

    private void updateMainCards() {
        // Picks the header state from ProtectionRotator and paints the header views dm, e1, ng, od
        // and g0 for it. A value other than -1, 1, 2 or 3 matches no branch and leaves the views
        // as they were, but is still stored in currentState.
        boostPromoValue = PrefsStore.getInt("CAN_BOOST_PROMOTION", 0);
        int nextState = ProtectionRotator.getInstance().nextStrategy(false);
        if (nextState == 2) {
            findView(ImageView.class, R.id.dm).setImageResource(R.drawable.ha);
            findView(ImageView.class, R.id.e1).setImageResource(R.drawable.h5);
            findView(TextView.class, R.id.ng).setText(ResourceHelper.getString(R.string.kf));
            findView(TextView.class, R.id.ng).setTextColor(ResourceHelper.getColor(R.color.ft));
            findView(LinearLayout.class, R.id.g0).setBackground(ResourceHelper.getDrawable(R.drawable.at));
            findView(TextView.class, R.id.od).setTextColor(ResourceHelper.getColor(R.color.main_text));
            // formatNumber then formatPercent fill the percent slot of template R.string.l3 with
            // boostPromoValue.
            findView(TextView.class, R.id.od).setText(String.format(ResourceHelper.getString(R.string.l3), FileSizeFormatter.formatPercent(FileSizeFormatter.formatNumber(boostPromoValue))));
        } else if (nextState == 1) {
            findView(ImageView.class, R.id.dm).setImageResource(R.drawable.ha);
            findView(ImageView.class, R.id.e1).setImageResource(R.drawable.hx);

            securityState = SecurityStatusManager.getInstance().getStatus();
            findView(TextView.class, R.id.od).setText(SecurityStatusManager.getInstance().getStatusTitle(securityState, true));
            findView(TextView.class, R.id.ng).setText(SecurityStatusManager.getInstance().getStatusSummary(securityState));
            findView(LinearLayout.class, R.id.g0).setBackground(ResourceHelper.getDrawable(R.drawable.at));
            findView(TextView.class, R.id.od).setTextColor(ResourceHelper.getColor(R.color.main_text));
        } else if (nextState == 3) {
            long junkSize = JunkScanReminder.getInstance().getPendingJunkSize();
            // The od text changes only when junk is not empty. With JUNK_EMPTY it keeps whatever
            // text it had before. A known size is shown as HTML with a trailing "+", and a zero
            // size shows R.string.k6 followed by the storage summary.
            if (JunkState.getInstance().getJunkLevel() != JunkState.JunkLevel.JUNK_EMPTY) {
                if (junkSize == 0) {
                    findView(TextView.class, R.id.od).setText(ResourceHelper.getString(R.string.k6) + DeviceUtils.getStorageSummary());
                } else {
                    Spanned text = Html.fromHtml(String.format(ResourceHelper.getString(R.string.kt),
                            FileSizeFormatter.formatFileSize(ApplicationEx.getInstance(), junkSize, true, new String[0]) + "+"));
                    findView(TextView.class, R.id.od).setText(text);
                }
            }

            findView(ImageView.class, R.id.dm).setImageResource(R.drawable.ha);
            findView(ImageView.class, R.id.e1).setImageResource(R.drawable.hk);
            findView(TextView.class, R.id.ng).setText(ResourceHelper.getString(R.string.d0));
            findView(LinearLayout.class, R.id.g0).setBackground(ResourceHelper.getDrawable(R.drawable.at));
            findView(TextView.class, R.id.od).setTextColor(ResourceHelper.getColor(R.color.main_text));
        } else if (nextState == -1) {
            findView(ImageView.class, R.id.dm).setImageResource(R.drawable.h_);
            findView(ImageView.class, R.id.e1).setImageResource(R.drawable.hw);
            findView(TextView.class, R.id.od).setText(ResourceHelper.getString(R.string.ab));
            findView(LinearLayout.class, R.id.g0).setBackground(ResourceHelper.getDrawable(R.drawable.b_));
            findView(TextView.class, R.id.ng).setText(ResourceHelper.getString(R.string.c0));
            findView(TextView.class, R.id.ng).setTextColor(ResourceHelper.getColor(R.color.bz));
            findView(TextView.class, R.id.od).setTextColor(ResourceHelper.getColor(R.color.bz));
        }
        // The pulse is started for every state. startPulseAnimation ignores the call if a pulse
        // already exists.
        startPulseAnimation();
        // A new rotation is made only when none is running, so repeated calls do not stack several
        // animators on dm.
        if (rotateAnimator == null || !rotateAnimator.isRunning()) {
            rotateAnimator = createRotation(findView(ImageView.class, R.id.dm), 2000);
            rotateAnimator.start();
        }
        currentState = nextState;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 3000 ms exit. For example, presses at 10000 and 12000 differ by 2000,
        // so the second exits, while presses at 10000 and 14000 differ by 4000 and only toast
        // again.
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastBackPressTime > 3000) {
            ToastUtils.showResToast(R.string.c5, Toast.LENGTH_SHORT);
        } else {
            // The delayed toast is scheduled before the activity finishes, so it can still appear
            // after the screen is gone.
            showDelayedToast(2500);
            AppHelper.runPeriodicCheck(new String[]{EncryptedStrings.TAG_APP_EXIT});
            finishOrOpenMain(false);
            createShortcut();
        }

        // Updated on both paths, so each press is measured against the one just before it.
        lastBackPressTime = currentTime;
    }

    private void createShortcut() {
        // The shortcut is requested once per install. The flag is saved right after the request
        // whether or not the user accepts a pinned shortcut.
        boolean created = PrefsStore.getBoolean("EXIT_CREATE_GAME_BOOST_SHORTCUT", false);
        if (!created) {
            // Pinned shortcuts through ShortcutManager exist from Android O (API 26). Older
            // releases take the ShortcutHelper.createShortcut(2) path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                ShortcutHelper.createShortcut(2);
            } else {
                ShortcutHelper.requestPinnedShortcut(ApplicationEx.getInstance(),
                        GameShortCutActivity.class, R.drawable.hz, ResourceHelper.getString(R.string.m5), "119");
            }
            PrefsStore.putBoolean("EXIT_CREATE_GAME_BOOST_SHORTCUT", true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        // 注销事件订阅
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Both animators repeat forever, so they are cancelled here to stop them updating views of
        // a destroyed activity.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }

        if (promptDialog != null) {
            promptDialog.dismiss();
        }
        promptDialog = null;
    }

    private void refreshAppScanCard() {
        // loadUnscannedApps clears and refills this same list and returns it, so unscannedApps
        // keeps pointing at one object.
        unscannedApps.clear();
        unscannedApps = loadUnscannedApps();
        // An empty list with a nonzero stored time gives o3. Otherwise, 18,000,000 ms (5 hours) or
        // more since the stored time gives o2, and less gives o3. A stored value of 0 with apps
        // pending makes the elapsed time huge, so it gives o2.
        if (unscannedApps.size() == 0 && PrefsStore.getLong("", 0L) != 0L) {
            lastScanTextResId.set(R.string.o3);
        } else if (System.currentTimeMillis() - PrefsStore.getLong("", 0L) >= 18000000L) {
            lastScanTextResId.set(R.string.o2);
        } else {
            lastScanTextResId.set(R.string.o3);
        }
        // The card already exists after setupCards, so this takes addValueCard's update path.
        addValueCard(R.id.ji, R.drawable.hc, R.string.me, R.string.mf,
                lastScanTextResId.get());
    }

    private void setupCards() {
        // The list must exist before loadUnscannedApps runs, because that method synchronizes on
        // it.
        unscannedApps = new ArrayList<>();
        unscannedApps = loadUnscannedApps();

        cardContainer = findView(LinearLayout.class, R.id.iz);
        // One shared params object sizes every card: full width, wrapped height and 8 dp margins
        // on the left, right and bottom.
        cardLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLayoutParams.leftMargin = DeviceUtils.dpToPx(8);
        cardLayoutParams.rightMargin = DeviceUtils.dpToPx(8);
        cardLayoutParams.bottomMargin = DeviceUtils.dpToPx(8);

        // Each card is appended at the end, so top to bottom they read jf, ji, je, jg, jj. The
        // same ids are used by setClickListeners and the refresh methods.
        addLabeledCard(R.id.jf, R.drawable.h0, R.string.mc, R.string.lu);
        addValueCard(R.id.ji, R.drawable.hc, R.string.me, R.string.mf,
                lastScanTextResId.get());
        addSimpleCard(R.id.je, R.drawable.hj, R.string.bt);
        addSimpleCard(R.id.jg, R.drawable.hl, R.string.cl);
        addSimpleCard(R.id.jj, R.drawable.hm, R.string.m5);
    }

    private void refreshAllCards() {
        // Order matters here. updateSecurityIcon may set currentState to 1, and updateBoostIcon
        // sets scanCount, before updateCardsForState and openBoost use them.
        updateSecurityIcon();
        updateJunkIcon();
        updateBoostIcon();
        refreshNewAppsCard();
        refreshAppScanCard();
        updateCardsForState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BoostCountUpdatedEvent event) {
        // The subscriber is already on the main thread. Posting again defers the repaint until the
        // current dispatch has finished.
        ThreadUtils.postOnMain(new Runnable() {
            @Override
            public void run() {
                boostPromoValue = PrefsStore.getInt("CAN_BOOST_PROMOTION", 0);
                // Only the state 2 header shows the promo value, and only while a boost is due, so
                // other states keep their text.
                if (currentState == 2 && BoostAnimationActivity.isBoostDue()) {
                    findView(TextView.class, R.id.od).setText(String.format(ResourceHelper.getString(R.string.l3), FileSizeFormatter.formatPercent(FileSizeFormatter.formatNumber(boostPromoValue))));
                }
            }
        });

    }

    private void updateCardsForState() {
        // Repaints the header on resume for the state already stored. Within each state, the
        // branch where nothing is pending swaps to drawable h_, background b_ and color bz, and
        // sets needAnimation. State -1 has no branch here.
        boolean needAnimation = false;
        if (currentState == 2) {
            if (BoostAnimationActivity.isBoostDue()) {
                findView(ImageView.class, R.id.dm).setImageResource(R.drawable.ha);
                findView(ImageView.class, R.id.e1).setImageResource(R.drawable.h5);
                findView(TextView.class, R.id.ng).setText(ResourceHelper.getString(R.string.kf));
                findView(TextView.class, R.id.ng).setTextColor(ResourceHelper.getColor(R.color.ft));
                findView(LinearLayout.class, R.id.g0).setBackground(ResourceHelper.getDrawable(R.drawable.at));
                findView(TextView.class, R.id.od).setTextColor(ResourceHelper.getColor(R.color.main_text));
                findView(TextView.class, R.id.od).setText(String.format(ResourceHelper.getString(R.string.l3), FileSizeFormatter.formatPercent(FileSizeFormatter.formatNumber(boostPromoValue))));
            } else {
                findView(ImageView.class, R.id.dm).setImageResource(R.drawable.h_);
                findView(ImageView.class, R.id.e1).setImageResource(R.drawable.h3);
                findView(TextView.class, R.id.od).setText(ResourceHelper.getString(R.string.l1));
                findView(LinearLayout.class, R.id.g0).setBackground(ResourceHelper.getDrawable(R.drawable.b_));
                findView(TextView.class, R.id.ng).setText(ResourceHelper.getString(R.string.kf));
                findView(TextView.class, R.id.ng).setTextColor(ResourceHelper.getColor(R.color.bz));
                findView(TextView.class, R.id.od).setTextColor(ResourceHelper.getColor(R.color.bz));
                needAnimation = true;
            }
        } else if (currentState == 1) {
            if (ProtectionRotator.hasSecurityThreat()) {
                findView(ImageView.class, R.id.dm).setImageResource(R.drawable.ha);
                findView(ImageView.class, R.id.e1).setImageResource(R.drawable.hx);

                securityState = SecurityStatusManager.getInstance().getStatus();
                findView(TextView.class, R.id.od).setText(SecurityStatusManager.getInstance().getStatusTitle(securityState, true));
                findView(TextView.class, R.id.ng).setText(SecurityStatusManager.getInstance().getStatusSummary(securityState));
                findView(TextView.class, R.id.ng).setTextColor(ResourceHelper.getColor(R.color.ft));
                findView(LinearLayout.class, R.id.g0).setBackground(ResourceHelper.getDrawable(R.drawable.at));
                findView(TextView.class, R.id.od).setTextColor(ResourceHelper.getColor(R.color.main_text));

            } else {
                findView(ImageView.class, R.id.dm).setImageResource(R.drawable.h_);
                findView(ImageView.class, R.id.e1).setImageResource(R.drawable.hw);
                findView(TextView.class, R.id.od).setText(ResourceHelper.getString(R.string.ab));
                findView(LinearLayout.class, R.id.g0).setBackground(ResourceHelper.getDrawable(R.drawable.b_));
                findView(TextView.class, R.id.ng).setText(ResourceHelper.getString(R.string.c0));
                findView(TextView.class, R.id.ng).setTextColor(ResourceHelper.getColor(R.color.bz));
                findView(TextView.class, R.id.od).setTextColor(ResourceHelper.getColor(R.color.bz));
                needAnimation = true;
            }
        } else if (currentState == 3) {
            long junkSize = JunkScanReminder.getInstance().getPendingJunkSize();
            // When junk is not empty and the size is 0, nothing here changes, so the header keeps
            // the text updateMainCards gave it.
            if (JunkState.getInstance().getJunkLevel() == JunkState.JunkLevel.JUNK_EMPTY) {
                findView(ImageView.class, R.id.dm).setImageResource(R.drawable.h_);
                findView(ImageView.class, R.id.e1).setImageResource(R.drawable.hb);
                findView(TextView.class, R.id.od).setText(ResourceHelper.getString(R.string.l1));
                findView(TextView.class, R.id.od).setTextColor(ResourceHelper.getColor(R.color.bz));
                findView(LinearLayout.class, R.id.g0).setBackground(ResourceHelper.getDrawable(R.drawable.b_));
                findView(TextView.class, R.id.ng).setText(ResourceHelper.getString(R.string.d0));
                findView(TextView.class, R.id.ng).setTextColor(ResourceHelper.getColor(R.color.bz));
                needAnimation = true;
            } else {
                if (junkSize != 0) {
                    Spanned text = Html.fromHtml(String.format(ResourceHelper.getString(R.string.kt),
                            FileSizeFormatter.formatFileSize(ApplicationEx.getInstance(), junkSize, true, new String[0]) + "+"));
                    findView(TextView.class, R.id.od).setText(text);
                }
            }

        }

        // Stopping the pulse resets e1's alpha to 1. The rotation is rebuilt only if one was
        // created before, which updateMainCards always does in onCreate.
        if (needAnimation) {
            stopPulseAnimation();
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                findView(ImageView.class, R.id.dm).clearAnimation();
                rotateAnimator = createRotation(findView(ImageView.class, R.id.dm), 2000);
                rotateAnimator.start();
            }
        }

    }

    private void addSimpleCard(int cardId, int iconResId, int textResId) {
        // Inflating with a null parent drops the layout's root params, so cardLayoutParams
        // supplies them. Setting the id lets a later call find the card and update it in place
        // instead of adding a duplicate.
        View existingCard = findViewById(cardId);
        if (existingCard == null) {
            View newCard = LayoutInflater.from(this).inflate(R.layout.c3, null);
            ((ImageView)newCard.findViewById(R.id.cx)).setImageResource(iconResId);
            ((TextView)newCard.findViewById(R.id.n1)).setText(textResId);
            newCard.setId(cardId);
            newCard.setLayoutParams(cardLayoutParams);
            cardContainer.addView(newCard, cardContainer.getChildCount());
        } else {
            ((ImageView)findViewById(cardId).findViewById(R.id.cx)).setImageResource(iconResId);
            ((TextView)findViewById(cardId).findViewById(R.id.n1)).setText(textResId);
        }
    }

    private void addLabeledCard(int cardId, int iconResId, int titleResId, int descResId) {
        View existingCard = findViewById(cardId);
        if (existingCard == null) {
            // Only icon and title are set here. Card jf's n0 text is written later by
            // refreshNewAppsCard.
            View newCard = LayoutInflater.from(this).inflate(R.layout.aq, null);
            ((ImageView)newCard.findViewById(R.id.cx)).setImageResource(iconResId);
            ((TextView)newCard.findViewById(R.id.n1)).setText(titleResId);

            newCard.setId(cardId);
            newCard.setLayoutParams(cardLayoutParams);
            cardContainer.addView(newCard, cardContainer.getChildCount());
        } else {
            ((ImageView)findViewById(cardId).findViewById(R.id.cx)).setImageResource(iconResId);
            ((TextView)findViewById(cardId).findViewById(R.id.n1)).setText(titleResId);
        }
    }

    private void addValueCard(int cardId, int iconResId, int titleResId, int descTemplateResId, int valueResId) {
        // The text of valueResId fills the template's slot. For example, R.string.o2 placed into
        // R.string.mf is then parsed as HTML.
        String description = ResourceHelper.getString(valueResId);
        View existingCard = findViewById(cardId);
        if (existingCard == null) {
            View newCard = LayoutInflater.from(this).inflate(R.layout.aq, null);
            ((ImageView)newCard.findViewById(R.id.cx)).setImageResource(iconResId);
            ((TextView)newCard.findViewById(R.id.n1)).setText(titleResId);
            ((TextView)newCard.findViewById(R.id.n0)).setText(Html.fromHtml(String.format(ResourceHelper.getString(descTemplateResId), description)));

            newCard.setId(cardId);
            newCard.setLayoutParams(cardLayoutParams);
            cardContainer.addView(newCard, cardContainer.getChildCount());
        } else {
            ((ImageView)findViewById(cardId).findViewById(R.id.cx)).setImageResource(iconResId);
            ((TextView)findViewById(cardId).findViewById(R.id.n1)).setText(titleResId);
            // On update, the o3 text goes into template R.string.mg as plain text, and any other
            // value goes into descTemplateResId parsed as HTML. A newly built card always uses
            // descTemplateResId.
            if (description.equals(ResourceHelper.getString(R.string.o3))) {
                ((TextView)findViewById(cardId).findViewById(R.id.n0)).setText(String.format(ResourceHelper.getString(R.string.mg), description));
            } else {
                ((TextView)findViewById(cardId).findViewById(R.id.n0)).setText(Html.fromHtml(String.format(ResourceHelper.getString(descTemplateResId), description)));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset here so the junk screen can be opened again after the user returns from it.
        canOpenJunkClean = true;
        EventBus.getDefault().post(new MainResumeEvent());
        refreshAllCards();
    }

    private void updateSecurityIcon() {
        securityState = SecurityStatusManager.getInstance().getStatus();

        // Only SECURITY_HAS_PROBLEM changes currentState, forcing it to 1. The other listed
        // statuses just choose the icon, and any unlisted status leaves both alone.
        switch (securityState) {
            case SECURITY_HAS_PROBLEM:
                findView(ImageView.class, R.id.ez).setImageResource(R.drawable.hx);
                currentState = 1;
                break;
            case SECURITY_HAS_UN_SCANNED_APP:
            case SECURITY_LONG_TIME_NO_SCAN:
            case SECURITY_NEVER_SCAN:
                findView(ImageView.class, R.id.ez).setImageResource(R.drawable.hx);
                break;
            case SECURITY_SAFE:
                findView(ImageView.class, R.id.ez).setImageResource(R.drawable.hv);
                break;
            default:
                break;
        }
    }

    private ObjectAnimator createRotation(View target, long duration) {
        // Turns the view through the property named by that constant from 0 to 360, forever, at
        // constant speed, one turn every duration ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, EncryptedStrings.encryptedString104, new float[] {0f, 360f});
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        return animator;
    }

    private void startPulseAnimation() {
        // Only one pulse exists at a time. stopPulseAnimation sets this to null so the next call
        // builds a fresh one.
        if (alphaAnimator == null) {
            alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    findView(ImageView.class, R.id.e1).setAlpha(value);
                }
            });
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // REVERSE makes e1 fade 1 to 0 over 1000 ms, then back to 1, with no end.
            alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            alphaAnimator.setDuration(1000);
            alphaAnimator.start();
        }
    }

    private void stopPulseAnimation() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        // Resets alpha so e1 is not left part-faded where the pulse was cancelled.
        findView(ImageView.class, R.id.e1).setAlpha(1f);
        findView(ImageView.class, R.id.e1).clearAnimation();
    }

    private void refreshNewAppsCard() {
        // When a scan is due, the unscanned list is fetched on a worker thread and the card and
        // newApps are updated back on the main thread. Otherwise both are reset at once.
        if (AppScanActivity.isScanDue()) {
            ThreadUtils.execute(new PrefixedTask(NewMainActivity.this.getClass().getSimpleName() + "->") {
                @Override
                public void doWork() {
                    final ArrayList<SessionRecord> list = AppScanManager.getInstance().getUnscannedApps();
                    ThreadUtils.postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            newApps.clear();
                            newApps.addAll(list);
                            // A nonzero count fills template R.string.md as HTML. An empty list
                            // restores the default R.string.lu text.
                            if (list.size() > 0) {
                                ((TextView)findViewById(R.id.jf).findViewById(R.id.n0))
                                        .setText(Html.fromHtml( String.format(ResourceHelper.getString(R.string.md), FileSizeFormatter.formatNumber(list.size()))));
                            } else {
                                ((TextView)findViewById(R.id.jf).findViewById(R.id.n0)).setText(ResourceHelper.getString(R.string.lu));
                            }
                        }
                    });
                }
            });
        } else {
            ((TextView)findViewById(R.id.jf).findViewById(R.id.n0)).setText(ResourceHelper.getString(R.string.lu));
            newApps.clear();
        }
    }

    // 更新垃圾清理图标
    private void updateJunkIcon() {
        long junkSize = JunkScanReminder.getInstance().getPendingJunkSize();
        // JUNK_EMPTY shows hb. Any other level shows hk, whatever the pending size.
        if (JunkState.getInstance().getJunkLevel() == JunkState.JunkLevel.JUNK_EMPTY) {
            findView(ImageView.class, R.id.dr).setImageResource(R.drawable.hb);
        } else {
            if (junkSize == 0) {
                findView(ImageView.class, R.id.dr).setImageResource(R.drawable.hk);
            } else {
                findView(ImageView.class, R.id.dr).setImageResource(R.drawable.hk);
            }
        }
    }

    private void setClickListeners() {
        // Every id here is dispatched through onClick. The card ids work because setupCards has
        // already added those cards.
        setClickListeners(new int[]{
                R.id.hh,
                R.id.gd,
                R.id.gk,
                R.id.g0,
                R.id.jf,
                R.id.ji,
                R.id.jg,
                R.id.jj,
                R.id.je,
                R.id.f1
        }, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f1:
                iumasa.start(this);
                break;
            case R.id.g0:
                // The header tap follows currentState. Boost goes to state 2, junk clean to 3, and
                // the detail screen to 1 and -1. Any other value does nothing.
                if (currentState == 2) {
                    openBoost();
                } else if (currentState == 3) {
                    // Clearing the flag blocks a second launch until onResume sets it again.
                    if (canOpenJunkClean) {
                        startActivity(new Intent(this, MireRiaActivity.class));
                        canOpenJunkClean = false;
                    }
                } else if (currentState == 1) {
                    openDetailScreen(EncryptedStrings.SCAN_TYPE_MAIN);
                } else if (currentState == -1) {
                    openDetailScreen(EncryptedStrings.SCAN_TYPE_MAIN);
                }
                break;
            case R.id.gd:
                openBoost();
                break;
            case R.id.hh:
                openDetailScreen(EncryptedStrings.SCAN_TYPE_MAIN);
                break;
            case R.id.gk:
                if (canOpenJunkClean) {
                    startActivity(new Intent(this, MireRiaActivity.class));
                    canOpenJunkClean = false;
                }
                break;
            case R.id.je:
                // 跳转到应用管理
                Intent appManagerIntent = new Intent(this, AppManagerActivity.class);
                appManagerIntent.putExtra(EncryptedStrings.EXTRA_FROM, EncryptedStrings.FROM_MAIN);
                startActivity(appManagerIntent);
                break;
            case R.id.jj:
                Intent gameBoostIntent = new Intent(this, GameBoostActivity.class);
                gameBoostIntent.putExtra(EncryptedStrings.EXTRA_FROM, EncryptedStrings.FROM_MAIN);
                startActivity(gameBoostIntent);
                break;
            case R.id.ji:
                AppScanActivity.launch(this, EncryptedStrings.FROM_MAIN);
                break;
            case R.id.jf:
                final Intent appScanIntent = IntentUtils.createIntent(this, AppScanActivity.class);
                // Sent under the same extra key that loadUnscannedApps reads from this activity's
                // own intent.
                appScanIntent.putExtra(EncryptedStrings.encryptedString53, newApps);
                startActivity(appScanIntent);
                break;
            case R.id.jg:
                Intent bigFileIntent = new Intent(this, BigFileMainActivity.class);
                bigFileIntent.putExtra(EncryptedStrings.EXTRA_FROM, EncryptedStrings.FROM_MAIN);
                startActivity(bigFileIntent);
                break;
            default:
                break;
        }
    }

    private void openBoost() {
        // The scanCount from updateBoostIcon is saved only when a boost is due. boostPromoValue is
        // always passed to the boost screen.
        if (BoostAnimationActivity.isBoostDue()) {
            PrefsStore.putInt("", scanCount);
        }
        final Intent boostIntent = IntentUtils.createIntent(this, BoostAnimationActivity.class);
        boostIntent.putExtra(EncryptedStrings.encryptedString183, boostPromoValue);
        startActivity(boostIntent);
    }

    public void openDetailScreen(final String scanType) {
        // With no app info recorded it opens ScanProgressActivity with source 16 and a custom
        // transition, otherwise CleanListActivity. Either launch happens 200 ms later on the main
        // thread.
        if (SecurityStatusManager.getInstance().getAppInfoCount() == 0) {
            final Intent scanIntent = IntentUtils.createIntentWithExtra(this, ScanProgressActivity.class, scanType);
            scanIntent.putExtra(EncryptedStrings.EXTRA_SCAN_SOURCE, 16);
            ThreadUtils.postOnMainDelayed(200, new Runnable() {
                @Override
                public void run() {
                    startActivity(scanIntent);
                    overridePendingTransition(R.anim.l, R.anim.m);
                }
            });
        } else {
            final Intent cleanListIntent = IntentUtils.createIntentWithExtra(this, CleanListActivity.class, scanType);
            cleanListIntent.putExtra(EncryptedStrings.EXTRA_FROM, EncryptedStrings.FROM_MAIN_SCAN);
            ThreadUtils.postOnMainDelayed(200, new Runnable() {
                @Override
                public void run() {
                    startActivity(cleanListIntent);
                }
            });
        }
    }

    private void updateBoostIcon() {
        // Refreshed on every resume so openBoost saves the latest value. The icon is h5 when a
        // boost is due and h3 otherwise.
        scanCount = RandomDelayProvider.getInstance().getRefreshInterval();
        if (!BoostAnimationActivity.isBoostDue()) {
            findView(ImageView.class, R.id.di).setImageResource(R.drawable.h3);
        } else {
            findView(ImageView.class, R.id.di).setImageResource(R.drawable.h5);
        }
    }

    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        // Both the prompt dialog's confirm and the back-press exit come through here, so each one
        // adds one to the prefs counter after the base behavior.
        super.finishOrOpenMain(finishOnly);
        PrefsStore.incrementCounter("");
    }

    private void showDelayedToast(long delayMillis) {
        // The toast is scheduled only when the stored flag is true. It is posted after delayMillis
        // through ToastUtils rather than the activity.
        boolean showToast = PrefsStore.getBoolean("", false);
        if (showToast) {
            ThreadUtils.postOnMainDelayed(delayMillis, new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showResToast(R.string.kq, Toast.LENGTH_LONG);
                }
            });
        }
    }

    private ArrayList<SessionRecord> loadUnscannedApps() {
        final Intent intent = getIntent();
        // A non-empty list passed in the launching intent wins. A missing or empty one falls back
        // to AppScanManager.
        ArrayList<SessionRecord> apps = (ArrayList<SessionRecord>) intent.getSerializableExtra(EncryptedStrings.encryptedString53);
        if (apps == null || apps.size() <= 0) {
            apps = AppScanManager.getInstance().getUnscannedApps();
        }
        // Copies into the existing field under its own lock and returns that same list, so callers
        // that assign the result keep one shared object.
        synchronized (unscannedApps) {
            unscannedApps.clear();
            unscannedApps.addAll(apps);
        }
        return unscannedApps;
    }
}
