/*
 * Covers two background paths that end in notifications. In the first, ReminderScheduler sets the
 * daily reminder alarm and ReminderAlarmReceiver turns it into a notification that opens
 * ScanProgressActivity. In the second, WifiConnectReceiver starts a Wi-Fi check on a connectivity
 * change, and its result notification is removed once Wi-Fi is gone. Each test sets the default
 * time zone to UTC, so hours on the shared clock map to fixed wall times, and restores the
 * previous zone afterwards. t1 runs before t2, so t2's clock advance adds to t1's two minutes.
 */
package com.valtazo.security.master.booster.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.a.ScanProgressActivity;
import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.data.ReminderCheckEvent;
import com.valtazo.security.master.booster.y.ReminderAlarmReceiver;
import com.valtazo.security.master.booster.y.WifiConnectReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.TimeZone;

/**
 * The app's classes run on Robolectric's clock (it starts at 00:00 on day 0). The app's singletons
 * outlive a test and keep the first test's app object (its receivers, its notification manager),
 * so the tests run in name order and hand the broadcasts to the receivers themselves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valtazo.security.master.booster")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RemindersAndWifiCheckTest {

    /**
     * Taken when the test object is built, before setUp, from the application Robolectric provides
     * for this test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        zone = TimeZone.getDefault();
        // With UTC, a given offset on the clock reads as the same hour of day whatever zone the
        // build machine uses.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        TestDatabase.open();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void t2DailyReminderAlarmShowsTheSecurityNotificationThatOpensTheScan() {
        // Because t1 already moved the clock two minutes, this reads 10:02.
        ShadowSystemClock.advanceBy(Duration.ofHours(34)); // 10:00 on day 1
        ReminderScheduler.getInstance().onEventAsync(new ReminderCheckEvent());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // The reminder's alarm is picked by its PendingIntent's request code. If several
            // match, the last one is kept.
            if (shadowOf(a.operation).getRequestCode() == 8) {
                alarm = a;
            }
        }
        assertNotNull(alarm);
        long stored = PrefsStore.getLong("pafdmdn_fdas", 0L);
        // The trigger must lie between 2 and 4 hours after the time stored under that preference.
        assertTrue(alarm.triggerAtTime >= stored + 2 * 3600000L && alarm.triggerAtTime <= stored + 4 * 3600000L);

        // Four hours on, the clock has passed the latest trigger the assertion allowed, so the
        // alarm is due when its broadcast is delivered.
        ShadowSystemClock.advanceBy(Duration.ofHours(4));
        // the alarm's broadcast, handed to the alarm receiver alone (its blank action would also
        // reach the receivers ReceiverRegistry registers under other blank actions)
        new ReminderAlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Notification reminder = shadowOf(nm).getNotification(1);
        assertNotNull(reminder);
        assertEquals(ScanProgressActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void t1WifiCheckPostsItsResultAndLeavingWifiClearsIt() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        PrefsStore.putBoolean("", true); // the Wi-Fi notification setting (hidden key, blank here)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is set with quotes, as WifiInfo reports it. The title check below expects the
        // bare name without them.
        shadowOf(info).setSSID("\"CafeNet\"");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        // a network that hands out no DNS server fails the first check
        new WifiConnectReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Polls up to 100 times 50 ms for the result, because the check finishes after onReceive
        // returns.
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(3) == null; i++) {
            Thread.sleep(50);
        }
        Notification result = shadowOf(nm).getNotification(3);
        assertNotNull(result);
        // The expected title is string kw formatted with the unquoted network name.
        assertEquals(app.getString(R.string.kw, "CafeNet"), result.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // With no active network the receiver removes the result within onReceive, which is why it
        // is asserted without any wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        new WifiConnectReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(nm).getNotification(3));
    }
}
