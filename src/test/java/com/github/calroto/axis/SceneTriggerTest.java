/*
 * Sends system broadcasts through the application and idles the main looper so each receiver runs
 * before the test inspects results. Scene A is expected as an activity start unless overlays are
 * allowed. In that case pages are added straight to the WindowManager and found through
 * Robolectric's shadow view list, with the newest last. Tests then click page controls and check
 * the fixture's texts, PrefsStore counts, ShowState.busy and what the gateway recorded.
 * ShadowSystemClock advances move the clock past the module's time windows.
 */
package com.github.calroto.axis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.calroto.axis.callerid.SplashActivity;
import com.github.calroto.axis.device.Constants;
import com.github.calroto.axis.device.PrefsStore;
import com.github.calroto.axis.loading.BannerAnimationActivity;
import com.github.calroto.axis.state.ShowState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * Each scene opens from its system event: unlock, charger, call ended.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneTriggerTest {
    private Application app;
    private AxisFixture host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new AxisFixture(app, true);
    }

    /**
     * Broadcasts are delivered on the main looper; without idle, the receivers would not have run
     * when the test checks.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Screen off followed by user present is the order the system sends on an unlock.
     */
    private void unlock() {
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        send(new Intent(Intent.ACTION_USER_PRESENT));
    }

    /**
     * getViews lists the views added through the window manager that are still attached, in the
     * order they were added.
     */
    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Phone-state broadcast with the given call state and a fixed caller number that the card is
     * expected to show.
     */
    private Intent call(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234");
    }

    @Test
    public void unlockStartsSceneAOrSceneDWhenAIsOff() {
        unlock();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BannerAnimationActivity.class.getName(), started.getComponent().getClassName());

        // the next unlock while A is still launching starts nothing
        unlock();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // Turning LOADING_ENABLED off disables A, and the 11-second advance moves past the earlier
        // launch, so the third unlock must reach D.
        PrefsStore.putBoolean(app, Constants.LOADING_ENABLED, false);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        unlock();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void unlockShowsPromoPageWhenOverlaysAreAllowedAndItsCloseReportsBack() {
        // With overlays allowed, the scene arrives as a window instead of an activity.
        ShadowSettings.setCanDrawOverlays(true);
        unlock();
        View page = windows().get(windows().size() - 1);
        assertEquals("text:f14", text(page, R.id.tv_bo_t));
        assertEquals("text:aa1", text(page, R.id.asdfasdf));
        // busy stays set while the page is on screen and must be clear again once it closes.
        assertTrue(ShowState.busy.get());
        assertEquals(1, PrefsStore.getInt(app, Constants.KEY_A_SHOW_COUNT, 0));

        page.findViewById(R.id.ivvvmsd1).performClick();
        assertFalse(windows().contains(page));
        assertFalse(ShowState.busy.get());
        // The close is reported as tier B for destination A.
        assertTrue(host.reported.contains("close A B"));
    }

    @Test
    public void chargerShowsTimeReportAndItsToggleTurnsSceneOff() {
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        View page = windows().get(windows().size() - 1);
        assertEquals("text:dd1", text(page, R.id.tvxxxxx23));
        assertEquals("text:dd3", text(page, R.id.tv_m_br_wi));
        assertEquals(1, PrefsStore.getInt(app, Constants.KEY_C_SHOW_COUNT, 0));

        page.findViewById(R.id.liiiiasdf).performClick();
        page.findViewById(R.id.layoasdfasdf).performClick();
        assertEquals("text:aa2", text(page, R.id.asdfasdf));
        assertTrue(host.reported.contains("active C false"));
        assertFalse(PrefsStore.getBoolean(app, Constants.KEY_C_ENABLED, true));

        // The close click followed by another charger event must leave the page removed and busy
        // cleared.
        page.findViewById(R.id.ivasdfasdfvpp).performClick();
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertFalse(windows().contains(page));
        assertFalse(ShowState.busy.get());
    }

    @Test
    public void endedCallShowsCardWhoseButtonsDialTextAndShare() {
        send(call(TelephonyManager.EXTRA_STATE_RINGING));
        send(call(TelephonyManager.EXTRA_STATE_OFFHOOK));
        // 65 seconds off hook must show as "00:01:05", in hours, minutes and seconds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        send(call(TelephonyManager.EXTRA_STATE_IDLE));
        View page = windows().get(windows().size() - 1);
        assertEquals("5551234", text(page, R.id.tv_ccc));
        assertEquals("00:01:05", text(page, R.id.tv_asdasdasdasdf));
        assertEquals("text:c9", text(page, R.id.tvasdf23));

        // Dialing reports a close with tier A and removes the page; the later buttons are clicked
        // on the detached view.
        page.findViewById(R.id.llcccc).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
        assertTrue(host.reported.contains("close G A"));
        assertFalse(windows().contains(page));

        // SENDTO with an smsto: URI targets a messaging app for the same number.
        page.findViewById(R.id.llmscx).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5551234", sms.getDataString());

        // Share sends the bare number as plain text.
        page.findViewById(R.id.ll_aaaa).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("5551234", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
