/*
 * Static front for one ThreadManager shared by the whole process; each method forwards its
 * arguments unchanged. The manager is built on the first call to any method, using double-checked
 * locking on a volatile field. It gets 8 core and 8 maximum pool threads and 6 scheduler threads.
 */
package com.github.calroto.axis.task;

/**
 * Provides static services for running background tasks or posting UI Runnable
 *
 */
public class TaskRunner {
    /**
     * Volatile so that a thread seeing it non-null also sees the fully constructed manager.
     */
    private static volatile ThreadManager instance;

    private static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (TaskRunner.class) {
                if (instance == null) {
                    instance = new ThreadManager(8,8,6);
                }
            }
        }
        return instance;
    }

    public static void scheduleRepeating(long delayMillis, long intervalMillis, Runnable runnable) {
        getInstance().scheduleRepeating(delayMillis, intervalMillis, runnable);

    }

    public static void scheduleDelayed(long delayMillis, Runnable runnable) {
        getInstance().scheduleDelayed(delayMillis, runnable);
    }

    public static boolean cancel(Runnable runnable) {
        return getInstance().cancel(runnable);
    }

    public static void postToMainDelayed(long delayMillis, Runnable runnable) {
        getInstance().postToMainDelayed(delayMillis, runnable);

    }

    public static void postToMain(Runnable runnable) {
        getInstance().postToMain(runnable);

    }

    public static void postToBackground(Runnable task) {
        getInstance().postToBackground(task);
    }
}
