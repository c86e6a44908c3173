/*
 * Static front for one ThreadPoolManager with 12 core threads, 12 maximum threads and 10 scheduled
 * threads, created on first use of any method. Each call forwards unchanged, so null Runnables are
 * ignored and delays are in milliseconds, as in the manager.
 */
package com.valtazo.security.master.booster.thread;

import android.os.Looper;

import com.valtazo.security.master.booster.log.CallerInfo;
import com.valtazo.security.master.booster.log.Logger;
import com.valtazo.security.master.booster.util.DebugMode;

public class ThreadUtils {

    private static ThreadPoolManager manager;

    /**
     * Creates the manager with double-checked locking on the class. In debuggable builds it logs
     * one line with the frame data from CallerInfo.describeFrame(1).
     */
    private static ThreadPoolManager getManager() {
        if (manager == null) synchronized (ThreadUtils.class) {
            if (manager == null) {
                manager = new ThreadPoolManager(12, 12, 10);
                if (DebugMode.debuggable) {
                    Logger.debug("", CallerInfo.describeFrame(1));
                }
            }
        }
        return manager;
    }

    public static void execute(Runnable runnable) {
        getManager().execute(runnable);
    }

    /**
     * True only on the thread that owns the main looper.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static void schedule(long delay, Runnable runnable) {
        getManager().schedule(delay, runnable);
    }

    public static void scheduleAtFixedRate(long initialDelay, long interval, Runnable runnable) {
        getManager().scheduleAtFixedRate(initialDelay, interval, runnable);
    }

    public static void scheduleWithFixedDelay(long initialDelay, long interval, Runnable runnable) {
        getManager().scheduleWithFixedDelay(initialDelay, interval, runnable);
    }

    public static boolean cancel(Runnable runnable) {
        return getManager().cancel(runnable);
    }

    public static void postOnMainDelayed(long delay, Runnable runnable) {
        getManager().postOnMainDelayed(delay, runnable);
    }

    public static void postOnMain(Runnable runnable) {
        getManager().postOnMain(runnable);
    }

    public static void executeSerial(Runnable runnable) {
        getManager().executeSerial(runnable);
    }
}
