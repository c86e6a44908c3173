/*
 * Checks that a Runnable throwing on a QueueThread does not stop that thread: the task queued
 * after it must still run within five seconds.
 */
package com.valtazo.security.master.booster.thread;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class QueueThreadTest {

    @Test
    public void taskAfterAFailingOneStillRuns() throws Exception {
        QueueThread serial = new QueueThread("serial");
        // A daemon thread, so the worker never keeps the test JVM alive after the test ends.
        serial.setDaemon(true);
        serial.start();
        final CountDownLatch ran = new CountDownLatch(1);
        serial.enqueue(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("task failed");
            }
        });
        serial.enqueue(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });

        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
