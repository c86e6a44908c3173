/*
 * Base for the scan steps: a subclass's run calls beforeRun, markRunning and finish in that order.
 * Each step sets state and hands the listener a fresh buildResult result tagged with the action.
 * finish pads the task to at least duration so quick steps stay on screen. It then ends the task
 * as finished or, for a task marked as its stage's last, as stage end.
 */
package com.valtazo.security.master.booster.scan;

import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;
import com.valtazo.security.master.booster.thread.ThreadTask;

/**
 * 扫描子任务：开始、运行、结束时各通知一次监听器，结束前等满duration
 */
public abstract class TaskBase extends ThreadTask {

    public interface Listener {
        void onStart(TaskResult entry);

        void onRunning(TaskResult entry);

        void onFinish(TaskResult entry);

        /**
         * Called in place of onFinish for a task marked with markStageEnd.
         */
        void onStageEnd(TaskResult entry);
    }

    /**
     * The code of an app or risk action is the type of the ItemRecord it reports (0 virus, 5
     * malicious app, 6, 7, 10, 11 and 12 the risks CleanListActivity lists).
     */
    public enum Action {
        ACTION_WIFI_ENCRYPT(1), ACTION_DNS_SAFE(2), ACTION_ARP_SAFE(3), ACTION_SSL_SAFE(4),
        ACTION_VIRUS(0), ACTION_SPITE_APP(5), ACTION_RISK_UNKNOWN_WIFI(6), ACTION_RISK_INSTALL_SOURCE(7),
        ACTION_RISK_CLIPBOARD_RECORD(10), ACTION_REAL_TIME_PROTECT(11), ACTION_NEW_INSTALL_SCAN(12);

        private final int code;

        Action(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    protected Listener listener;
    protected Action action;
    /**
     * Minimum run time in ms, measured from beforeRun; 0 means finish never waits.
     */
    protected long duration;
    /**
     * 1 started, 2 running, 3 finished, 4 finished as the last task of its stage
     */
    protected int state;
    private boolean stageEnd;
    /**
     * Set by beforeRun; finish measures elapsed time from it, so beforeRun must come first.
     */
    private long startTime;

    public TaskBase(Listener listener) {
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Marks the last task of a stage: it ends through onStageEnd.
     */
    public void markStageEnd() {
        stageEnd = true;
    }

    public boolean isStageEnd() {
        return stageEnd;
    }

    protected void beforeRun() {
        startTime = System.currentTimeMillis();
        state = 1;
        notifyListener();
    }

    protected void markRunning() {
        state = 2;
        notifyListener();
    }

    protected void finish() {
        // E.g. a duration of 3000 with 1200 ms spent leaves 1800 ms to sleep; an overrun gives a
        // negative value and no wait.
        long left = duration - (System.currentTimeMillis() - startTime);
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
            }
        }
        // Stage end changes only which callback is used; buildResult treats both 3 and 4 as
        // finished.
        state = stageEnd ? 4 : 3;
        notifyListener();
    }

    protected abstract TaskResult buildResult();

    private void notifyListener() {
        Listener l = listener;
        // With no listener, buildResult is never called, as for StaleRecordCleaner.
        if (l == null) {
            return;
        }
        TaskResult entry = buildResult();
        // Set here so that no subclass's buildResult has to fill it.
        entry.action = action;
        if (1 == state) {
            l.onStart(entry);
        } else if (2 == state) {
            l.onRunning(entry);
        } else if (3 == state) {
            l.onFinish(entry);
        } else {
            // Reached for state 4, the only other value the steps set.
            l.onStageEnd(entry);
        }
    }
}
