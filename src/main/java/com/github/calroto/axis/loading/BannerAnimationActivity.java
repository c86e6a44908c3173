/*
 * Runs a timed loading screen: a banner image slides into a panel and wobbles there, five bubble
 * images fly across it one per second, and a percent label counts up for six seconds. onCreate
 * leaves at once with Tier.D when AdController is not initialized. Otherwise bindViews has to run
 * before setupListeners and slideInAndBounce, because both read the views it binds. After six
 * seconds the banner is nudged, slid out and replaced by a spinning reveal image, and the bubble
 * loop stops through the shared running flag and TaskRunner.cancel. A hidden panel lets the user
 * switch the loading screen's enabled pref and the placement's active state.
 */
package com.github.calroto.axis.loading;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.calroto.axis.R;
import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.base.TimeoutActivity;
import com.github.calroto.axis.log.ExceptionLogger;
import com.github.calroto.axis.screen.Destination;
import com.github.calroto.axis.task.TaskRunner;
import com.github.calroto.axis.task.Tier;
import com.github.calroto.axis.monitor.DescriptionStore;
import com.github.calroto.axis.device.Constants;
import com.github.calroto.axis.device.Dimens;
import com.github.calroto.axis.device.PrefsStore;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Also serves as the click listener for the close button; destination and exitWithReason are
 * inherited, not declared here.
 */
public class BannerAnimationActivity extends TimeoutActivity implements View.OnClickListener {
    private ImageView bubble5;
    private ImageView flyingImage;
    private ImageView revealImage;
    private RelativeLayout bubbleContainer;
    private TextView progressText;

    private AnimatorSet bounceAnimator;
    private CountDownTimer countdown;
    private ArrayList<View> bubbleViews;
    /**
     * panelHeight and usableWidth are pixel sizes set in slideInAndBounce and are zero until then;
     * every bubble and banner position is computed from them.
     */
    private int panelHeight;
    private int usableWidth;
    /**
     * Counts every bubble shown so far; taking it modulo the list size cycles through the slots 0
     * to 4.
     */
    private AtomicInteger bubbleIndex = new AtomicInteger(0);
    /**
     * Gates tickTask: set true in setupListeners, and false once the reveal starts or the activity
     * is destroyed.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Raised by one per countdown tick; 6000 ms at 60 ms per tick gives about 100 ticks, so the
     * label ends near 100%.
     */
    private int percent = 0;
    private ImageView bubble2;
    private ImageView bubble3;
    private ImageView bubble4;
    private ImageView bubble1;
    private RelativeLayout overlayLayout;

