/*
 * Sends work to three places: a scheduled pool for delayed and fixed-delay tasks, the Android main
 * thread through a Handler, and one QueueThread that runs background tasks in FIFO order. The
 * constructor starts that queue thread at once. Repeating tasks are kept in a map keyed by the
 * runnable's hashCode, so cancel can find and stop them later. That map is guarded by lock.
 */
package com.github.calroto.axis.task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    private ExecutorService executor;
    private ScheduledThreadPoolExecutor scheduler;
    private Handler mainHandler;
    private QueueThread queueThread;
    private static final Long keepAliveSeconds = 60L;
    /**
     * Maps a runnable's hashCode to its ScheduledFuture; scheduleRepeating adds entries and cancel
     * removes them.
     */
    private Map<Integer, Object> futures = new HashMap<>();
    private Object lock = new Object();

    public ThreadManager(int corePool, int maxPool, int schedulers) {
        executor = new ThreadPoolExecutor(corePool, maxPool,
                keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), // regular blocking queue
                new PoolThreadFactory(1));

        if(schedulers > 0)
        scheduler = new ScheduledThreadPoolExecutor(schedulers);
        mainHandler = new Handler(Looper.getMainLooper());
        queueThread = new QueueThread(TaskRunner.class.getName());
        queueThread.start();

    }


    public void scheduleRepeating(long delayMillis, long intervalMillis, Runnable runnable) {
        if (runnable != null) {
            synchronized (lock) {
                // A runnable whose hashCode is already present is ignored, so the same task is not
                // scheduled twice until it is cancelled.
                if (!futures.containsKey(runnable.hashCode())) {
                    // Fixed delay: with delay 1000 and interval 5000, the first run starts after 1
                    // s and each later run starts 5 s after the previous one finishes.
                    futures.put(runnable.hashCode(), scheduler.scheduleWithFixedDelay(runnable, delayMillis, intervalMillis, TimeUnit.MILLISECONDS));
                }
            }
        }
    }

    public void scheduleDelayed(long delayMillis, Runnable runnable) {
        // One-shot tasks are not recorded in futures, so cancel cannot find them and returns
        // false.
        if (runnable != null)
            scheduler.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public boolean cancel(Runnable runnable) {
        boolean result = false;
        if (runnable != null) {
            synchronized (lock) {
                if (futures.containsKey(runnable.hashCode())) {
                    // cancel(true) may interrupt a run in progress; removing the entry lets the
                    // same runnable be scheduled again.
                    Object item = futures.get(runnable.hashCode());
                    ((ScheduledFuture) item).cancel(true);
                    futures.remove(runnable.hashCode());
                    result = true;
                }
            }
        }
        return result;
    }

    public void postToMainDelayed(long delayMillis, Runnable runnable) {
        if (runnable != null) {
            // Posts to the main looper, so the runnable runs on the UI thread after at least
            // delayMillis.
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    public void postToMain(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }

    public void postToBackground(Runnable task) {
        // All background tasks share the single QueueThread and run one at a time, in order.
        if (task != null)
            queueThread.enqueue(task);
    }
}
