/*
 * Listens on the default EventBus and, for two event types, sets one-shot broadcast alarms through
 * AlarmManager. The private constructor registers the instance, so events reach it only after
 * getInstance has run once. A ReminderCheckEvent stores a base time at most once a day and sets
 * alarm 8 two to four hours later, unless the security status is SECURITY_SAFE or
 * SECURITY_HAS_PROBLEM. A JunkSizeEvent with a positive size sets alarm 32 for the evening, at
 * most once every 48 hours.
 */
package com.valtazo.security.master.booster.cache;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.valtazo.security.master.booster.a.ABTest;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.data.BooleanOptions;
import com.valtazo.security.master.booster.data.MainThreadEvent;
import com.valtazo.security.master.booster.data.OpenAbTestEvent;
import com.valtazo.security.master.booster.data.ReminderCheckEvent;
import com.valtazo.security.master.booster.data.JunkSizeEvent;
import com.valtazo.security.master.booster.util.AppHelper;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReminderScheduler {
    private static ReminderScheduler instance = null;

    /**
     * Lazy creation with a second check inside the lock; the first call also registers the
     * instance on the EventBus.
     */
    public static ReminderScheduler getInstance() {
        if (null == instance) {
            synchronized (ReminderScheduler.class) {
                if (null == instance) {
                    instance = new ReminderScheduler();
                }
            }
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ReminderCheckEvent event) {
        scheduleReminder();
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an activity, starts
     * ABTest.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(OpenAbTestEvent event) {
        AppHelper.runPeriodicCheck("");
        Intent intent = new Intent(ApplicationEx.getInstance(), ABTest.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationEx.getInstance().startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(MainThreadEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(BooleanOptions options) {
        // Only a disabled option triggers the periodic check.
        if (!options.enabled) {
            AppHelper.runPeriodicCheck("");
        }
    }

    private ReminderScheduler() {
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {

    }

    // At most once a day: stores a time between 9:00 and 21:00 and schedules the reminder from it
    private void scheduleReminder() {
        // Holds the last stored base time, or 0 when nothing has been stored yet.
        long lastShow = PrefsStore.getLong("pafdmdn_fdas", 0L);
        boolean isToday = TimeUtils.isToday(lastShow);
        if (!isToday) {
            long start = TimeUtils.getStartOfDay();
            long start9Am = start + DateUtils.HOUR_IN_MILLIS * 9;
            long start9Pm = start + DateUtils.HOUR_IN_MILLIS * 21;
            long now = System.currentTimeMillis();
            // After 21:00, storing now marks the day as handled, and no alarm is set.
            if (now > start9Pm) {
                PrefsStore.putLong("pafdmdn_fdas", now);
                return;
            }
            // Before 9:00 the base is a random moment from 9:00 to 10:00, so 7:30 with a random
            // value of 0.25 gives 9:15; from 9:00 to 21:00 the base is the current time.
            long reminderTime = now < start9Am ? start9Am + (long) (Math.random() * DateUtils.HOUR_IN_MILLIS * 1) : System.currentTimeMillis();

            PrefsStore.putLong("pafdmdn_fdas", reminderTime);
            checkSecurityStatus();
        }
    }

    private void checkSecurityStatus() {
        SecurityStatusManager.SecurityStatus currentStatus = SecurityStatusManager.getInstance().getStatus();
        if (SecurityStatusManager.SecurityStatus.SECURITY_SAFE != currentStatus && SecurityStatusManager.SecurityStatus.SECURITY_HAS_PROBLEM != currentStatus) {
            scheduleAlarm();
        }
    }

    private boolean scheduleAlarm() {
        // Math.random() + 1 lies in [1, 2) and is doubled, so the alarm falls 2 to 4 hours after
        // the base: 9:15 with a random value of 0.5 gives 12:15.
        long alarmTime = (long) (PrefsStore.getLong("pafdmdn_fdas", 0L) + 2 * DateUtils.HOUR_IN_MILLIS * (Math.random() + 1));
        TimeUtils.formatDateTimeEnglish(alarmTime);
        AlarmManager alarmManager = (AlarmManager) ApplicationEx.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(EncryptedStrings.ACTION_ALARM);
        intent.putExtra(EncryptedStrings.EXTRA_ALARM_ID, 8);
        // With request code 8 and FLAG_UPDATE_CURRENT, a later call updates the pending intent for
        // this action, and set with an equal PendingIntent replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ApplicationEx.getInstance(), 8, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(JunkSizeEvent event) {
        // Only a positive junk size counts, and at most once every 48 hours. The default of 0 for
        // the stored time lets the first event through.
        if (event.junkSize > 0) {
            if (TimeUtils.hoursBetween(PrefsStore.getLong("mjhjzufsdjh", 0L), System.currentTimeMillis()) >= 48) {
                PrefsStore.putLong("mjhjzufsdjh", System.currentTimeMillis());
                final Context appContext = ApplicationEx.getInstance();

                AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(EncryptedStrings.ACTION_ALARM);
                intent.putExtra(EncryptedStrings.EXTRA_ALARM_ID, 32);
                intent.putExtra(EncryptedStrings.EXTRA_JUNK_SIZE, event.junkSize);
                // Request code 32 keeps this alarm separate from the reminder's code 8, even
                // though both use the same action.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 32, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                long start = TimeUtils.getStartOfDay();
                // The alarm is set for 19:00 plus up to 3 hours of the current day, so a random
                // value of 0.5 gives 20:30; a time already past is delivered at once.
                start = start + (long) (DateUtils.HOUR_IN_MILLIS * (19d + Math.random() * 3));

                alarmManager.set(AlarmManager.RTC_WAKEUP, start, pendingIntent);
            }
        }
    }


}