    private final int slot0 = 0;
    private final int slot1 = 1;
    private final int slot2 = 2;
    private final int slot3 = 3;
    private final int slot4 = 4;
    /**
     * TaskRunner calls this every 1000 ms, and it reposts to the main thread because it touches
     * views.
     */
    Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            TaskRunner.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (running.get()) {
                        // Take the bubble at the current index.
                        int index = bubbleIndex.getAndAdd(1) % bubbleViews.size();
                        final View currentView = bubbleViews.get(index);

                        // Make it visible before animating.
                        currentView.setVisibility(View.VISIBLE);
                        try {
                            //make the transition for the current bubble to fly in.
                            final FlyInAnimator animator = new FlyInAnimator(currentView, index);
                            animator.animatorSet.start();
                            //prepare it for reuse.
                            animator.animatorSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    animator.targetView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The bubble stays hidden until its slot comes round again
                                    // five ticks later.
                                    animator.targetView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });

                        } catch (Exception e) {
                            ExceptionLogger.log(e);
                        }
                    }
                }
            });

        }
    };


    /**
     * Ends the bubble one width past the left edge and moves it down as far as it travels
     * sideways, so the path is a 45-degree diagonal; for a width of 100, startX 500 and startY 0
     * this gives (-100, 600).
     */
    private int[] computeBubbleEnd(View view, int startY, int startX) {
        int endX = -view.getMeasuredWidth();
        int endY = startX + startY + view.getMeasuredWidth();
        return new int[]{endX, endY};

    }

    /**
     * Moves the banner image in (or out) of the panel and returns the started animation.
     */
    private AnimatorSet animateBanner(final boolean isSlideIn) {
        // The looping bounce is cancelled first, because its translation updates would otherwise
        // fight this move.
        if (bounceAnimator != null) bounceAnimator.cancel();
        flyingImage.setVisibility(View.VISIBLE);
        flyingImage.measure(0, 0);
        AnimatorSet bannerAnimatorSet = new AnimatorSet();
        int startY;
        int endY;
        int startX;
        int endX;
        if (isSlideIn) {
            // Slide-in starts at the bottom of the panel, half a panel height left of centre, and
            // ends at the panel centre less 32dp; with usableWidth 1000, panelHeight 600 and 32dp
            // = 96 px, it runs from (104, 600) to (404, 204).
            endX = (usableWidth / 2) - Dimens.dpToPx(this, 32);
            endY = panelHeight / 2 - Dimens.dpToPx(this, 32);
            startX = (usableWidth / 2) - Dimens.dpToPx(this, 32) - panelHeight / 2;
            startY = panelHeight;
            bannerAnimatorSet.setDuration(500L);
        } else {
            // Slide-out runs from wherever the image is now up to 32dp above the top, and half a
            // panel height right of centre, faster at 300 ms.
            endY = 0 - Dimens.dpToPx(this, 32);
            startX = (int) flyingImage.getX();
            endX = (usableWidth / 2) + (panelHeight / 2) - Dimens.dpToPx(this, 32);
            startY = (int) flyingImage.getY();
            bannerAnimatorSet.setDuration(300L);
        }
        // "X" and "Y" set absolute positions within the parent, so the start values apply whatever
        // translation is already present.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(flyingImage, "X", startX, endX);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(flyingImage, "Y", startY, endY);
        bannerAnimatorSet.play(moveX).with(moveY);
        bannerAnimatorSet.start();
        return bannerAnimatorSet;
    }


    /**
     * Fly-in animation for a single bubble; the slot index picks its start point and duration.
     */
    private class FlyInAnimator {
        private AnimatorSet animatorSet;
        /**
         * Only a default; every slot 0 to 4 sets its own duration.
         */
        private long duration = 1000;
        private int startY;
        private int endX;
        private int startX;
        private int endY;
        private View targetView;
        private int index;

        private FlyInAnimator(View targetView, int index) {
            this.targetView = targetView;
            this.index = index;
            prepareAnimation();
        }

        private void prepareAnimation() {
            // Each slot starts on the top edge at its own fraction of usableWidth (5/6, 3/7, 2/7,
            // 6/7, 8/7) and has its own duration (1000, 1000, 900, 1200, 1500 ms); slot 4's 8/7
            // starts past the right edge.
            switch (index) {

                case 0:
                    startY = 0;
                    startX = 5 * (usableWidth / 6);
                    int[] bubbleEnd = computeBubbleEnd(this.targetView, startY, startX);
                    endX = bubbleEnd[0];
                    endY = bubbleEnd[1];
                    duration = 1000;
                    break;
                case 1:
                    startX = usableWidth * 3 / 7;
                    startY = 0;
                    bubbleEnd = computeBubbleEnd(this.targetView, startY, startX);
                    endX = bubbleEnd[0];
                    endY = bubbleEnd[1];
                    duration = 1000;
                    break;
                case 2:
                    duration = 900;
                    startX = usableWidth * 2 / 7;
                    startY = 0;
                    bubbleEnd = computeBubbleEnd(this.targetView, startY, startX);
                    endX = bubbleEnd[0];
                    endY = bubbleEnd[1];
                    break;
                case 3:
                    duration = 1200;
                    startX = usableWidth * 6 / 7;
                    startY = 0;
                    bubbleEnd = computeBubbleEnd(this.targetView, startY, startX);
                    endX = bubbleEnd[0];
                    endY = bubbleEnd[1];
                    break;
                case 4:
                    startX = usableWidth * 8 / 7;
                    startY = 0;
                    bubbleEnd = computeBubbleEnd(this.targetView, startY, startX);
                    endX = bubbleEnd[0];
                    endY = bubbleEnd[1];
                    duration = 1500;
                    break;
            }
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration);
            // Bubbles move by translation offsets from their layout position, whereas the banner
            // moves by absolute X and Y.
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(this.targetView, "translationX", startX, endX);
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(this.targetView, "translationY", startY, endY);
            animatorSet.play(xAnimator).with(yAnimator);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate; it also keys the placement config and the setActive
        // calls later on.
        destination = Destination.A;
        super.onCreate(savedInstanceState);
        // Returning before setContentView means no views, timers or animations are ever created on
        // this path.
        if (!AdController.getInstance().isInitialized()) {
            exitWithReason(this, Tier.D);
            return;
        }
        setContentView(R.layout.lz2);
        bindViews();
        setupListeners();
        slideInAndBounce();
        // Stores the current time as both the shown and last-shown times, then raises the shown
        // counter by one.
        PrefsStore.putLong(this, Constants.LOADING_SHOWN_TIME, System.currentTimeMillis());
        PrefsStore.putLong(this, Constants.LOADING_LAST_SHOWN_TIME, System.currentTimeMillis());
        int count = PrefsStore.getInt(this, Constants.LOADING_SHOWN_COUNT, 0);
        PrefsStore.putInt(this, Constants.LOADING_SHOWN_COUNT, count + 1);

    }

    private void setupListeners() {
        // List order fixes each bubble's slot: bubble5 takes slot 0, bubble1 slot 1, and so on up
        // to bubble4 in slot 4.
        bubbleViews = new ArrayList<>();
        bubbleViews.add(bubble5);
        bubbleViews.add(bubble1);
        bubbleViews.add(bubble2);
        bubbleViews.add(bubble3);
        bubbleViews.add(bubble4);

        running.set(true);
        // The first tick comes at once, then one every 1000 ms until TaskRunner.cancel.
        TaskRunner.scheduleRepeating(0, 1000, tickTask);
        startCountdown();

        // Tapping the overlay shows the toggle panel; a tap on it or on ll_att hides it again.
        overlayLayout.setOnClickListener(v -> {
            findViewById(R.id.lttay).setVisibility(View.VISIBLE);
        });
        findViewById(R.id.lttay).setOnClickListener(v -> {

            // An unset pref counts as enabled; disabling also records DISABLED_TIME, which
            // re-enabling leaves as it is.
            if (PrefsStore.getBoolean(this, Constants.LOADING_ENABLED, true)) {
                PrefsStore.putBoolean(this, Constants.LOADING_ENABLED, false);
                ((TextView) findViewById(R.id.asdfasdf)).setText(DescriptionStore.getInstance().getDescription("aa2"));
                AdController.getInstance().setActive(destination, false);
                PrefsStore.putLong(this, Constants.DISABLED_TIME, System.currentTimeMillis());

            } else {
                ((TextView) findViewById(R.id.asdfasdf)).setText(DescriptionStore.getInstance().getDescription("aa1"));
                AdController.getInstance().setActive(destination, true);
                PrefsStore.putBoolean(this, Constants.LOADING_ENABLED, true);
            }
            findViewById(R.id.lttay).setVisibility(View.GONE);

        });

        findViewById(R.id.ll_att).setOnClickListener(v -> {
            if (findViewById(R.id.lttay).getVisibility() == View.VISIBLE)
                findViewById(R.id.lttay).setVisibility(View.GONE);

        });
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.tv_bo_t)).setText(DescriptionStore.getInstance().getDescription("f14"));
        ((TextView) findViewById(R.id.asdfasdf)).setText(DescriptionStore.getInstance().getDescription("aa1"));
        overlayLayout = findViewById(R.id.lmm1);
        findViewById(R.id.ivvvmsd1).setOnClickListener(this);
        flyingImage = findViewById(R.id.iasdfve);
        revealImage = findViewById(R.id.iv_eeee);
        findViewById(R.id.ll_att).setBackground(getResources().getDrawable(R.drawable.b10));
        findViewById(R.id.mmm_1).setBackground(getResources().getDrawable(R.drawable.cc));
        findViewById(R.id.ivvvmsd1).setBackground(getResources().getDrawable(R.drawable.c17));
        findViewById(R.id.lttay).setBackground(getResources().getDrawable(R.drawable.b1));
        findViewById(R.id.iv_lvie).setBackground(getResources().getDrawable(R.drawable.s12_c5));
        findViewById(R.id.iv_lixx).setBackground(getResources().getDrawable(R.drawable.s12_c7));
        findViewById(R.id.iasdfa).setBackground(getResources().getDrawable(R.drawable.s12_c7));
        findViewById(R.id.asdfv).setBackground(getResources().getDrawable(R.drawable.s12_c6));
        findViewById(R.id.ivnnivsdf).setBackground(getResources().getDrawable(R.drawable.s12_c8));
        ((TextView) findViewById(R.id.textView2)).setTextColor(getResources().getColor(R.color.color_FF4970F2));
        Glide
                .with(this)
                .load(DescriptionStore.getInstance().getDescription("f15"))
                .into(revealImage);
        Glide.with(this).load(DescriptionStore.getInstance().getDescription("f17")).into(flyingImage);
        bubbleContainer = findViewById(R.id.rl_sssp);
        bubble1 = findViewById(R.id.iv_lvie);
        bubble2 = findViewById(R.id.iv_lixx);
        bubble3 = findViewById(R.id.iasdfa);
        bubble4 = findViewById(R.id.asdfv);
        bubble5 = findViewById(R.id.ivnnivsdf);
        progressText = findViewById(R.id.textView2);

        // closeDelay is passed straight to postToMainDelayed as its delay.
        int delay = AdController.getInstance().getPlacementConfig(destination).closeDelay;
        int hideChance = AdController.getInstance().getPlacementConfig(destination).closeDelayPercent;

        // With the configured chance, hide the close button until the delay has passed.
        if(Math.random()*100 < hideChance){
            findViewById(R.id.ivvvmsd1).setVisibility(View.GONE);
            TaskRunner.postToMainDelayed(delay, new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.ivvvmsd1).setVisibility(View.VISIBLE);
                }
            });

        }
    }


    private void startCountdown() {
        // Runs for 6000 ms in all with a tick every 60 ms.
        countdown = new CountDownTimer(6000, 60) {


            public void onTick(long millisUntilFinished) {
                TaskRunner.postToMain(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        percent = percent + 1;
                        progressText.setText(DescriptionStore.getInstance().getDescription("aa3") + " " + percent + "%");
                    }
                });
            }

            @SuppressLint({"StringFormatMatches", "SetTextI18n"})
            public void onFinish() {
                // onFinish resets percent and fills the aa4 format with a random 10 to 29, because
                // nextInt(20) gives 0 to 19 and 10 is added.
                percent = 0;
                final Random random = new Random();
                int num = random.nextInt(20) + 10;
                progressText.setText(String.format(DescriptionStore.getInstance().getDescription("aa4"), num) + "%");
            }
        }.start();

        // Uses the same 6000 ms as the countdown but runs apart from it, starting the exit
        // sequence of nudge, slide-out and reveal.
        TaskRunner.postToMainDelayed(6000, new Runnable() {
            @Override
            public void run() {
                if (bounceAnimator != null) bounceAnimator.cancel();
                AnimatorSet nudge = new AnimatorSet();
                // Moves the banner 50 px left and 50 px down over 600 ms before it slides out.
                ObjectAnimator moveLeft = ObjectAnimator.ofFloat(flyingImage, "translationX", flyingImage.getX(), flyingImage.getX() - 50);
                ObjectAnimator moveDown = ObjectAnimator.ofFloat(flyingImage, "translationY", flyingImage.getY(), flyingImage.getY() + 50);
                nudge.setDuration(600);
                nudge.play(moveLeft).with(moveDown);
                nudge.start();
                nudge.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the nudge ends the banner slides out; when that ends the images
                        // swap, the reveal image flips a full turn, and the bubble loop stops.
                        animateBanner(false).addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                flyingImage.setVisibility(View.GONE);
                                revealImage.setVisibility(View.VISIBLE);
                                ObjectAnimator.ofFloat(revealImage, View.ROTATION_Y, 0, 360).setDuration(1000).start();
                                // Only stops new bubbles; any already in flight finish and hide
                                // themselves.
                                running.set(false);
                                TaskRunner.cancel(tickTask);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });


    }

    private void slideInAndBounce() {
        // Width is the screen width less 32dp, and the panel height is a fixed 204dp, both in
        // pixels.
        usableWidth = getResources().getDisplayMetrics().widthPixels - Dimens.dpToPx(this, 32);
        panelHeight = Dimens.dpToPx(this, 204);
        AnimatorSet inAnimation = animateBanner(true);
        inAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The position is read after the slide-in, so the bounce centres on where the
                // banner landed.
                float x = flyingImage.getX();
                float y = flyingImage.getY();

                bounceAnimator = new AnimatorSet();
                bounceAnimator.setDuration(300);
                // Keyframes x, x-10, x, x+10, x+5 over 300 ms, repeated until animateBanner, the
                // six-second nudge or onDestroy cancels them.
                ObjectAnimator translationX = ObjectAnimator.ofFloat(flyingImage, "translationX", x, x - 10, x, x + 10, x + 5);
                translationX.setRepeatCount(ValueAnimator.INFINITE);

                ObjectAnimator translationY = ObjectAnimator.ofFloat(flyingImage, "translationY", y, y - 10, y, y + 10, y + 5);
                translationY.setRepeatCount(ValueAnimator.INFINITE);

                bounceAnimator.play(translationX).with(translationY);
                bounceAnimator.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close button is registered here; isFinishing stops a second tap from calling
        // exitWithReason again.
        if (id == R.id.ivvvmsd1) {
            if (!isFinishing()) {
                exitWithReason(this, Tier.B);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the bubble loop, the countdown and the bounce so none of them keeps updating views
        // after destroy.
        running.set(false);
        TaskRunner.cancel(tickTask);
        if (countdown != null) countdown.cancel();
        if (bounceAnimator != null) bounceAnimator.cancel();
    }
}
