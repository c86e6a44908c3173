/*
 * An activity that sets no content view and ends itself, with its exit animation suppressed, when
 * a FinishEvent or CloseEvent arrives on the default EventBus or when any gesture touches its
 * window. onCreate registers with the bus and sends every touch on the decor view to a
 * GestureDetector whose listener closes the screen. onDestroy unregisters from the bus and drops
 * the detector.
 */
package com.valtazo.security.master.booster.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.valtazo.security.master.booster.data.CloseEvent;
import com.valtazo.security.master.booster.data.FinishEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//收到关闭事件或任意触摸手势时立即关闭的页面

public class ABTest extends Activity{

    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check stops a second register call, which EventBus rejects with an exception, from
        // reaching the bus.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        gestureDetector = new GestureDetector(this, gestureListener);

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes each event, so the detector keeps receiving the moves
                // and the lift that follow the first touch.
                return true;
            }
        };
        // Setting the listener on the decor view covers touches anywhere in the window.
        getWindow().getDecorView().setOnTouchListener(touchListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        gestureDetector = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event){
        ABTest.this.finish();
        // Passing 0 for both animations removes the closing transition, so the screen disappears
        // at once.
        ABTest.this.overridePendingTransition(0,0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent event){
        ABTest.this.finish();
        ABTest.this.overridePendingTransition(0,0);
    }

    /**
     * Every callback closes the screen. onDown fires on first contact, so in practice the first
     * touch closes it before any other callback runs.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            try{
                ABTest.this.finish();
                ABTest.this.overridePendingTransition(0,0);
            }catch (Exception ignored){

            }
            return false;
        }
        @Override
        public void onShowPress(MotionEvent e) {
            try{
                ABTest.this.finish();
                ABTest.this.overridePendingTransition(0,0);
            }catch (Exception ignored){

            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            try{
                ABTest.this.finish();
                ABTest.this.overridePendingTransition(0,0);
            }catch (Exception ignored){

            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try{
                ABTest.this.finish();
                ABTest.this.overridePendingTransition(0,0);
            }catch (Exception ignored){

            }
            return false;

        }

        @Override
        public void onLongPress(MotionEvent e) {
            try{
                ABTest.this.finish();
                ABTest.this.overridePendingTransition(0,0);
            }catch (Exception ignored){

            }
        }

        // The finally block closes the screen whatever the fling's direction or speed, so every
        // fling ends it.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (e2.getX() - e1.getX() > 0) {
                    if (Math.abs(velocityX) > 4) {
                        try{
                            ABTest.this.finish();
                            ABTest.this.overridePendingTransition(0,0);
                        }catch (Exception ignored){

                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                try{
                    ABTest.this.finish();
                    ABTest.this.overridePendingTransition(0,0);
                }catch (Exception ignored){

                }
            }
            return false;
        }
    };
}
