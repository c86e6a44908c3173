/*
 * Runs clean jobs one at a time through CleanExecutor. enqueue appends holders with a priority and
 * starts the chain if it is idle. Each onComplete callback pulls the next item, and the running
 * flag drops back to false once the list is empty.
 */
package com.valtazo.security.master.booster.cache;

import com.valtazo.security.master.booster.util.ApplicationEx;
import com.mireria.engine.CleanCallback;
import com.mireria.engine.CleanExecutor;
import com.mireria.model.CleanItem;
import com.mireria.model.CleanHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScanQueue {
    private static ScanQueue instance = null;

    /**
     * Taken in FIFO order; the priority is only handed to the executor and plays no part in
     * ordering here.
     */
    private List<QueueItem> pending = new ArrayList<QueueItem>();
    private AtomicBoolean running = new AtomicBoolean(false);

    private CleanCallback callback = new CleanCallback() {
        @Override
        public void onProgress(int id, String processing) {

        }

        @Override
        public void onComplete(int size) {
            processNext();
        }
    };

    private ScanQueue() {

    }

    public static ScanQueue getInstance() {
        if (instance == null) {
            synchronized (ScanQueue.class) {
                if (instance == null) {
                    instance = new ScanQueue();
                }
            }
        }
        return instance;
    }

    public void enqueue(List<? extends CleanHolder<CleanItem>> holders, int priority) {
        synchronized (pending) {
            for (CleanHolder<CleanItem> holder : holders) {
                pending.add(new QueueItem(holder, priority));
            }
        }
        // compareAndSet lets only one caller start the chain; items added while it runs are picked
        // up by later onComplete calls.
        if (running.compareAndSet(false, true)) {
            processNext();
        }
    }

    private void processNext() {
        QueueItem item = null;

        synchronized (pending) {
            // Clearing the flag inside the same lock enqueue uses means an item added after this
            // point sees false and restarts processing.
            if (pending.size() == 0) {
                running.set(false);
                return;
            }

            item = pending.remove(0);
        }

        if (item == null) {
            return;
        }

        // Progress reports are ignored; only completion matters, and it drives the next item.
        CleanExecutor.getInstance(ApplicationEx.getInstance()).execute(item.request, item.priority, true, callback);
    }

    private class QueueItem {
        CleanHolder<CleanItem> request;
        int priority;

        public QueueItem(CleanHolder<CleanItem> holder, int itemPriority) {
            request = holder;
            priority = itemPriority;
        }
    }
}
