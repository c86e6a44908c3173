/*
 * Starts a QueueThread as a daemon so a stuck queue cannot keep the test JVM alive. It then queues
 * a task that throws, followed by one that counts down a latch. The second must run within five
 * seconds, which shows one task's exception does not end the thread's loop.
 */
package com.github.calroto.axis.task;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class QueueThreadTest {

    @Test
    public void aFailingTaskDoesNotStopTheTasksQueuedAfterIt() throws Exception {
        QueueThread queue = new QueueThread("test");
        queue.setDaemon(true);
        queue.start();
        final CountDownLatch ran = new CountDownLatch(1);
        queue.enqueue(new Runnable() {
            public void run() {
                throw new IllegalStateException("task failed");
            }
        });
        queue.enqueue(new Runnable() {
            public void run() {
                ran.countDown();
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
