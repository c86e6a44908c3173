package com.github.calroto.axis.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes numbered non-daemon pool threads at one fixed priority.
 */
public class PoolThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final int priority;

    public PoolThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "axis-pool-" + threadNumber.getAndIncrement());
        t.setDaemon(false);
        t.setPriority(priority);
        return t;
    }
}
