/*
 * Offers four ways to run work: a general thread pool, an optional scheduled pool, a handler on
 * the main looper, and one serial QueueThread started in the constructor. Repeating tasks are kept
 * in a map keyed by the Runnable's hashCode. scheduleAtFixedRate, scheduleWithFixedDelay and
 * cancel all work through that map under one lock.
 */
package com.valtazo.security.master.booster.thread;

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

public class ThreadPoolManager {

    private static final Long keepAliveSeconds = 60L;
    private ExecutorService executor;
    private ScheduledThreadPoolExecutor scheduler;

    private Handler mainHandler;

    private QueueThread serialThread;

    /**
     * Two Runnables with equal hashCode share one key, so only the first of them is scheduled, and
     * cancel with either one stops it.
     */
    private Map<Integer, Object> scheduledTasks = new HashMap<>();

    private Object lock = new Object();

    public ThreadPoolManager(int coreThreads, int maxThreads, int scheduledThreads) {

        // The work queue is unbounded, and threads beyond the core count are only made when the
        // queue refuses a task, so the pool does not grow past coreThreads. Threads run at minimum
        // priority.
        executor = new ThreadPoolExecutor(
                coreThreads,
                maxThreads,
                keepAliveSeconds,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new PriorityThreadFactory(Thread.MIN_PRIORITY));

        // The scheduler exists only when scheduledThreads is positive. schedule,
        // scheduleAtFixedRate and scheduleWithFixedDelay use it directly.
        if (scheduledThreads > 0) {
            scheduler = new ScheduledThreadPoolExecutor(scheduledThreads);

        }

        mainHandler = new Handler(Looper.getMainLooper());

        // Named after ThreadUtils and started here, so tasks given to executeSerial run one at a
        // time in the order given.
        serialThread = new QueueThread(ThreadUtils.class.getName());
        serialThread.start();
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    public void schedule(long delay, Runnable runnable) {
        if (runnable != null) {
            scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS);
        }
    }

    public void scheduleAtFixedRate(long initialDelay, long interval, Runnable runnable) {
        if (runnable != null) {
            synchronized (lock) {
                // A Runnable already registered is ignored, so a second call neither changes its
                // period nor adds a second run.
                if (!scheduledTasks.containsKey(runnable.hashCode())) {
                    ScheduledFuture future = scheduler.scheduleAtFixedRate(runnable, initialDelay, interval, TimeUnit.MILLISECONDS);
                    scheduledTasks.put(runnable.hashCode(), future);
                }
            }
        }
    }

    public void scheduleWithFixedDelay(long initialDelay, long delay, Runnable runnable) {
        if (runnable != null) {
            synchronized (lock) {
                if (!scheduledTasks.containsKey(runnable.hashCode())) {
                    ScheduledFuture future = scheduler.scheduleWithFixedDelay(runnable, initialDelay, delay, TimeUnit.MILLISECONDS);
                    scheduledTasks.put(runnable.hashCode(), future);
                }
            }
        }
    }

    /**
     * Interrupts the task if it is running and removes it from the map so it can be scheduled
     * again. Returns false for null and for a task given only to schedule, because such tasks are
     * never put in the map.
     */
    public boolean cancel(Runnable runnable) {
        if (runnable != null) {
            synchronized (lock) {
                if (scheduledTasks.containsKey(runnable.hashCode())) {
                    ScheduledFuture future = (ScheduledFuture) scheduledTasks.get(runnable.hashCode());
                    future.cancel(true);
                    scheduledTasks.remove(runnable.hashCode());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The delay is in milliseconds, like the scheduler methods, and null is ignored as in every
     * method here.
     */
    public void postOnMainDelayed(long delay, Runnable runnable) {
        if (runnable != null) {
            mainHandler.postDelayed(runnable, delay);
        }
    }

    public void postOnMain(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }

    public void executeSerial(Runnable runnable) {
        if (runnable != null) {
            serialThread.enqueue(runnable);
        }
    }
}
