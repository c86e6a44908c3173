/*
 * run is final, so subclasses supply only doWork. The name given at construction is kept for
 * subclasses.
 */
package com.valtazo.security.master.booster.thread;

public abstract class TimedTask<T> implements Runnable {

    protected final String name;

    public TimedTask(String name) {
        this.name = name;
    }

    @Override
    public final void run() {
        long start = System.currentTimeMillis();
        doWork();
    }

    protected abstract void doWork();
}
