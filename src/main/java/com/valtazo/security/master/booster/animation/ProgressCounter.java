/*
 * Drives an int from 0 toward 100 as a chain of ValueAnimator steps and reports each new integer
 * to a ValueListener. Each startProgress step halves the remaining gap, and the end callback
 * starts the next step. finishProgress replaces the running step with one last step to 100. The
 * listener must be set before starting, because ValueUpdater calls it without a null check.
 */
package com.valtazo.security.master.booster.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

public class ProgressCounter {
    private ValueAnimator animator;

    private ValueListener listener;

    private long durationMs = 2000;
    private int current;
    /**
     * This field starts at 0 and is never reset, so an animated 0 is not reported.
     */
    private int lastReported;

    private int target;

    /**
     * Holds 1 while the chain runs and 2 after finishProgress. Only mode 1 lets a finished step
     * schedule the next one.
     */
    private int mode;

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * 使用动画开始运行进度
     *
     * @param durationMs
     */
    public void startProgress(long durationMs) {
        current = 0;
        target = 50;
        mode = 1;
        this.durationMs = durationMs;
        animateTo();
    }

    /**
     * 进入下一步进度
     */
    private void animateTo() {
        if (animator != null && animator.isRunning()) {
            // Without its listeners the cancelled step's end callback cannot start a second chain.
            animator.removeAllListeners();
            animator.cancel();
        }
        // Each step starts from current, the last animated value, so replacing a running step
        // causes no jump.
        animator = ValueAnimator.ofInt(current, target);
        animator.setDuration(durationMs);
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueUpdater());
        animator.addListener(new CompletionListener());
        animator.start();
    }

    class ValueUpdater implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            current = (int) animation.getAnimatedValue();
            if (lastReported != current) {
                listener.onValueChanged(current);
                lastReported = current;
            }
        }
    }

    class CompletionListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (current < 100 && mode == 1) {
                advanceStep();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {

        }
    }

    private void advanceStep() {
        // Starting from 50, the targets go 75, 87, 93, 96, 98, 99 and then 100, where the minimum
        // of 1 applies. At 100, onAnimationEnd stops the chain.
        int diff = (100 - current) / 2;
        if (diff < 1) {
            diff = 1;
        }

        target = current + diff;
        animateTo();
    }

    public void finishProgress(long durationMs) {
        // Mode 2 keeps the end callback of this last step from scheduling another one.
        mode = 2;
        this.durationMs = durationMs;
        target = 100;
        animateTo();
    }

    public interface ValueListener {
        /**
         * 回调当前值
         */
        void onValueChanged(int value);
    }
}
