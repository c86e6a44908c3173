/*
 * Draws a pill-shaped track and, over it, a filled pill whose width is progress divided by max,
 * times the view width. The setters store values and invalidate, and onDraw reuses one RectF for
 * both shapes.
 */
package com.valtazo.security.master.booster.y;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with rounded ends: a track and a filled part of progress / max.
 */
public class JunkProgressBarRoundedRect extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Not validated; a max of 0 or below suppresses the fill in onDraw.
     */
    private int maxProgress = 100;
    private int progress = 0;

    public JunkProgressBarRoundedRect(Context context) {
        this(context, null);
    }

    public JunkProgressBarRoundedRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(0x33FFFFFF);
        fgPaint.setColor(0xFFFFFFFF);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps to the range 0 to maxProgress, using the max at the time of the call; a later
        // setMaxProgress leaves the stored value as it is.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public void setFgColorRes(int colorRes) {
        fgPaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height turns both ends into semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        if (maxProgress > 0 && progress > 0) {
            // Only the right edge changes, so the fill starts at the left with the track's
            // rounding: a width of 300 with progress 25 of 100 ends the fill at 75.
            rect.right = getWidth() * progress / (float) maxProgress;
            canvas.drawRoundRect(rect, radius, radius, fgPaint);
        }
    }
}
