/*
 * Exercises the foreground status notification. Starting the service posts an ongoing notification
 * under id 5. Its RemoteViews show the security status, its body opens the dashboard, and its
 * toolbar buttons broadcast intents that ToolbarActionReceiver turns into screen starts. Another
 * test switches the toolbar off through PrefsStore and a SwitchToggledEvent on EventBus, then
 * waits for the notification to go away. The last test checks that ServiceLauncher starts
 * KeepAliveService.
 */
package com.valtazo.security.master.booster.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.a.MireRiaActivity;
import com.valtazo.security.master.booster.a.NewMainActivity;
import com.valtazo.security.master.booster.a.ScanProgressActivity;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.ServiceLauncher;
import com.valtazo.security.master.booster.data.SwitchToggledEvent;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.y.ToolbarActionReceiver;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StatusNotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private StatusNotificationService start() {
        // Only create() is called, which runs onCreate, where the service goes to the foreground.
        // Idling the main looper afterwards runs anything that onCreate posted.
        StatusNotificationService service = Robolectric.buildService(StatusNotificationService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** The intent that the toolbar button with this request code broadcasts. */
    private Intent button(int requestCode) {
        // With FLAG_NO_CREATE, getBroadcast only looks up a PendingIntent that already matches
        // this request code and intent, so this finds the one the notification registered and
        // makes none.
        PendingIntent click = PendingIntent.getBroadcast(app, requestCode, new Intent(EncryptedStrings.ACTION_TOOLBAR),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        return shadowOf(click).getSavedIntent();
    }

    private String press(Intent click) {
        // Handed to the toolbar receiver alone: the blank action would also reach the receivers
        // that ReceiverRegistry registers under other blank actions.
        new ToolbarActionReceiver().onReceive(app, click);
        // The 300 ms of looper time lets any delay the receiver posts before it starts the screen
        // run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // getNextStartedActivity also removes the intent from the queue, so each press reads only
        // its own start.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void toolbarShowsTheStatusAndItsButtonsOpenTheirScreens() {
        StatusNotificationService service = start();
        // 5 is the id the service posts under, and the switch test looks the notification up by
        // the same number.
        assertEquals(5, shadowOf(service).getLastForegroundNotificationId());
        Notification toolbar = shadowOf(service).getLastForegroundNotification();
        assertTrue((toolbar.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // apply inflates the RemoteViews into a real view tree so the text can be read, and the
        // FrameLayout serves only as a parent.
        TextView security = toolbar.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.p7);
        assertTrue(security.getText().toString().endsWith(app.getString(R.string.lo)));

        // Clears any starts left over from set-up so the presses below see only their own.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(toolbar.contentIntent).getSavedIntent().getComponent().getClassName());
        // Request code 1 is the button that leads to ScanProgressActivity, and code 2 the one that
        // leads to MireRiaActivity.
        assertEquals(ScanProgressActivity.class.getName(), press(button(1)));
        assertEquals(MireRiaActivity.class.getName(), press(button(2)));
    }

    @Test
    public void settingsSwitchTakesTheToolbarDown() throws Exception {
        start();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(5));

        // what the settings screen's switch does (its preference key is a hidden string, blank here)
        PrefsStore.putBoolean("", false);
        // The event is what makes the service act. It removes the notification away from the test
        // thread, so the loop below sleeps in real time, for up to five seconds, until id 5 is
        // gone.
        EventBus.getDefault().post(new SwitchToggledEvent());
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(5) != null; i++) {
            Thread.sleep(50);
        }
        assertNull(shadowOf(nm).getNotification(5));
    }

    @Test
    public void launcherStartsTheKeepAliveService() {
        // Clearing first makes the next started service the one the launcher started.
        shadowOf(app).clearStartedServices();
        ServiceLauncher.ensureAllRunning(app);
        assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
