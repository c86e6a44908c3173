/*
 * Builds, without starting it, a ValueAnimator that sets each animated float as both the X and Y
 * scale of a view. It forwards the four lifecycle callbacks to an optional
 * AnimatorListeners.AnimatorEndListener.
 */
package com.valtazo.security.master.booster.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 动画工厂类，用于生成动画效果
 */
public class ScaleAnimatorFactory {

    /**
     * 产生一个动画并返回
     *
     * @param view     动画目标view
     * @param start    开始值
     * @param end      结束值
     * @param duration 动画持续时间
     * @return 产生的ValueAnimator
     */
    public ValueAnimator createScaleAnimator(final View view, float start, float end, long duration, final AnimatorListeners.AnimatorEndListener listener) {
        // start and end are scale factors. For example, 0f to 1f grows the view from nothing to
        // its normal size around its pivot.
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                // Both axes take the same value, so the view keeps its aspect ratio.
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        // A null listener is allowed. Each callback checks it, so the scaling still runs even when
        // nobody is notified.
        animator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        // The caller must call start() itself, and can still change the duration or interpolator
        // first.
        return animator;
    }

}
