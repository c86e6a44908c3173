/*
 * Runs a timed splash screen whose texts and images all come from DescriptionStore, with a fade-in
 * on one image and a zoom on an overlay image. After six seconds both images fade out and a third
 * image fades in beside a generated number. onCreate leaves through exitWithReason with Tier.D
 * when AdController is not initialized. Otherwise it builds layout la1, runs initViews and then
 * bindClickListeners, and records show times and a show count in PrefsStore. A revealed toggle
 * flips the SPLASH_ENABLED preference together with AdController's active flag for the same
 * destination, and the skip view ends the screen with Tier.B.
 */
package com.github.calroto.axis.callerid;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.calroto.axis.R;
import com.github.calroto.axis.task.Tier;
import com.github.calroto.axis.task.TaskRunner;
import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.monitor.DescriptionStore;
import com.github.calroto.axis.device.Dimens;
import com.github.calroto.axis.device.Constants;
import com.github.calroto.axis.device.PrefsStore;
import com.github.calroto.axis.base.TimeoutActivity;
import com.github.calroto.axis.screen.Destination;

import java.util.Random;

public class SplashActivity extends TimeoutActivity implements View.OnClickListener {

    private RelativeLayout panelLayout;
    private ImageView overlayImage;
    private ImageView splashImage;
    private TextView loadingDots;
    private TextView timeText;
    /**
     * Kept as a field so fadeOutLogo can cancel it before starting a fade-out on the same image.
     */
    private AlphaAnimation fadeInAnimation;
    /**
     * Shared between initViews, which starts it with the zoom, and fadeOutOverlay, which adds a
     * fade to it and restarts it, so the zoom keeps running while the overlay fades.
     */
    private AnimationSet animationSet;
    private Animation zoomAnimation;
    /**
     * Counts CountDownTimer ticks and is never reset; its remainder after division by 3 picks the
     * dot string.
     */
    private int dotTick = 0;

    /**
     * Every findViewById here assumes la1 is already set, so this must run after setContentView.
     * The fields it assigns are later used by bindClickListeners and both fade methods.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.tv_xd1)).setText(DescriptionStore.getInstance().getDescription("dd5"));
        ((TextView) findViewById(R.id.tv_csdv)).setText(DescriptionStore.getInstance().getDescription("dd6"));
        ((TextView) findViewById(R.id.tv_mxxx)).setText(DescriptionStore.getInstance().getDescription("dd7"));
        ((TextView) findViewById(R.id.asdfasdf)).setText(DescriptionStore.getInstance().getDescription("aa1"));
        panelLayout = findViewById(R.id.ll_a1sf);
        overlayImage = findViewById(R.id.iv_ssss);
        splashImage = findViewById(R.id.iv_sasdf);
        timeText = findViewById(R.id.tv_seclivy);
        loadingDots = findViewById(R.id.tv_asdf12v);

        Glide.with(this).load(DescriptionStore.getInstance().getDescription("r7")).into((ImageView) findViewById(R.id.iv_ivsa));
        Glide.with(this).load(DescriptionStore.getInstance().getDescription("r8")).into(splashImage);

        findViewById(R.id.ll_rr1).setBackground(getResources().getDrawable(R.drawable.b3));
        findViewById(R.id.sss_1).setBackground(getResources().getDrawable(R.drawable.c33));
        findViewById(R.id.sss_22).setBackground(getResources().getDrawable(R.drawable.s12_c13));
        findViewById(R.id.iv_ssss).setBackground(getResources().getDrawable(R.drawable.c16));
        findViewById(R.id.laxxxliv).setBackground(getResources().getDrawable(R.drawable.b4));


        fadeInAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.ba1);
        splashImage.startAnimation(fadeInAnimation);
        // Passing true makes the set's LinearInterpolator apply to every child, including the fade
        // that fadeOutOverlay adds later.
        animationSet = new AnimationSet(true);
        LinearInterpolator interpolator = new LinearInterpolator();
        zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.s1);
        animationSet.setInterpolator(interpolator);
        animationSet.addAnimation(zoomAnimation);
        overlayImage.startAnimation(animationSet);

        findViewById(R.id.rl_cdvdv).setOnClickListener(this);
        timeText.setText(DescriptionStore.getInstance().getDescription("dd8"));

        // Ticks every 500 ms for 6000 ms, and dotTick cycles the text: 1 gives ".", 2 gives "..",
        // 3 gives "...", and 4 starts over with ".". When the timer finishes, the dots are hidden.
        new CountDownTimer(6000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                dotTick++;
                switch (dotTick % 3) {
                    case 0:
                        loadingDots.setText("...");
                        break;
                    case 1:
                        loadingDots.setText(".");
                        break;
                    case 2:
                        loadingDots.setText("..");
                        break;
                }
            }
            @Override
            public void onFinish() {
                loadingDots.setVisibility(View.GONE);
            }
        }.start();

        // Uses the same 6000 ms as the timer, so the fades begin about when the dots disappear,
        // and the overlay fade starts before the logo fade.
        TaskRunner.postToMainDelayed(6000, new Runnable() {
            @Override
            public void run() {
                fadeOutOverlay();
                fadeOutLogo();
            }
        });

        // Both values come from the placement config for this destination. skipDelay goes straight to
        // postToMainDelayed, so it is in milliseconds.
        int skipDelay = AdController.getInstance().getPlacementConfig(destination).closeDelay;
        int chance = AdController.getInstance().getPlacementConfig(destination).closeDelayPercent;

        // With the configured percentage chance, the skip button is hidden until the delay passes
        if (Math.random() * 100 < chance) {
            // Math.random()*100 lies in [0,100). A chance of 0 or less never hides the view, 100
            // or more always does, and 30 hides it in about three runs out of ten.
            findViewById(R.id.rl_cdvdv).setVisibility(View.GONE);
            // Hiding the view does not detach the click listener set earlier, and this runnable
            // simply makes the view visible again after skipDelay.
            TaskRunner.postToMainDelayed(skipDelay, new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.rl_cdvdv).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Reads panelLayout, which initViews assigns, so this must be called after initViews.
     */
    private void bindClickListeners() {

        // This tap only reveals the toggle view; the view is hidden again by its own tap or by a
        // tap on ll_r1.
        panelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.laxxxliv).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.laxxxliv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing key reads as enabled, so the first tap always disables. SPLASH_DISABLED_TIME
                // is written only when disabling, and re-enabling leaves the old timestamp in
                // place.
                if (PrefsStore.getBoolean(SplashActivity.this, Constants.SPLASH_ENABLED, true)) {
                    PrefsStore.putBoolean(SplashActivity.this, Constants.SPLASH_ENABLED, false);
                    ((TextView) findViewById(R.id.asdfasdf)).setText(DescriptionStore.getInstance().getDescription("aa2"));
                    // In each branch, AdController's active flag for this destination is set to
                    // match the preference being written.
                    AdController.getInstance().setActive(destination, false);
                    PrefsStore.putLong(SplashActivity.this, Constants.SPLASH_DISABLED_TIME, System.currentTimeMillis());
                } else {
                    ((TextView) findViewById(R.id.asdfasdf)).setText(DescriptionStore.getInstance().getDescription("aa1"));
                    AdController.getInstance().setActive(destination, true);
                    PrefsStore.putBoolean(SplashActivity.this, Constants.SPLASH_ENABLED, true);
                }

