package com.valtazo.security.master.booster.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Single worker draining an unbounded queue, so enqueued tasks run strictly in order, one at a
 * time.
 */
public class QueueThread extends Thread {

    private BlockingQueue<Object> queue;

    public QueueThread() {
        queue = new LinkedBlockingQueue<>();
    }

    public QueueThread(String name) {
        this();
        setName(name);
    }

    /**
     * add never blocks on this unbounded queue. A null runnable throws NullPointerException here.
     */
    public void enqueue(Runnable runnable) {
        queue.add(runnable);
    }

    @Override
    public void run() {
        // Runs queued tasks one after another; a task that throws does not stop the ones after it;
        // anything that is not a Runnable ends the thread
        while (true) {
            try {
                Object obj = queue.take();
                if (obj != null && obj instanceof Runnable) {
                    ((Runnable) obj).run();
                } else {
                    break;
                }
            } catch (Exception e) {

            }
        }
    }
}
