/*
 * A ViewPager that does not take horizontal drags away from its children while swipeLocked is
 * true; every other touch action still goes through the normal interception logic.
 */
package com.valtazo.security.master.booster.y;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlideViewPager extends ViewPager {

    private boolean swipeLocked = false;

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Drag moves are not intercepted while swiping is locked
        return ev.getAction() == MotionEvent.ACTION_MOVE && swipeLocked
                ? false : super.onInterceptTouchEvent(ev);
    }
}