                // Both branches hide the toggle afterwards, so each reveal allows one flip.
                findViewById(R.id.laxxxliv).setVisibility(View.GONE);
            }
        });

        // Dismisses the toggle without touching the preference or AdController.
        findViewById(R.id.ll_r1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.laxxxliv).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.laxxxliv).setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Fades splashImage out and, on end, loads the f16 image into it, fades it in with a1 and
     * fills timeText. The isFinishing check skips these view updates when the activity is closing
     * during the fade.
     */
    private void fadeOutLogo() {
        fadeInAnimation.cancel();
        AlphaAnimation fadeOutLogo = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.b1);
        splashImage.startAnimation(fadeOutLogo);
        fadeOutLogo.setAnimationListener(new Animation.AnimationListener() {
            @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isFinishing()) {
                    Glide.with(SplashActivity.this).load(DescriptionStore.getInstance().getDescription("f16")).into(splashImage);

                    AlphaAnimation fadeInSlogan = (AlphaAnimation) AnimationUtils.loadAnimation(SplashActivity.this, R.anim.a1);
                    splashImage.startAnimation(fadeInSlogan);
                    // nextInt(40) returns 0 to 39, so randomNum is 20 to 59; a draw of 17 gives
                    // 37.
                    int randomNum = new Random().nextInt(40) + 20;
                    // The dd9 text is used as a format string receiving one int argument.
                    timeText.setText(String.format(DescriptionStore.getInstance().getDescription("dd9"), randomNum));
                }

            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Each call adds another child fade to the shared set, and the set is then restarted with the
     * zoom and the new fade playing together.
     */
    private void fadeOutOverlay() {
        AlphaAnimation fadeOut = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.ba2);
        animationSet.addAnimation(fadeOut);
        overlayImage.startAnimation(animationSet);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On the fade's end, hiding the overlay and cancelling the set stops the
                // still-running zoom as well.
                overlayImage.setVisibility(View.GONE);
                animationSet.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * In the shown code, only rl_cdvdv registers this activity as its listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_cdvdv) {
            // Once the activity is already finishing, a further tap does not call exitWithReason
            // again.
            if (!isFinishing()) {
                exitWithReason(this, Tier.B);
            }

        } else if (id == R.id.ll_r1) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // destination is set before anything else because both the initialization check's exit and the
        // placement lookups in initViews depend on it. When the controller is not initialized, the
        // early return skips the layout and every preference update below.
        destination = Destination.D;
        super.onCreate(savedInstanceState);
        if (!AdController.getInstance().isInitialized()) {
            exitWithReason(this, Tier.D);
            return;
        }
        // The layout must exist before the margin change and initViews, which both look views up
        // in it.
        setContentView(R.layout.la1);
        // The cast assumes ll_rr1 sits in a RelativeLayout. Margins of 40 dp at the top and 16 dp
        // on each side are converted to pixels with Dimens.dpToPx.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.ll_rr1).getLayoutParams();
        lp.topMargin = Dimens.dpToPx(this, 40);
        lp.leftMargin = Dimens.dpToPx(this, 16);
        lp.rightMargin = Dimens.dpToPx(this, 16);
        findViewById(R.id.ll_rr1).setLayoutParams(lp);

        initViews();
        bindClickListeners();

        // Both keys receive the current time; they come from two separate currentTimeMillis calls.
        PrefsStore.putLong(this, Constants.SPLASH_SHOW_TIME, System.currentTimeMillis());
        PrefsStore.putLong(this, Constants.SPLASH_LAST_SHOW_TIME, System.currentTimeMillis());

        // A missing count reads as 0, so the first show stores 1; the pre-increment stores the new
        // value.
        int count = PrefsStore.getInt(this, Constants.SPLASH_SHOW_COUNT, 0);
        PrefsStore.putInt(this, Constants.SPLASH_SHOW_COUNT, ++count);
    }

}
