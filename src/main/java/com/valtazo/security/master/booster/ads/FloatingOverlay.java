/*
 * Keeps one lazily created overlay window for the process and shows it for a given time. showFor
 * inflates the layout once, adds it to the window manager, and starts a CountDownTimer that
 * removes it when the time runs out. The showing flag keeps a second call from adding the same
 * view again during that time. The window parameters are fixed once, in the constructor.
 */
package com.valtazo.security.master.booster.ads;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.util.ApplicationEx;

// shows a non-touchable overlay window for a limited time
public class FloatingOverlay {
    private static FloatingOverlay instance;

    private LinearLayout overlayView;
    private WindowManager.LayoutParams layoutParams;
    private boolean showing;
    private WindowManager windowManager = (WindowManager) ApplicationEx.getInstance().getSystemService(Context.WINDOW_SERVICE);

    public static FloatingOverlay getInstance() {
        if (instance == null) {
            synchronized (FloatingOverlay.class) {
                if (instance == null) {
                    instance = new FloatingOverlay();
                }
            }
        }
        return instance;
    }

    /**
     * The type and flags given here are overwritten below.
     */
    private FloatingOverlay() {
        layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSPARENT);
        layoutParams.gravity = Gravity.TOP;
        // Later checks override earlier ones. For example, SDK 21 gets TOAST and then
        // SYSTEM_ERROR, SDK 24 keeps TOAST, and SDK 28 ends with APPLICATION_OVERLAY.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Replaces the constructor flags entirely, so the window is only non-touchable and touches
        // pass through to what lies beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void showFor(long ms) {
        // On M and later, nothing is shown without the draw-over-other-apps permission.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(ApplicationEx.getInstance())) {
                return;
            }
        }
        if (showing) {
            return;
        }
        if (ms <= 0) {
            return;
        }
        // If inflating or adding the view throws, the method returns with showing still false and
        // no timer started, so a later call can try again.
        try {
            if (overlayView == null) {
                overlayView = (LinearLayout) LayoutInflater.from(ApplicationEx.getInstance()).inflate(R.layout.ap, null);
            }
            windowManager.addView(overlayView, layoutParams);
            showing = true;
        } catch (Exception e) {
            return;
        }

        // The 100 ms ticks do nothing; only onFinish matters.
        CountDownTimer dismissTimer = new CountDownTimer(ms, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    // Errors from removal are swallowed so that showing is still reset.
                    windowManager.removeView(overlayView);
                } catch (Exception e) {
                }
                showing = false;
            }
        };
        dismissTimer.start();
    }
}
