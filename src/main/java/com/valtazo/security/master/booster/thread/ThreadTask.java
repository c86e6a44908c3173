/*
 * Base Runnable that submits itself to the shared ThreadUtils pool, either at once or after a
 * delay in milliseconds, when canStart allows it.
 */
package com.valtazo.security.master.booster.thread;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ThreadTask implements Runnable {

    protected AtomicBoolean started = new AtomicBoolean(false);

    public ThreadTask() {

    }

    public final void start() {
        if (canStart()) {
            ThreadUtils.execute(this);
        }
    }

    public final void startDelayed(long delay) {
        if (canStart()) {
            ThreadUtils.schedule(delay, this);
        }
    }

    /**
     * Always true here. Subclasses can override it to refuse a start.
     */
    protected boolean canStart() {
        return true;
    }
}
