package com.valtazo.security.master.booster.animation;

import android.animation.ValueAnimator;

/**
 * 这是一个数值动画计数器，主要使用数值动画来实现数值在一段时间内平滑地从一个数字增长至
 * 另外一个数字
 */
public class ProgressAnimator {

    private ProgressListener callback;

    private long minIntervalMs = 50;
    private long lastUpdateMs = 0;
    private long targetCount;

    /**
     * Throttles callbacks. The first call only records the time, and later values pass only when
     * more than minIntervalMs has elapsed since the last one sent, or when they reach the target.
     * Values in between can be dropped.
     */
    private void notifyProgress(long current) {
        long curTime;
        if (callback != null) {
            curTime = System.currentTimeMillis();
            if (lastUpdateMs == 0) {
                lastUpdateMs = curTime;
            }

            if (curTime - lastUpdateMs > minIntervalMs || current == targetCount) {
                callback.onProgress(current);
                lastUpdateMs = curTime;
            }

        }
    }


    /**
     * 开始滚动动画
     *
     * @param durationMs     滚动耗时
     * @param targetValue    滚动目标值
     * @param minIntervalMs  最小间隔时间
     * @param callback       滚动设置器
     */

    public void startAnimation(long durationMs, final long targetValue, long minIntervalMs, ProgressListener callback) {
        this.minIntervalMs = minIntervalMs;
        this.callback = callback;
        this.targetCount = targetValue;

        // This cap is 50 MiB, which is 52,428,800. The first animator runs for half of durationMs
        // and climbs linearly from 0 to min(targetValue, cap).
        final long firstPhaseCap = 50 * 1024 * 1024;
        float start = 0f;
        float end = 1f;
        final ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(durationMs / 2);
        final long firstPhaseEnd = targetValue > firstPhaseCap ? firstPhaseCap : targetValue;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                final long curValue = (long) ((double) ratio * firstPhaseEnd);
                // A target at or below the cap ends here, reporting targetValue itself.
                if (curValue >= targetValue) {
                    notifyProgress(targetValue);
                } else {
                    notifyProgress(curValue);
                    // The second phase starts only at the cap and lasts two thirds of durationMs.
                    // A ratio from 0 to 2700 gives log10(1 + ratio/300) from 0 up to log10(10) =
                    // 1. At ratio 300 that is about 0.30 of the remaining gap above the cap.
                    if (curValue >= firstPhaseEnd) {
                        final ValueAnimator second = ValueAnimator.ofFloat(0, 2700f);
                        second.setDuration(durationMs * 2 / 3);
                        second.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                        second.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                final float ratio = (float) animation.getAnimatedValue();
                                double logArgument = 1F + ratio / 300;
                                long diff = targetValue - firstPhaseEnd;
                                double display = diff * Math.log10(logArgument) + firstPhaseEnd;
                                // Clamps rounding so the value never exceeds targetValue.
                                long finalValue = Math.min((long) display, targetValue);
                                notifyProgress(finalValue);
                            }
                        });
                        second.start();
                    }
                }
            }
        });
        animator.start();
    }

    public interface ProgressListener {
        /**
         * 当前更新值
         *
         * @param value
         */
        void onProgress(long value);
    }
}
