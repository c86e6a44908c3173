/*
 * Reads the system font scale setting, falling back to 1.0 when it is absent. The read is done
 * either directly or off the main thread, with the answer handed to a callback.
 */
package com.valtazo.security.master.booster.util;

import android.provider.Settings;

import com.valtazo.security.master.booster.thread.ThreadUtils;

/**
 * The font scale the user chose in the system settings.
 */
public class FontScale {

    public interface FontScaleCallback {
        void onFontScaleChanged(float scale);
    }

    public static float getFontScale() {
        return Settings.System.getFloat(ApplicationEx.getInstance().getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
    }

    /** Reads the scale on a worker thread and reports it on the main thread. */
    public static void fetchFontScaleAsync(final FontScaleCallback callback) {
        // The settings read goes through a content resolver off the main thread; postOnMain hands
        // the value back so the callback can touch views.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final float scale = getFontScale();
                ThreadUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFontScaleChanged(scale);
                    }
                });
            }
        });
    }
}
