/*
 * A horizontal LinearLayout of equal-weight TextView tabs, with a cursor line drawn over the
 * children along the bottom edge. setTabItemTitles builds the tabs. setViewPager registers a
 * page-change listener that moves cursorOffset, the page index plus the scroll fraction, and
 * relays every callback to the optional PageChangeListener. dispatchDraw turns the offset into the
 * cursor's position. Tapping a tab changes the page only after setViewPager has been called.
 */
package com.valtazo.security.master.booster.y;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tab strip for a ViewPager: one title per page and a cursor line under the current tab that
 * follows the pager's scrolling. Tapping a title selects its page.
 */
public class ViewPagerIndicator extends LinearLayout {

    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sets the cursor width as the view width divided by this count, and the smallest weight sum.
     * The weight sum is read only in setTabItemTitles, so changing the count later does not resize
     * existing tabs but does change the cursor on the next draw.
     */
    private int visibleTabCount = 1;
    private boolean cursorFillTab = false;
    /**
     * Measured in tabs: 1.25 is a quarter of the way from tab 1 to tab 2.
     */
    private float cursorOffset = 0f;
    private ViewPager viewPager;
    private PageChangeListener pageChangeListener;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        cursorPaint.setColor(0xFFFFFFFF);
    }

    public void setVisibleTabCount(int count) {
        // Counts below 1 become 1, which keeps the division in dispatchDraw from dividing by zero.
        visibleTabCount = Math.max(1, count);
    }

    public void setCursorFillTab(boolean fill) {
        cursorFillTab = fill;
        invalidate();
    }

    public void setCursorColor(int color) {
        cursorPaint.setColor(color);
        invalidate();
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the weight sum.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // With 2 titles and a visible count of 4 the sum is 4, so each tab takes a quarter of the
        // width and the right half stays empty.
        setWeightSum(Math.max(visibleTabCount, titles.size()));
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager, int position) {
        viewPager = pager;
        // Each call adds another listener and never removes the earlier ones.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float offset, int offsetPixels) {
                // pos is the page on the left of the drag and offset runs from 0 to 1: dragging
                // halfway from page 0 to page 1 gives 0.5.
                cursorOffset = pos + offset;
                invalidate();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(pos, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int pos) {
                cursorOffset = pos;
                invalidate();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(pos);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        pager.setCurrentItem(position);
        // Set directly as well, so the cursor starts at position even when the pager sends no
        // callback; no invalidate is made here, so it moves on the next draw.
        cursorOffset = position;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the cursor sits on top of them. With a width of 900 and a
        // visible count of 3, each tab is 300 and the cursor 100 unless it fills the tab; an
        // offset of 1 draws it from 400 to 500, 2 dp tall, at the bottom.
        float tabWidth = getWidth() / (float) visibleTabCount;
        float cursorWidth = cursorFillTab ? tabWidth : tabWidth / 3f;
        float left = tabWidth * cursorOffset + (tabWidth - cursorWidth) / 2f;
        float cursorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        canvas.drawRect(left, getHeight() - cursorHeight, left + cursorWidth, getHeight(), cursorPaint);
    }
}
