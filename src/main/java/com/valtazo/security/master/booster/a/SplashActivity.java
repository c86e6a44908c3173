/*
 * Runs a splash screen that animates a logo in and then away while a native ad loads in the
 * background, and then reveals the result text, a banner ad and any cached interstitial. Two
 * asynchronous paths meet through the bit flags in stepFlags. The ad callbacks record that the ad
 * loaded (0x2) or that its last source failed (0x4), and the logo animation records that it
 * finished (0x8), so whichever path completes second shows the banner. The static isActive flag is
 * raised in onCreate and lowered through clearActive, either when a DeactivateEvent is posted or
 * when finishOrOpenMain runs.
 */
package com.valtazo.security.master.booster.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.ads.AdConfig;
import com.valtazo.security.master.booster.ads.AdEventListener;
import com.valtazo.security.master.booster.animation.AnimatorListeners.AnimatorEndListener;
import com.valtazo.security.master.booster.animation.ScaleAnimatorFactory;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.data.DeactivateEvent;
import com.valtazo.security.master.booster.data.ResultTypes.ResultPageConfig;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.DeviceUtils;
import com.valtazo.security.master.booster.util.FlagUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.mopub.ads.api.AdIntegrationAdType;
import com.mopub.ads.api.AdIntegrationUtil;
import com.mopub.ads.api.base.AdException;
import com.mopub.ads.api.general.AdDataContainer;
import com.mopub.ads.api.general.AdIntegrationView;
import com.mopub.ads.api.interstitial.sequence.AdIntegrationSequenceInterstitialLoader;
import com.mopub.ads.api.interstitial.sequence.SequenceLoaderContainer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends BaseAdActivity {
    /**
     * Static, so other classes can read it. Set true in onCreate and reset only through
     * clearActive.
     */
    public static boolean isActive;

    /**
     * Progress bits, starting at 1: 0x2 means the ad loaded, 0x4 means the last ad source failed,
     * 0x8 means the logo exit animation ended.
     */
    private AtomicInteger stepFlags = new AtomicInteger(1);
    /**
     * adClicked keeps the banner from sliding in after the user has already clicked the ad.
     * adClickPending lasts until the next onResume, where it starts the back-press cooldown.
     */
    private boolean adClicked;
    private boolean adClickPending;

    private ScaleAnimatorFactory scaleAnimatorFactory = new ScaleAnimatorFactory();
    /**
     * Both gate onBackPressed: backEnabled is false during the 2-second cooldown after an ad
     * click, and animating is true from logo entry until the exit fade ends.
     */
    private AtomicBoolean backEnabled = new AtomicBoolean(true);
    private AtomicBoolean animating = new AtomicBoolean(false);
    private ResultPageConfig resultConfig = new ResultPageConfig();//never null

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2);
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isActive = true;
        // Must run before setupTexts and loadAd, which read the title, message and ad keys from
        // resultConfig.
        readExtras();
        setupTexts();
        loadAd();
        // The logo starts 100 ms after creation. With the 1000 ms scale-in, the 1200 ms pause and
        // the 1000 ms exit, the content appears about 3.3 s later.
        ThreadUtils.postOnMainDelayed(100, new Runnable() {
            @Override
            public void run() {
                animateLogoIn();
            }
        });
    }

    // clears the active flag when this event is posted
    @Subscribe
    public void onEventMainThread(DeactivateEvent evt) {
        clearActive();
    }

    /**
     * Scales logo gj from 0 to full size over 1000 ms. Setting animating first blocks back presses
     * until the exit animation in animateLogoUp clears it.
     */
    private void animateLogoIn() {
        animating.set(true);
        scaleAnimatorFactory.createScaleAnimator(findViewById(R.id.gj), 0f, 1f, 1000, new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                findViewById(R.id.dn).setVisibility(View.VISIBLE);
                findViewById(R.id.dw).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Holds the full-size logo for 1200 ms before it leaves.
                ThreadUtils.postOnMainDelayed(1200, new Runnable() {
                    @Override
                    public void run() {
                        animateLogoUp();
                    }
                });
            }
        }).start();
    }

    private void animateLogoUp() {
        // Moves the logo from its current y to 50 dp above the top edge while it fades out and
        // grows to 1.4 times its size, with all four animations lasting 1000 ms. The property
        // names come from EncryptedStrings.
        final ObjectAnimator moveUp = ObjectAnimator.ofFloat(findViewById(R.id.gj), "y",
                findViewById(R.id.gj).getY(), -DeviceUtils.dpToPx(50));
        final ValueAnimator fadeAnimator = ObjectAnimator.ofFloat(findViewById(R.id.gj), EncryptedStrings.encryptedString52, 1f, 0f);
        final ObjectAnimator zoomoutX = ObjectAnimator.ofFloat(findViewById(R.id.gj), EncryptedStrings.encryptedString113, 1f, 1.4f);
        final ObjectAnimator zoomoutY = ObjectAnimator.ofFloat(findViewById(R.id.gj), EncryptedStrings.encryptedString140, 1f, 1.4f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.play(fadeAnimator).with(zoomoutY).with(zoomoutX).with(moveUp);
        set.start();

        // Attached after start, which still works because the end comes 1000 ms later. All four
        // animators share the set's duration, so the fade's end marks the end of the whole exit.
        fadeAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                findViewById(R.id.gj).setVisibility(View.GONE);
                findViewById(R.id.hn).setVisibility(View.VISIBLE);
                animating.set(false);
                // If the ad already loaded, the banner is shown here; if the ad loads later,
                // onAdLoaded sees 0x8 and shows it itself. The 0x4 branch does nothing.
                if (FlagUtils.hasFlag(stepFlags.get(), 0x2)) {
                    showAdBanner();
                } else if (FlagUtils.hasFlag(stepFlags.get(), 0x4)) {

                }
                // Set after the check above, so any onAdLoaded from this point on shows the banner
                // directly.
                stepFlags.set(stepFlags.get() | 0x8);
                setAppLocale();
                showInterstitial();
            }
        });
    }

    private void showAdBanner() {
        // Skipped once the ad was clicked, so the banner is not animated back into view.
        if (!adClicked) {
            findViewById(R.id.qb).setVisibility(View.VISIBLE);
            // Slides qb up from an offset equal to its measured height to 0 while fading it in,
            // over 1000 ms.
            ObjectAnimator translate = ObjectAnimator.ofFloat(findViewById(R.id.qb), EncryptedStrings.encryptedString138,
                    findViewById(R.id.qb).getMeasuredHeight(), 0);
            ValueAnimator fadeAnimator = ObjectAnimator.ofFloat(findViewById(R.id.qb), EncryptedStrings.encryptedString52, 0f, 1f);

            AnimatorSet set = new AnimatorSet();
            set.setDuration(1000);
            set.play(fadeAnimator).with(translate);
            set.start();
            fadeAnimator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        }
    }

    private void loadAd() {
        adView = findViewById(R.id.q8);
        // Placement and keys come from resultConfig. The overrides pick the Facebook layout by
        // largeLayout, use one AdMob layout, and set a 32 dp horizontal margin for banner width.
        adView.setup(this, new AdConfig(resultConfig.placementId, resultConfig.facebookKey, resultConfig.admobKey, resultConfig.bannerKey) {
            @Override
            public int getAdLayoutResId(String adType) {
                if (AdIntegrationUtil.checkAdType(adType, AdIntegrationAdType.AD_FACEBOOK)) {
                    return largeLayout ? R.layout.bk : R.layout.bm;
                }
                if (AdIntegrationUtil.checkAdType(adType, AdIntegrationAdType.AD_ADMOB)) {
                    return R.layout.bc;
                }
                return super.getAdLayoutResId(adType);
            }

            @Override
            public int getAdContainerSpaceX() {
                return DeviceUtils.dpToPx(32);
            }
        }, new AdEventListener() {
            @Override
            public void onAdLoadFail(AdException ex) {
                // Only the failure of the final source in the priority chain is recorded. Earlier
                // failures move on to the next source.
                if (ex.isLastIndex()) {
                    stepFlags.set(stepFlags.get() | 0x4);
                }
            }

            @Override
            public void onAdLoaded(AdDataContainer container) {
                stepFlags.set(stepFlags.get() | 0x2);
                // Shows the banner only if the logo animation has already finished; otherwise the
                // animation's end handler shows it.
                if (!FlagUtils.hasFlag(stepFlags.get(), 0x10) && FlagUtils.hasFlag(stepFlags.get(), 0x8)) {
                    showAdBanner();
                }
            }

            @Override
            public void onAdClicked(String adType) {
                adClicked = true;
                adClickPending = true;
            }
        });
        adView.refresh(true);
    }

    private void setupTexts() {
        setHeaderTitle(R.string.a5);
        findView(TextView.class, R.id.p6).setText(resultConfig.title);
        // The message is parsed as HTML, so markup in the config is rendered rather than shown as
        // text.
        findView(TextView.class, R.id.p5).setText(Html.fromHtml(resultConfig.message));//supports html
        findViewById(R.id.g8).setBackgroundColor(ResourceHelper.getColor(R.color.du));
    }

    private void readExtras() {
        // When the extra is absent, the default config stays in place and resultConfig remains
        // non-null.
        ResultPageConfig passedConfig = (ResultPageConfig) getIntent().getSerializableExtra(EncryptedStrings.encryptedString106);
        if (passedConfig != null) {
            resultConfig = passedConfig;
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while the logo animates and for 2 s after returning from an ad
        // click.
        if (!animating.get() && backEnabled.get()) {
            finishOrOpenMain(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration guard in onCreate. Closing adView releases the loaded ad.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (adView != null) {
            adView.close();
        }
    }

    private void clearActive() {
        // Resets the flag only while the activity is not finishing.
        if (!isFinishing()) {
            isActive = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume after an ad click disables back, for 2000 ms, until the scheduled
        // task turns it on again.
        if (adClickPending) {
            adClickPending = false;
            backEnabled.set(false);
            ThreadUtils.schedule(2000, new Runnable() {
                @Override
                public void run() {
                    backEnabled.set(true);
                }
            });
        }
    }

    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        // The argument is ignored; the base method is always called with false.
        super.finishOrOpenMain(false);
        clearActive();
    }

    private void showInterstitial() {
        // Shows the interstitial cached under resultConfig.adId if one exists, and does nothing
        // otherwise.
        if (resultConfig != null) {
            SequenceLoaderContainer cachedAd = AdIntegrationSequenceInterstitialLoader.getCachedAd(resultConfig.adId);
            if (cachedAd != null) {
                cachedAd.getData().showAd(null, false);
            }
        }
    }
}
