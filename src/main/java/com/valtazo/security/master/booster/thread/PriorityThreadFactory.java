/*
 * Creates non-daemon threads with one fixed priority and sequential names. The name prefix puts a
 * pool number shared by all factories between two EncryptedStrings constants. Each thread then
 * appends its own counter, so one factory's threads end in 1, 2, 3 after its prefix.
 */
package com.valtazo.security.master.booster.thread;

import com.valtazo.security.master.booster.y.EncryptedStrings;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;
    private int priority = Thread.NORM_PRIORITY;


    public PriorityThreadFactory(int priority) {
        this.priority = priority;
        SecurityManager s = System.getSecurityManager();
        // Threads join the security manager's group when one is installed, and otherwise the
        // creating thread's group.
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = EncryptedStrings.encryptedString153 + poolNumber.getAndIncrement() + EncryptedStrings.encryptedString108;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Stack size 0 leaves the choice to the runtime. A new thread inherits daemon status from
        // the thread creating it, so that status is cleared.
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        if (t.isDaemon())
            t.setDaemon(false);
        t.setPriority(priority);
        return t;
    }
}
