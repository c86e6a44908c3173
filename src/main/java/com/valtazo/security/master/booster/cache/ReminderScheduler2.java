package com.valtazo.security.master.booster.cache;

import android.content.Context;

import com.valtazo.security.master.booster.a.MireRiaActivity;
import com.valtazo.security.master.booster.data.JunkSizeEvent;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.TimeUtils;
import com.mireria.engine.JunkScanner;
import com.mireria.engine.ScanListener;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class ReminderScheduler2 implements ScanListener {
    private long pendingCount;
    private Context context;
    private static ReminderScheduler2 instance;

    private long lastScheduledTime;

    private AtomicBoolean scheduled = new AtomicBoolean(false);
    private long sessionCount = 0;

    private Set<String> seenPackages = new HashSet<String>();

    private ReminderScheduler2() {
        context = ApplicationEx.getInstance();
    }

    public static ReminderScheduler2 getInstance() {
        if (instance == null) {
            synchronized (ReminderScheduler2.class) {
                if (instance == null) {
                    instance = new ReminderScheduler2();
                }
            }
        }
        return instance;
    }

    @Override
    public void onScanStarted(int requestId) {
        pendingCount = 0;
    }

    @Override
    public void onScanningPath(int requestId, String pkg) {
    }

    @Override
    public void onProgressChanged(int requestId, int count) {

    }

    @Override
    public void onCountChanged(int requestId, int count) {

    }

    @Override
    public void onScanFinished(int requestId) {
        scheduled.set(false);
        if (MireRiaActivity.isForeground) {
            return;
        }

        long lastOnTask = PrefsStore.getLong2("bjhhj_jkfhsj_fs", 0);
        if (TimeUtils.isToday(lastOnTask)){
            return;
        }

        pendingCount = JunkScanner.getInstance(context).getJunkSize();
        if (pendingCount > 0) {
            EventBus.getDefault().post(
                    new JunkSizeEvent(
                            JunkScanner.getInstance(context).getJunkSize()));
        }
    }

    @Override
    public void onScanCanceled(int requestId) {
        scheduled.set(false);
    }

    public long getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(long count) {
        pendingCount = count;
    }

    public void resetSeen() {
        sessionCount = 0;
        seenPackages.clear();
    }

    public void remindIfDue() {
        long lastLauncherOn = PrefsStore.getLong2("nsghgh_jksd_a", 0);
        if (!TimeUtils.isToday(lastLauncherOn)) {
            long lastScanned = PrefsStore.getLong2("bjhhj_jkfhsj_fs", 0);
            if (!TimeUtils.isToday(lastScanned)) {
                long duration = System.currentTimeMillis() - lastScanned;
                long minutes = 5 * 60 * 60 * 1000;
                if (duration < minutes) {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }



        if (pendingCount > 0) {
            if (!TimeUtils.isToday(lastScheduledTime)) {
                EventBus.getDefault().post(new JunkSizeEvent(pendingCount));
            }
        } else {
            scheduleReminder();
        }
    }

    private void scheduleReminder() {

        if (scheduled.get()) {
            return;
        }

        if (JunkScanner.getInstance(context).getJunkSize() > 0) {
            return;
        }

        scheduled.set(true);
        lastScheduledTime = System.currentTimeMillis();
        ThreadUtils.postOnMain(new Runnable() {

            @Override
            public void run() {
                boolean didRequest = JunkScanner.getInstance(context)
                    .startScan(29, ReminderScheduler2.this);
                scheduled.set(didRequest);
            }
        });
    }
}
