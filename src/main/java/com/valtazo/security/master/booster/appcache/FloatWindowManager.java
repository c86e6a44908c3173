/*
 * Shows two overlay views, each inflated once from a layout resource, as system windows and
 * removes each one after its own delay. The singleton builds both views and their window
 * parameters in the constructor, choosing the window type from the Android version and the overlay
 * permission. show then adds each view whose duration is positive and that is not already shown,
 * and posts its removal to the main thread. The topShown and bottomShown flags are the shared
 * state that stops a view from being added twice while its removal is pending.
 */
package com.valtazo.security.master.booster.appcache;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ApplicationEx;

public class FloatWindowManager {

    private LinearLayout topView;
    private WindowManager topWindowManager;
    private WindowManager.LayoutParams topParams;
    private boolean topShown;

    private LinearLayout bottomView;
    private WindowManager bottomWindowManager;
    private WindowManager.LayoutParams bottomParams;
    private boolean bottomShown;

    private Context context;

    private static FloatWindowManager instance;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the application context from ApplicationEx, so the views outlive any activity. The null
     * checks on the views pass here because the fields start null and the constructor runs once
     * per instance.
     */
    private FloatWindowManager() {
        context = ApplicationEx.getInstance();
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (topView == null) {
            topView = (LinearLayout) mLayoutInflater.inflate(R.layout.ap, null);
            topView.setFocusableInTouchMode(true);
        }

        if (bottomView == null) {
            bottomView = (LinearLayout) mLayoutInflater.inflate(R.layout.c9, null);
            bottomView.setFocusableInTouchMode(true);
        }

        topWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        bottomWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        topParams = new WindowManager.LayoutParams();
        bottomParams = new WindowManager.LayoutParams();

        // The top window may take focus. The bottom one adds FLAG_NOT_FOCUSABLE, so it never takes
        // key input, and FLAG_LAYOUT_NO_LIMITS, so it may extend past the screen edges.
        // FLAG_NOT_TOUCH_MODAL on both lets touches outside them reach the windows below.
        topParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        bottomParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        topParams.gravity = Gravity.TOP;
        bottomParams.gravity = Gravity.LEFT | Gravity.TOP;
        applyLayoutParams(topParams);
        applyLayoutParams(bottomParams);
    }

    /**
     * Later checks overwrite earlier ones, so the final type depends on the API level. Below 23 it
     * is TYPE_SYSTEM_ERROR. From 23 to 25 it is TYPE_SYSTEM_ERROR if overlays are allowed, else
     * TYPE_TOAST. From 26 up it is TYPE_APPLICATION_OVERLAY. For example, on API 24 without the
     * permission the first branch sets TYPE_TOAST and neither later branch changes it.
     */
    private void applyLayoutParams(WindowManager.LayoutParams params){
        if (Build.VERSION.SDK_INT >= 19) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (Build.VERSION.SDK_INT < 23) {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else if (Settings.canDrawOverlays(ApplicationEx.getInstance())) {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        if (Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
    }

    /**
     * Does nothing unless the API is below 23 or the app may draw overlays. A duration of zero or
     * less skips that view. A view already shown is neither re-added nor given a longer timer.
     * Each flag is set only after addView succeeds. Both views share one try, so an exception on
     * the top view also skips the bottom view.
     */
    public void show(long topDuration, long bottomDuration) {
        if (Build.VERSION.SDK_INT < 23 || (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(ApplicationEx.getInstance()))) {
            try {
                if (topDuration > 0 && !topShown) {
                    topWindowManager.addView(topView, topParams);
                    topShown = true;

                    // Runs on the main thread after topDuration milliseconds. The flag is cleared
                    // before removeView, so it reads false even if removal throws.
                    ThreadUtils.postOnMainDelayed(topDuration, new Runnable() {
                        @Override
                        public void run() {
                            if (topShown) {
                                try {
                                    topShown = false;
                                    topWindowManager.removeView(topView);
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                }

                if (bottomDuration > 0 && !bottomShown) {
                    bottomWindowManager.addView(bottomView, bottomParams);
                    bottomShown = true;

                    // Same delayed removal for the bottom view, timed by bottomDuration
                    // milliseconds.
                    ThreadUtils.postOnMainDelayed(bottomDuration, new Runnable() {
                        @Override
                        public void run() {
                            if (bottomShown) {
                                try {
                                    bottomShown = false;
                                    bottomWindowManager.removeView(bottomView);
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {

            }
        }
    }
}
