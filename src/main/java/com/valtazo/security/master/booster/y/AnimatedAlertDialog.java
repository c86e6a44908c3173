/*
 * Shows an alert dialog with a title and message, using two resource strings when either argument
 * is null or empty, and loops a chained animation over its icon, spinner, ring, pulse and progress
 * views while open. The constructor registers on the default EventBus, onCreate binds the views,
 * and onAttachedToWindow then builds and starts the loop, so views exist before any animator uses
 * them. A tap on closeButton or a back press plays a shrinking exit, then dismisses; dismiss stops
 * the loop and unregisters. A BooleanOptions or CloseEvent dismisses it at once, without the exit
 * animation.
 */
package com.valtazo.security.master.booster.y;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.data.BooleanOptions;
import com.valtazo.security.master.booster.data.CloseEvent;
import com.valtazo.security.master.booster.util.DeviceUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnimatedAlertDialog extends AlertDialog {

    /**
     * The looping sequence built by playAnimations; each attach to a window replaces it with a new
     * set, and dismiss strips its listeners and cancels it.
     */
    private AnimatorSet animatorSet;
    /**
     * Set once the exit animation starts so onBackPressed runs it only once; only initDialog sets
     * it back to false.
     */
    private boolean dismissing;
    private boolean compact = false;
    /**
     * Defaults read when the object is built; the constructor replaces each only with a non-empty
     * argument, and bindViews writes them into the layout in onCreate.
     */
    private String title = ResourceHelper.getString(R.string.bu);
    private String message = ResourceHelper.getString(R.string.c6);
    private View progressView;
    private ImageView icon;
    private View ring;
    private View spinnerView;
    private View pulseView;
    private View closeButton;
    private View buttonBackground;
    private View dialogContent;
    private View labelView;
    private View iconBackground;

    /**
     * initDialog runs before compact, title and message are assigned, which works because none of
     * them is read until onCreate and onAttachedToWindow after show.
     */
    public AnimatedAlertDialog(Context context, String title, String message, boolean compact) {
        super(context);
        initDialog();
        this.compact = compact;
        if (!StringUtil.isNullOrEmpty(title))
            this.title = title;
        if (!StringUtil.isNullOrEmpty(message))
            this.message = message;
    }

    /**
     * Public and callable again: the isRegistered check keeps the dialog to one EventBus
     * registration, and clearing dismissing lets onBackPressed run the exit animation again.
     */
    public void initDialog() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dismissing = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ba);

        bindViews();

        // The click goes through onBackPressed so a tap gets the same guarded exit animation as
        // the back key; onBackPressed removes this listener once the exit starts.
        findViewById(R.id.k6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Holds the view references every animator and listener below uses, so it must run after
     * setContentView and before playAnimations.
     */
    private void bindViews() {
        icon = findViewById(R.id.e0);
        iconBackground = findViewById(R.id.h7);
        ring = findViewById(R.id.ds);
        progressView = findViewById(R.id.dt);
        spinnerView = findViewById(R.id.h2);
        pulseView = findViewById(R.id.h0);
        buttonBackground = findViewById(R.id.q9);
        labelView = findViewById(R.id.q_);
        dialogContent = findViewById(R.id.gr);
        closeButton = findViewById(R.id.k6);
        ((TextView) findViewById(R.id.pm)).setText(title);
        ((TextView) findViewById(R.id.oa)).setText(message);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Dialog.show runs onCreate before adding the window, so the views bound there exist here;
        // each attach builds a new sequence.
        playAnimations();
    }

    /**
     * Compact gives -164dp, otherwise -(164 - 32) = -132dp, both in pixels; at a density of 2 that
     * is -328 or -264 px. liftAnim ends the icon here, and sideMoveAnim and moveBackAnim measure
     * from it.
     */
    public long getOffset() {
        return compact ? -DeviceUtils.dpToPx(164) : -(DeviceUtils.dpToPx(164) - DeviceUtils.dpToPx(32));
    }

    /**
     * How far liftAnim moves the spinner: 192dp when compact, 256dp otherwise, in pixels.
     */
    public int getDistance() {
        return compact ? DeviceUtils.dpToPx(192) : DeviceUtils.dpToPx(256);
    }

    /**
     * Builds seven AnimatorSets, links them into one chain in animatorSet and starts it; the
     * chain's end listener resets the views and starts it again. One non-compact pass runs 1000 +
     * 500 + 500 + 300 ms, then fadeOutAnim's 700 ms delay and two 500 ms fades; compact adds two
     * 1000 ms steps.
     */
    private void playAnimations() {
        animatorSet = new AnimatorSet();
        // The icon's translation at the first run, held by the listeners below so each pass
        // returns the icon to it.
        final float originalXPosition = icon.getTranslationX();
        final float originalYPosition = icon.getTranslationY();
        int distance = getDistance();
        final AnimatorSet liftAnim = new AnimatorSet();
        // liftAnim lifts the spinner and the icon together over 1000 ms.
        ObjectAnimator moveSpinnerAnimator = ObjectAnimator.ofFloat(spinnerView, EncryptedStrings.encryptedString138, 0, -distance).setDuration(1000);
        // Starts from the captured y value and ends at getOffset, the value sideMoveAnim starts
        // from.
        ObjectAnimator moveCircleAnimator = ObjectAnimator.ofFloat(icon, EncryptedStrings.encryptedString138, originalYPosition, getOffset()).setDuration(1000);
        liftAnim.play(moveSpinnerAnimator).with(moveCircleAnimator);
        liftAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only compact swaps the icon background when the lift ends; the loop's end
                // listener sets it back to null.
                if (compact) {
                    iconBackground.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bk));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        final AnimatorSet sideMoveAnim = new AnimatorSet();
        // sideMoveAnim, used only when compact, moves the icon 62dp left and 96dp down.
        // moveBackAnim undoes the x move and rises 64dp, so compact y ends at -164 + 96 - 64 =
        // -132dp, the non-compact offset.
        ObjectAnimator moveCircleBackAnimator = ObjectAnimator.ofFloat(icon, EncryptedStrings.MOVE_X, originalXPosition, originalXPosition - DeviceUtils.dpToPx(62)).setDuration(1000);
        // Begins at getOffset, where liftAnim left the icon, so the icon does not jump between the
        // two steps.
        ObjectAnimator moveCircleDownAnimator = ObjectAnimator.ofFloat(icon, EncryptedStrings.encryptedString138, getOffset(), getOffset() + DeviceUtils.dpToPx(96)).setDuration(1000);
        sideMoveAnim.play(moveCircleBackAnimator).with(moveCircleDownAnimator);
        sideMoveAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // In the compact chain ringAnim follows this step, so the ring is shown right
                // before it grows.
                ring.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        final AnimatorSet ringAnim = new AnimatorSet();
        // Both axes go from 1 to 200 over 500 ms; since every run starts from the explicit value
        // 1, the ring's scale needs no reset, and the ring is hidden when the growth ends.
        ObjectAnimator ringScaleAnimatorX = ObjectAnimator.ofFloat(ring, EncryptedStrings.encryptedString113, 1, 200).setDuration(500);
        ObjectAnimator ringScaleAnimatorY = ObjectAnimator.ofFloat(ring, EncryptedStrings.encryptedString140, 1, 200).setDuration(500);
        ringAnim.play(ringScaleAnimatorX).with(ringScaleAnimatorY);
        ringAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ring.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        final AnimatorSet crossFadeAnim = new AnimatorSet();
        // crossFadeAnim cross-fades spinner to pulse. The pulse is made visible at start so its fade-in
        // can be seen.
        ObjectAnimator fadeOutOrbAnimator = ObjectAnimator.ofFloat(spinnerView, EncryptedStrings.encryptedString52, 1, 0).setDuration(500);
        // Both fades run together for 500 ms.
        ObjectAnimator fadeInPulseAnimator = ObjectAnimator.ofFloat(pulseView, EncryptedStrings.encryptedString52, 0, 1).setDuration(500);
        crossFadeAnim.play(fadeOutOrbAnimator).with(fadeInPulseAnimator);
        crossFadeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                pulseView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the spinner's layout space while it is hidden.
                spinnerView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        final AnimatorSet moveBackAnim = new AnimatorSet();
        // Starts where sideMoveAnim ended, x minus 62dp and getOffset plus 96dp, and ends at
        // getOffset plus 32dp.
        ObjectAnimator moveCircleDefaultXAnimator = ObjectAnimator.ofFloat(icon, EncryptedStrings.MOVE_X, originalXPosition - DeviceUtils.dpToPx(62), originalXPosition).setDuration(1000);
        ObjectAnimator moveCircleDefaultYAnimator = ObjectAnimator.ofFloat(icon, EncryptedStrings.encryptedString138, getOffset() + DeviceUtils.dpToPx(96), getOffset() + DeviceUtils.dpToPx(96) - DeviceUtils.dpToPx(64)).setDuration(1000);
        moveBackAnim.play(moveCircleDefaultXAnimator).with(moveCircleDefaultYAnimator);
        moveBackAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // progressView is shown as soon as the return move ends; progressAnim, which comes
                // next, also shows it on start.
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        final AnimatorSet progressAnim = new AnimatorSet();
        // progressView grows from 1 to 56 times its size on both axes while labelView shifts 16dp,
        // all over 300 ms.
        ObjectAnimator scaleInProgressAnimatorX = ObjectAnimator.ofFloat(progressView, EncryptedStrings.encryptedString113, 1, 56).setDuration(300);
        ObjectAnimator scaleInProgressAnimatorY = ObjectAnimator.ofFloat(progressView, EncryptedStrings.encryptedString140, 1, 56).setDuration(300);
        ObjectAnimator moveLabelAnimatorX = ObjectAnimator.ofFloat(labelView, EncryptedStrings.MOVE_X, 0, DeviceUtils.dpToPx(16)).setDuration(300);
        progressAnim.play(scaleInProgressAnimatorX).with(scaleInProgressAnimatorY).with(moveLabelAnimatorX);
        progressAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // While progressAnim runs, the progress view, label, drawable fh and string li
                // show; the end listener swaps back to drawable j3 and string lh and hides both
                // views.
                progressView.setVisibility(View.VISIBLE);
                buttonBackground.setBackgroundResource(R.drawable.fh);
                ((TextView) findViewById(R.id.ph)).setText(R.string.li);
                labelView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(View.GONE);
                buttonBackground.setBackgroundResource(R.drawable.j3);
                labelView.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.ph)).setText(R.string.lh);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        final AnimatorSet fadeOutAnim = new AnimatorSet();
        ObjectAnimator fadeOutPulseAnimator = ObjectAnimator.ofFloat(pulseView, EncryptedStrings.encryptedString52, 1, 0).setDuration(500);
        ObjectAnimator fadeOutIconAnimator = ObjectAnimator.ofFloat(icon, EncryptedStrings.encryptedString52, 1, 0).setDuration(500);
        // The 700 ms delay holds the end state before the icon fades; before() makes the pulse
        // fade only after the icon's 500 ms fade ends.
        fadeOutAnim.setStartDelay(700);
        fadeOutAnim.play(fadeOutIconAnimator).before(fadeOutPulseAnimator);
        fadeOutAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Compact runs every step in order. Otherwise sideMoveAnim and moveBackAnim, the sideways
        // move and its return, are skipped.
        if (compact) {
            // Each play(a).before(b) adds one link, and together they form a single line: lift,
            // side move, ring, cross-fade, return move, progress.
            animatorSet.play(liftAnim).before(sideMoveAnim);
            animatorSet.play(sideMoveAnim).before(ringAnim);
            animatorSet.play(ringAnim).before(crossFadeAnim);
            animatorSet.play(crossFadeAnim).before(moveBackAnim);
            animatorSet.play(moveBackAnim).before(progressAnim);
        } else {
            // Non-compact line: lift, ring, cross-fade, progress.
            animatorSet.play(liftAnim).before(ringAnim);
            animatorSet.play(ringAnim).before(crossFadeAnim);
            animatorSet.play(crossFadeAnim).before(progressAnim);
        }
        // Both lines end with progressAnim, so this last link is shared.
        animatorSet.play(progressAnim).before(fadeOutAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ((TextView) findViewById(R.id.ph)).setText(R.string.li);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reset every view to its initial state and replay the sequence
                spinnerView.clearAnimation();
                icon.clearAnimation();
                pulseView.clearAnimation();
                ring.clearAnimation();
                progressView.clearAnimation();
                spinnerView.setTranslationX(spinnerView.getTranslationX());
                spinnerView.setTranslationY(spinnerView.getTranslationY());
                // Puts the icon back where liftAnim expects it to start.
                icon.setTranslationX(originalXPosition);
                icon.setTranslationY(originalYPosition);
                // Clears the drawable that compact liftAnim set, so each pass starts from the same
                // background.
                iconBackground.setBackgroundDrawable(null);
                icon.setAlpha(1.0f);
                spinnerView.setAlpha(1.0f);
                pulseView.setAlpha(1.0f);
                // Sets the button background to j2, which differs from the j3 that progressAnim's
                // end listener left.
                buttonBackground.setBackgroundResource(R.drawable.j2);
                ((TextView) findViewById(R.id.pi)).setText(R.string.li);
                // These match the start state the steps expect: spinner and icon shown, pulse,
                // progress and ring gone until their own steps show them.
                spinnerView.setVisibility(View.VISIBLE);
                pulseView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                ring.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                // Restarting from the end listener makes the sequence run until dismiss cancels
                // it.
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The first start; every later pass is started from the end listener above.
        animatorSet.start();
    }

    @Override
    public void onBackPressed() {
        // Returns when already hidden or when an exit is running, so repeated back presses or taps
        // start no second exit.
        if (!isShowing() || dismissing) {
            return;
        }
        closeButton.setOnClickListener(null);
        dismissing = true;
        AnimatorSet animSet = new AnimatorSet();
        // Pivot at the right edge and vertical middle, so the scaling collapses toward the right;
        // a 300 by 401 px view gives (300, 200), since the height is halved in integer division.
        dialogContent.setPivotX(dialogContent.getWidth());
        dialogContent.setPivotY(dialogContent.getHeight() / 2);
        AnimatorSet shrinkAnim = new AnimatorSet();
        AnimatorSet scaleUpAnim = new AnimatorSet();
        // A 200 ms swell from 1 to 1.05 comes first, then after() starts the 500 ms shrink to 0
        // and the -22.5 change of encryptedString104, 700 ms in all, matching the 700 ms fade and
        // colour steps.
        ObjectAnimator scaleUpAnimX = ObjectAnimator.ofFloat(dialogContent, EncryptedStrings.encryptedString113, 1, 1.05f).setDuration(200);
        ObjectAnimator scaleUpAnimY = ObjectAnimator.ofFloat(dialogContent, EncryptedStrings.encryptedString140, 1, 1.05f).setDuration(200);
        scaleUpAnim.play(scaleUpAnimX).with(scaleUpAnimY);
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(dialogContent, EncryptedStrings.encryptedString113, 1.05f, 0).setDuration(500);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(dialogContent, EncryptedStrings.encryptedString140, 1.05f, 0).setDuration(500);
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(dialogContent, EncryptedStrings.encryptedString104, 0, -22.5f).setDuration(500);
        ObjectAnimator fadeCloseAnim = ObjectAnimator.ofFloat(closeButton, EncryptedStrings.encryptedString52, 1, 0).setDuration(700);
        ObjectAnimator colorAnim = ObjectAnimator.ofInt(findViewById(R.id.gn), EncryptedStrings.BACKGROUND_COLOR, new int[]{ResourceHelper.getColor(R.color.du), ResourceHelper.getColor(R.color.du)});
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.setDuration(700);
        shrinkAnim.play(scaleAnimX).with(scaleAnimY).with(rotateAnim).after(scaleUpAnim);
        animSet.play(shrinkAnim).with(fadeCloseAnim).with(colorAnim);
        // The interpolator set on animSet is passed to every child animation, so all steps speed
        // up toward their ends.
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An EventBus event may have dismissed the dialog during the 700 ms exit, so
                // dismiss runs only while it still shows.
                if (isShowing()) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The loop's listeners go first, so cancelling does not restart it from its end listener.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        // Pairs with the registration in initDialog; a later initDialog call registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so dismiss is called there; both event types
     * end the dialog the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BooleanOptions event) {
        if (isShowing()) {
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent event) {
        if (isShowing()) {
            dismiss();
        }
    }
}
