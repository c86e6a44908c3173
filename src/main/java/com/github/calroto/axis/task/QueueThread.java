package com.github.calroto.axis.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class QueueThread extends Thread {
    private BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

    public QueueThread() {
    }

    public QueueThread(String name) {
        this();
        this.setName(name);
    }
    public void enqueue(Runnable task) {
        // The queue is unbounded, so add does not block the caller.
        queue.add(task);
    }

    /**
     * Runs queued tasks one at a time in FIFO order on this thread. A task that throws does not
     * stop the tasks after it. Any message that is not a Runnable ends the loop and the thread.
     */
    @Override
    public void run() {
        while (true) {
            try {
                Object message = queue.take();
                if (!(message instanceof Runnable)) {
                    return;
                }
                ((Runnable) message).run();
            } catch (Exception ex) {
            }
        }
    }
}
