/*
 * Checks that ReminderScheduler reacts to a non-zero JunkSizeEvent by setting one RTC_WAKEUP alarm
 * between 19:00 and 22:00 of the current day, and no second one soon after. Alarms are counted in
 * the shadow AlarmManager against the count taken before the events.
 */
package com.valtazo.security.master.booster.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.valtazo.security.master.booster.data.JunkSizeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderSchedulerTest {

    @Test
    public void junkSizeSetsOneEveningAlarmPer48Hours() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        // Alarms already set by other code are counted first, so the assertions compare against
        // before instead of zero.
        int before = alarms.getScheduledAlarms().size();

        // A zero junk size must schedule nothing, while the 50 MB below sets exactly one alarm.
        ReminderScheduler.getInstance().onEventAsync(new JunkSizeEvent(0L));
        assertEquals(before, alarms.getScheduledAlarms().size());

        ReminderScheduler.getInstance().onEventAsync(new JunkSizeEvent(50L * 1024 * 1024));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(before + 1, scheduled.size());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(System.currentTimeMillis());
        // Midnight today in the default zone. The trigger must fall between midnight + 19 h and
        // midnight + 22 h inclusive, that is from 19:00 to 22:00.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long trigger = scheduled.get(scheduled.size() - 1).getTriggerAtMs();
        assertTrue(trigger >= day.getTimeInMillis() + 19 * 3600000L);
        assertTrue(trigger <= day.getTimeInMillis() + 22 * 3600000L);
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(scheduled.size() - 1).getType());

        // within 48 hours of the last junk alarm no new one is set
        ReminderScheduler.getInstance().onEventAsync(new JunkSizeEvent(60L * 1024 * 1024));
        assertEquals(before + 1, alarms.getScheduledAlarms().size());
    }
}
