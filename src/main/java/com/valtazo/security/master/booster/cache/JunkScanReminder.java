/*
 * Process-wide ScanListener that decides when to announce junk. remindIfDue checks two stored
 * times, then either posts a JunkSizeEvent for the pending size or starts a scan with itself as
 * listener. When that scan finishes, JunkScanner's junk size is posted, unless
 * MireRiaActivity.isActive is set or the stored lastScanned time falls today. The scheduled flag
 * blocks a second start while one is pending.
 */
package com.valtazo.security.master.booster.cache;

import android.content.Context;
import android.text.format.DateUtils;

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

public class JunkScanReminder implements ScanListener {
    private long pendingJunkSize;
    private Context context;
    private static JunkScanReminder instance;

    private long lastScheduledTime;

    private AtomicBoolean scheduled = new AtomicBoolean(false);
    private long sessionCount = 0;

    private Set<String> seenPackages = new HashSet<String>();

    private JunkScanReminder() {
        context = ApplicationEx.getInstance();
    }

    public static JunkScanReminder getInstance() {
        if (instance == null) {
            synchronized (JunkScanReminder.class) {
                if (instance == null) {
                    instance = new JunkScanReminder();
                }
            }
        }
        return instance;
    }

    @Override
    public void onScanStarted(int requestId) {
        pendingJunkSize = 0;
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
        // Cleared first so a later remindIfDue can start another scan, even when nothing is posted
        // below.
        scheduled.set(false);
        if (MireRiaActivity.isActive) {
            return;
        }

        long lastScanned = PrefsStore.getLong("bjhhj_jkfhsj_fs", 0);
        if (TimeUtils.isToday(lastScanned)){
            return;
        }

        // Kept so a later remindIfDue can post it again without a new scan.
        pendingJunkSize = JunkScanner.getInstance(context).getJunkSize();
        if (pendingJunkSize > 0) {
            EventBus.getDefault().post(
                    new JunkSizeEvent(
                            JunkScanner.getInstance(context).getJunkSize()));
        }
    }

    @Override
    public void onScanCanceled(int requestId) {
        scheduled.set(false);
    }

    public long getPendingJunkSize() {
        return pendingJunkSize;
    }

    public void setPendingJunkSize(long size) {
        pendingJunkSize = size;
    }

    public void resetSeen() {
        sessionCount = 0;
        seenPackages.clear();
    }

    public void remindIfDue() {
        // Going on needs both stored times to fall outside today and at least five hours since
        // lastScanned. For example, a lastScanned of 22:00 yesterday checked at 01:00 is only
        // three hours old, so the method returns.
        long lastLauncherOn = PrefsStore.getLong("nsghgh_jksd_a", 0);
        if (!TimeUtils.isToday(lastLauncherOn)) {
            long lastScanned = PrefsStore.getLong("bjhhj_jkfhsj_fs", 0);
            if (!TimeUtils.isToday(lastScanned)) {
                long duration = System.currentTimeMillis() - lastScanned;
                long fiveHours = 5 * DateUtils.HOUR_IN_MILLIS;
                if (duration < fiveHours) {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }



        // A pending size is posted again only when no scan was scheduled today. A scan starts only
        // when nothing is pending.
        if (pendingJunkSize > 0) {
            if (!TimeUtils.isToday(lastScheduledTime)) {
                EventBus.getDefault().post(new JunkSizeEvent(pendingJunkSize));
            }
        } else {
            startJunkScan();
        }
    }

    private void startJunkScan() {

        if (scheduled.get()) {
            return;
        }

        // Existing junk in JunkScanner blocks a new scan, but that size is not copied into
        // pendingJunkSize here.
        if (JunkScanner.getInstance(context).getJunkSize() > 0) {
            return;
        }

        // Set before posting so that calls made in the meantime return early. The posted task then
        // stores startScan's result, so a refused request clears the flag again.
        scheduled.set(true);
        lastScheduledTime = System.currentTimeMillis();
        ThreadUtils.postOnMain(new Runnable() {

            @Override
            public void run() {
                boolean didRequest = JunkScanner.getInstance(context)
                    .startScan(29, JunkScanReminder.this);
                scheduled.set(didRequest);
            }
        });
    }
}
