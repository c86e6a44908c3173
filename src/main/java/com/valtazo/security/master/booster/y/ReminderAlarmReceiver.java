/*
 * Routes alarm broadcasts to NotificationPoster by the integer id extra. Intents with any action
 * other than ACTION_ALARM are ignored. A missing id reads as 0 and, like every id other than 8 and
 * 32, does nothing. A missing junk-size extra is passed as 0.
 */
package com.valtazo.security.master.booster.y;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtazo.security.master.booster.cache.NotificationPoster;

/**
 * Receives the reminder alarms that ReminderScheduler sets: id 8 is the daily security reminder,
 * id 32 the junk reminder, which carries the junk size.
 */
public class ReminderAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (EncryptedStrings.ACTION_ALARM.equals(intent.getAction())) {
            switch (intent.getIntExtra(EncryptedStrings.EXTRA_ALARM_ID, 0)) {
                case 8:
                    NotificationPoster.getInstance().showSecurityNotification();
                    break;
                case 32:
                    NotificationPoster.getInstance().showRemindNotification(intent.getLongExtra(EncryptedStrings.EXTRA_JUNK_SIZE, 0L));
                    break;
            }
        }
    }
}
