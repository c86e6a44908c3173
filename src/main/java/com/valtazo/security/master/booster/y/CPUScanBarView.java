/*
 * Draws a horizontal bar that sweeps once from the top of the view to the bottom during a scan.
 * startScan drives a linear ValueAnimator from 0 to 1 over the given duration. Each frame stores
 * the value in progress, redraws, and reports the value to the listener; the animation's end calls
 * onFinished. onDraw maps progress to the bar's top edge.
 */
package com.valtazo.security.master.booster.y;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A scan line that sweeps once from top to bottom over the given time.
 */
public class CPUScanBarView extends View {

    public interface ScanListener {
        void onProgress(float progress);

        void onFinished();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fraction of the sweep from 0 to 1, written by the animator on the UI thread and read by
     * onDraw.
     */
    private float progress = 0f;
    private ValueAnimator animator;

    public CPUScanBarView(Context context) {
        this(context, null);
    }

    public CPUScanBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xCCFFFFFF);
    }

    public void startScan(long duration, final ScanListener listener) {
        if (animator != null) {
            // Starting a new scan cancels the running one; cancelling a ValueAnimator also fires
            // onAnimationEnd, so the old listener still gets onFinished.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Only the update listeners are removed here: the animator is not cancelled, and its
            // end listener still calls onFinished after detach.
            animator.removeAllUpdateListeners();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is 1/40 of the view height, but never under 2 px.
        float barHeight = Math.max(2f, getHeight() / 40f);
        // Scaling by height minus the bar height makes the bar end flush with the bottom. With a
        // height of 400 the bar is 10 px; progress 0.5 puts it at 195 to 205, and progress 1 at
        // 390 to 400.
        float top = (getHeight() - barHeight) * progress;
        canvas.drawRect(0, top, getWidth(), top + barHeight, paint);
    }
}
