/*
 * Runs a promo overlay page. A ball image flies into the centre and keeps shaking, while five
 * small icons are launched one per second along diagonal paths and a percentage text counts up for
 * six seconds. When the six seconds end, the ball nudges, flies off past the top, a banner spins
 * into view and the icon loop stops. onCreate binds views, wires clicks and starts the loops and
 * intro, then records show times and a show count in prefs. A hidden panel flips a stored enabled
 * flag and the AdController state for this page's destination, and the close view exits with
 * Tier.B.
 */
package com.github.calroto.axis.promo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.calroto.axis.R;
import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.task.TaskRunner;
import com.github.calroto.axis.task.Tier;
import com.github.calroto.axis.device.Constants;
import com.github.calroto.axis.device.Dimens;
import com.github.calroto.axis.device.PrefsStore;
import com.github.calroto.axis.log.ExceptionLogger;
import com.github.calroto.axis.monitor.DescriptionStore;
import com.github.calroto.axis.screen.Destination;
import com.github.calroto.axis.speedtest.OverlayPage;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PromoPage extends OverlayPage implements View.OnClickListener {

    private RelativeLayout overlayLayout;
    private ImageView ballView, bannerView;
    private ImageView bubbleIcon2, bubbleIcon3, bubbleIcon4, bubbleIcon5, bubbleIcon1;
    private RelativeLayout bubbleContainer;
    private TextView percentText;
    /**
     * Set only in startIntroShake: width is the screen width minus 32dp and height is a fixed
     * 204dp. moveBall and FlyingItem derive every position from these two values.
     */
    private int availableWidth, availableHeight;
    /**
     * The endless shake started when the intro flight ends. moveBall and the six-second runnable
     * cancel it before they move the ball, so the two animations do not both drive it.
     */
    private AnimatorSet shakeAnimator;
    private ArrayList<View> bubbleViews;
    /**
     * Counts launches; taken modulo the list size it picks the next icon in turn, so the icons
     * cycle 0,1,2,3,4,0,...
     */
    private AtomicInteger bubbleCursor = new AtomicInteger(0);
    /**
     * True from initInteractions until the ball's exit flight ends. bubbleTask checks it on the
     * main thread, so a tick that was already posted does nothing after the stop.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private final int flyModeZero = 0, flyModeOne = 1, flyModeTwo = 2, flyModeThree = 3, flyModeFour = 4;
    /**
     * Raised once per countdown tick and reset to 0 when the countdown finishes.
     */
    private int percent = 0;
    /**
     * Scheduled every 1000 ms by initInteractions. It hops to the main thread because it shows
     * views and starts animators there.
     */
    Runnable bubbleTask = new Runnable() {
        @Override
        public void run() {
            TaskRunner.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (running.get()) {
                        // getAndAdd returns the old count, so the first launch uses index 0. For
                        // example, a count of 7 gives 7 % 5 = 2, which is the third view in the
                        // list (bubbleIcon3).
                        int i = bubbleCursor.getAndAdd(1) % bubbleViews.size();
                        final View v = bubbleViews.get(i);
                        v.setVisibility(View.VISIBLE);
                        try {
                            // Builds a fresh path for this index on every launch. Any exception
                            // while building or starting it is only logged, and the icon stays
                            // visible.
                            final FlyingItem flyingItem = new FlyingItem(v, i);
                            flyingItem.flightAnimator.start();
                            flyingItem.flightAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    flyingItem.view.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Hiding the icon at the end keeps it off-screen until its
                                    // turn comes round again.
                                    flyingItem.view.setVisibility(View.GONE);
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
     * Kept from the constructor for dp conversion, prefs and resource lookups.
     */
    private Context context;

    /**
     * Returns {endX, endY}. x ends one view width left of the origin, and y drops by startX +
     * width, so with startY 0 the icon moves as far down as it moves left: a 45° diagonal.
     * Example: width 40, startX 300 gives an end of (-40, 340), a move of 340 px on each axis.
     * Note the parameter order is (view, startY, startX).
     */
    private int[] computeBubbleEnd(View view, int startY, int startX) {
        final int endY = view.getMeasuredWidth() + startX + startY;
        return new int[]{-view.getMeasuredWidth(), endY};
    }

    /**
     * Returns the set already started so callers can chain listeners on it. With density 3 (32dp =
     * 96, height 612) and width w, the intro runs from (w/2 - 96 - 306, 612) to (w/2 - 96, 210)
     * over 500 ms. The exit runs from the ball's current position to (w/2 + 306 - 96, -96), above
     * the top edge, over 300 ms.
     */
    private AnimatorSet moveBall(boolean isIntro) {
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
        ballView.setVisibility(View.VISIBLE);
        ballView.measure(0, 0);
        AnimatorSet moveAnimator = new AnimatorSet();
        int endX, endY, startX, startY;
        if (isIntro) {
            endX = availableWidth / 2 - Dimens.dpToPx(context, 32);
            endY = availableHeight / 2 - Dimens.dpToPx(context, 32);
            startX = availableWidth / 2 - Dimens.dpToPx(context, 32) - availableHeight / 2;
            startY = availableHeight;
            moveAnimator.setDuration(500);
        } else {
            startX = (int) ballView.getX();
            startY = (int) ballView.getY();
            endX = availableWidth / 2 + availableHeight / 2 - Dimens.dpToPx(context, 32);
            endY = 0 - Dimens.dpToPx(context, 32);
            moveAnimator.setDuration(300);
        }

        ObjectAnimator moveX = ObjectAnimator.ofFloat(ballView, "X", startX, endX);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(ballView, "Y", startY, endY);
        moveAnimator.play(moveX).with(moveY);
        moveAnimator.start();
        return moveAnimator;
    }

    /**
     * Needs bindViews first, since the icon fields it lists are assigned there. The list order
     * sets each icon's FlyingItem index: bubbleIcon1 is index 0.
     */
    private void initInteractions() {
        bubbleViews = new ArrayList<View>();
        bubbleViews.add(bubbleIcon1);
        bubbleViews.add(bubbleIcon2);
        bubbleViews.add(bubbleIcon3);
        bubbleViews.add(bubbleIcon4);
        bubbleViews.add(bubbleIcon5);
        // The list is filled before the flag is set and the task is scheduled, because bubbleTask
        // reads it.
        running.set(true);
        TaskRunner.scheduleRepeating(0, 1000, bubbleTask);
        startCountdown();
        // Tapping anywhere on the overlay reveals the toggle panel.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findView(LinearLayout.class, R.id.lttay).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.lttay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the enabled state of this placement
                if (PrefsStore.getBoolean(context, Constants.PROMO_ENABLED, true)) {
                    PrefsStore.putBoolean(context, Constants.PROMO_ENABLED, false);
                    findView(TextView.class, R.id.asdfasdf).setText(DescriptionStore.getInstance().getDescription("aa2"));
                    AdController.getInstance().setActive(destination, false);
                    PrefsStore.putLong(context, Constants.PROMO_DISABLED_TIME, System.currentTimeMillis());
                } else {
                    findView(TextView.class, R.id.asdfasdf).setText(DescriptionStore.getInstance().getDescription("aa1"));
                    AdController.getInstance().setActive(destination, true);
                    PrefsStore.putBoolean(context, Constants.PROMO_ENABLED, true);
                }
                // Either branch closes the panel after the tap.
                findViewById(R.id.lttay).setVisibility(View.GONE);
            }
        });
        // Tapping this area dismisses the panel only if it is currently shown.
        findViewById(R.id.ll_att).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.lttay).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.lttay).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Loads texts and the banner and ball image sources from DescriptionStore keys, sets
     * backgrounds, and picks up the icon and percent views. It also decides whether the close view
     * starts hidden.
     */
    private void bindViews() {
        ((TextView) findViewById(R.id.tv_bo_t)).setText(DescriptionStore.getInstance().getDescription("f14"));
        ((TextView) findViewById(R.id.asdfasdf)).setText(DescriptionStore.getInstance().getDescription("aa1"));
        overlayLayout = findView(RelativeLayout.class, R.id.lmm1);
        findViewById(R.id.ivvvmsd1).setOnClickListener(this);
        ballView = findView(ImageView.class, R.id.iasdfve);
        bannerView = findView(ImageView.class, R.id.iv_eeee);
        findViewById(R.id.ll_att).setBackground(context.getResources().getDrawable(R.drawable.b10));
        findViewById(R.id.mmm_1).setBackground(context.getResources().getDrawable(R.drawable.cc));
        findViewById(R.id.ivvvmsd1).setBackground(context.getResources().getDrawable(R.drawable.c17));
        findViewById(R.id.lttay).setBackground(context.getResources().getDrawable(R.drawable.b1));
        findViewById(R.id.iv_lvie).setBackground(context.getResources().getDrawable(R.drawable.s12_c5));
        findViewById(R.id.iv_lixx).setBackground(context.getResources().getDrawable(R.drawable.s12_c7));
        findViewById(R.id.iasdfa).setBackground(context.getResources().getDrawable(R.drawable.s12_c7));
        findViewById(R.id.asdfv).setBackground(context.getResources().getDrawable(R.drawable.s12_c6));
        findViewById(R.id.ivnnivsdf).setBackground(context.getResources().getDrawable(R.drawable.s12_c8));
        ((TextView)findViewById(R.id.textView2)).setTextColor(context.getResources().getColor(R.color.color_FF4970F2));
        Glide.with(context).load(DescriptionStore.getInstance().getDescription("f15")).into(bannerView);
        Glide.with(context).load(DescriptionStore.getInstance().getDescription("f17")).into(ballView);
        // The icon fields do not follow resource order: bubbleIcon1 is ivnnivsdf, bound last.
        bubbleContainer = findView(RelativeLayout.class, R.id.rl_sssp);
        bubbleIcon2 = findView(ImageView.class, R.id.iv_lvie);
        bubbleIcon3 = findView(ImageView.class, R.id.iv_lixx);
        bubbleIcon4 = findView(ImageView.class, R.id.iasdfa);
        bubbleIcon5 = findView(ImageView.class, R.id.asdfv);
        bubbleIcon1 = findView(ImageView.class, R.id.ivnnivsdf);
        percentText = findView(TextView.class, R.id.textView2);
        // destination must already be set by the constructor, since both values come from its placement
        // config.
        int delay = AdController.getInstance().getPlacementConfig(destination).closeDelay;
        int hideChance = AdController.getInstance().getPlacementConfig(destination).closeDelayPercent;
        // With the configured probability the close button only appears after a delay
        boolean hideClose = (Math.random() * 100.0f < hideChance);
        if (hideClose) {
            findViewById(R.id.ivvvmsd1).setVisibility(View.GONE);
            // The hidden close view comes back after the configured closeDelay.
            TaskRunner.postToMainDelayed(delay, new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.ivvvmsd1).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * A 6000 ms timer ticking every 60 ms gives up to about 100 ticks, so the text climbs toward
     * 100%. A separate 6000 ms post then ends the ball sequence. The two are not linked, so which
     * one runs first is not fixed.
     */
    private void startCountdown() {
        new CountDownTimer(6000, 60) {
            @SuppressLint({"StringFormatMatches", "SetTextI18n"})
            @Override
            public void onFinish() {
                percent = 0;
                Random r = new Random();
                // The finish text fills the aa4 template with a random 10 to 29, then appends a
                // percent sign.
                percentText.setText(String.format(DescriptionStore.getInstance().getDescription("aa4"), r.nextInt(20) + 10) + "%");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                TaskRunner.postToMain(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        percent++;
                        percentText.setText(DescriptionStore.getInstance().getDescription("aa3") + " " + percent + "%");
                    }
                });

            }
        }.start();
        TaskRunner.postToMainDelayed(6000, new Runnable() {
            @Override
            public void run() {
                // Stops the shake before the nudge, so the infinite translation keyframes no
                // longer move the ball.
                if (shakeAnimator != null) {
                    shakeAnimator.cancel();
                }
                AnimatorSet nudge = new AnimatorSet();
                // Over 600 ms, moves the translation from the ball's current X and Y to 50 px
                // further left and 50 px further down.
                ObjectAnimator moveLeft = ObjectAnimator.ofFloat(ballView, "translationX", ballView.getX(), ballView.getX() - 50);
                ObjectAnimator moveDown = ObjectAnimator.ofFloat(ballView, "translationY", ballView.getY(), ballView.getY() + 50);
                nudge.setDuration(600);
                nudge.play(moveLeft).with(moveDown);
                nudge.start();
                nudge.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the nudge, the exit flight starts from wherever the nudge left the
                        // ball.
                        moveBall(false).addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ballView.setVisibility(View.GONE);
                                bannerView.setVisibility(View.VISIBLE);
                                ObjectAnimator.ofFloat(bannerView, View.ROTATION_Y, 0, 360).setDuration(1000).start();
                                // The flag is cleared before the task is cancelled, so any tick
                                // already queued on the main thread is ignored.
                                running.set(false);
                                TaskRunner.cancel(bubbleTask);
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

    /**
     * Must run before any moveBall call, because it fills the sizes moveBall uses. The Log line
     * prints those sizes under the tag "mmm".
     */
    private void startIntroShake() {
        availableWidth = getResources().getDisplayMetrics().widthPixels - Dimens.dpToPx(context, 32);
        availableHeight = Dimens.dpToPx(context, 204);
        Log.i("mmm", availableWidth + "..." + availableHeight);
        moveBall(true).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The shake takes its keyframes from the ball's landing spot: oX, oX-10, oX,
                // oX+10, oX+5. Every 300 ms cycle repeats until something cancels the set.
                float oX = ballView.getX();
                float oY = ballView.getY();
                shakeAnimator = new AnimatorSet();
                shakeAnimator.setDuration(300);
                ObjectAnimator moveX = ObjectAnimator.ofFloat(ballView, "translationX", oX, oX - 10, oX, oX + 10, oX + 5);
                moveX.setRepeatCount(ValueAnimator.INFINITE);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(ballView, "translationY", oY, oY - 10, oY, oY + 10, oY + 5);
                moveY.setRepeatCount(ValueAnimator.INFINITE);
                shakeAnimator.play(moveX).with(moveY);
                shakeAnimator.start();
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
    protected void onCreate() {
        // The layout must be set before bindViews looks up views. initInteractions needs the bound
        // views, and startIntroShake needs both.
        setContentView(R.layout.lz2);
        bindViews();
        initInteractions();
        startIntroShake();
        // Both show-time keys get the same moment. The show count is read with a default of 0 and
        // written back plus one, so the first show stores 1.
        PrefsStore.putLong(context, Constants.PROMO_SHOW_TIME, System.currentTimeMillis());
        PrefsStore.putLong(context, Constants.PROMO_LAST_SHOW_TIME, System.currentTimeMillis());
        int count = PrefsStore.getInt(context, Constants.PROMO_SHOW_COUNT, 0);
        PrefsStore.putInt(context, Constants.PROMO_SHOW_COUNT, ++count);
    }

    /**
     * destination is set here because bindViews reads its placement config in onCreate and the
     * toggle panel passes it to AdController.
     */
    public PromoPage(Context context) {
        super(context);
        destination = Destination.A;
        this.context = context;
    }

    /**
     * Only the close view registers this listener, so no other id reaches this check.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivvvmsd1) {
            exitWithReason(Tier.B);
        }
    }

    /**
     * Holds one launch's path and animator for one icon, built fresh on each bubbleTask tick.
     */
    private class FlyingItem {
        private int startX;
        private int endX;
        private int startY;
        private int endY;
        private int index;
        private View view;
        /**
         * Each case below overwrites this; an index outside 0 to 4 would keep all zero coordinates
         * and 1000 ms.
         */
        private long duration = 1000;
        private AnimatorSet flightAnimator;

        private FlyingItem(View v, int index) {
            view = v;
            this.index = index;
            prepare();
        }

        private void prepare() {
            // All paths start at y 0. They differ only in start x as a fraction of the width (5/6,
            // 3/7, 2/7, 6/7, 8/7) and in duration. With width 1000: case 0 is 1000/6 = 166 times 5
            // = 830 (integer division first), and case 4 is 8000/7 = 1142, right of the area.
            switch (index) {
                case 0:
                    startY = 0;
                    startX = availableWidth / 6 * 5;
                    int[] bubbleEnd = computeBubbleEnd(view, startY, startX);
                    endX = bubbleEnd[0];
                    endY = bubbleEnd[1];
                    this.duration = 1000;
                    break;
                case 1:
                    startY = 0;
                    startX = availableWidth * 3 / 7;
                    bubbleEnd = computeBubbleEnd(view, startY, startX);
                    endX = bubbleEnd[0];
                    endY = bubbleEnd[1];
                    this.duration = 1000;
                    break;
                case 2:
                    startY = 0;
                    startX = availableWidth * 2 / 7;
                    bubbleEnd = computeBubbleEnd(view, startY, startX);
                    endX = bubbleEnd[0];
                    endY = bubbleEnd[1];
                    this.duration = 900;
                    break;
                case 3:
                    this.duration = 1200;
                    startY = 0;
                    startX = availableWidth * 6 / 7;
                    bubbleEnd = computeBubbleEnd(view, startY, startX);
                    endX = bubbleEnd[0];
                    endY = bubbleEnd[1];
                    break;
                case 4:
                    startY = 0;
                    startX = availableWidth * 8 / 7;
                    bubbleEnd = computeBubbleEnd(view, startY, startX);
                    endX = bubbleEnd[0];
                    endY = bubbleEnd[1];
                    this.duration = 1500;
                    break;
            }
            // The set is built but not started; bubbleTask starts it and attaches the visibility
            // listener.
            flightAnimator = new AnimatorSet();
            flightAnimator.setDuration(duration);
            ObjectAnimator moveX = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
            flightAnimator.play(moveX).with(moveY);
        }
    }
}
