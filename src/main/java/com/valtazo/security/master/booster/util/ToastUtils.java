/*
 * Shows toasts from any thread by posting the work to the main thread through ThreadUtils and
 * building each toast from the application context. showSingleToast keeps the last toast it made
 * in a static field and cancels it before showing the next, so quick repeated calls replace each
 * other. showToast and showResToast queue in the normal way.
 */
package com.valtazo.security.master.booster.util;

import android.widget.Toast;

import com.valtazo.security.master.booster.thread.ThreadUtils;

/**
 * Toasts from any thread, shown on the main thread with the application context.
 */
public class ToastUtils {
    private static Toast singleToast;

    public static void showResToast(int resId, int duration) {
        // The string is resolved on the calling thread, before the post.
        showToast(ResourceHelper.getString(resId), duration);
    }

    public static void showToast(final String text, final int duration) {
        ThreadUtils.postOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ApplicationEx.getInstance(), text, duration).show();
            }
        });
    }

    /** Replaces the previous single toast instead of queueing behind it. */
    public static void showSingleToast(final int resId) {
        ThreadUtils.postOnMain(new Runnable() {
            @Override
            public void run() {
                // singleToast is read and written only inside these main-thread runnables, so
                // calls never race on it.
                if (singleToast != null) {
                    singleToast.cancel();
                }
                singleToast = Toast.makeText(ApplicationEx.getInstance(), resId, Toast.LENGTH_SHORT);
                singleToast.show();
            }
        });
    }
}
