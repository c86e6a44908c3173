/*
 * Checks PromptGate's rules for each placement against values stored through PrefsStore, with
 * AxisFixture supplying settings and an initialised module. The rules covered are: the interval
 * since a placement's last showing, a daily count cap that resets on an event in a new day, a
 * cooldown shared by all placements, the ShowState busy flag, a placement's own enabled flag,
 * waiting hours after first init, and how long the charger has been plugged in. Stored times are
 * written relative to System.currentTimeMillis so each check lands just inside or just outside a
 * limit.
 */
package com.github.calroto.axis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.github.calroto.axis.contacts.PromptGate;
import com.github.calroto.axis.device.Constants;
import com.github.calroto.axis.device.PrefsStore;
import com.github.calroto.axis.screen.PlacementSettings;
import com.github.calroto.axis.screen.Destination;
import com.github.calroto.axis.state.ShowState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromptGateTest {
    private Application app;
    private AxisFixture host;
    private PromptGate gate;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new AxisFixture(app, true);
        gate = PromptGate.getInstance();
    }

    @Test
    public void placementWaitsItsIntervalAfterItsLastShowing() {
        // With a third argument of 15, a showing 14 minutes back blocks and one 16 minutes back
        // passes, which brackets the interval.
        host.settings.put(Destination.A, new PlacementSettings(true, 0, 15, -1, 0, 0, -1, 0L));
        long now = System.currentTimeMillis();
        PrefsStore.putLong(app, Constants.KEY_A_SHOW_TIME, now - 14 * 60000L);
        assertFalse(gate.canShowA());
        PrefsStore.putLong(app, Constants.KEY_A_SHOW_TIME, now - 16 * 60000L);
        assertTrue(gate.canShowA());
    }

    @Test
    public void showCountCapsThePlacementForTheDay() {
        // 3 matches the fixture's daily cap, so G is already at its limit.
        PrefsStore.putInt(app, Constants.KEY_G_SHOW_COUNT, 3);
        assertFalse(gate.canShowG());
        // an event on a new day starts the counts again (the charger's scene C is off here)
        host.settings.put(Destination.C, new PlacementSettings(false, 0, 0, -1, 0, 0, -1, 0L));
        // A count day of 0 lies far in the past, so the next event counts as a new day and clears
        // the counts.
        PrefsStore.putLong(app, Constants.KEY_COUNT_DAY, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // The broadcast is delivered on the main looper, so it must be idled before the gate can
        // see its effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gate.canShowG());
    }

    @Test
    public void sharedCoolDownAndShowingSceneBlockEveryPlacement() {
        // Ten seconds since the last ad blocks and 31 seconds passes, which brackets the shared
        // cooldown.
        PrefsStore.putLong(app, Constants.KEY_LAST_AD_SHOW_TIME, System.currentTimeMillis() - 10000L);
        assertFalse(gate.canShowC());
        PrefsStore.putLong(app, Constants.KEY_LAST_AD_SHOW_TIME, System.currentTimeMillis() - 31000L);
        assertTrue(gate.canShowC());
        ShowState.busy.set(true);
        assertFalse(gate.canShowC());
        ShowState.busy.set(false);
        // a placement turned off by its screen, or one still in its waiting hours after first init
        PrefsStore.putBoolean(app, Constants.BATTERY_TIME_ENABLED, false);
        assertFalse(gate.canShowC());
        // A second argument of 1 keeps B closed until FIRST_INIT_TIME is moved two hours back.
        host.settings.put(Destination.B, new PlacementSettings(true, 1, 0, -1, 0, 0, -1, 0L));
        assertFalse(gate.canShowB());
        PrefsStore.putLong(app, Constants.FIRST_INIT_TIME, System.currentTimeMillis() - 2 * 3600000L);
        assertTrue(gate.canShowB());
    }

    @Test
    public void chargingPlacementNeedsThirtySecondsOfCharging() {
        // No battery broadcast has arrived yet, so E is closed from the start.
        assertFalse(gate.canShowE());
        app.sendBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gate.canShowE());
        // Moves Robolectric's clock 31 seconds past the plug-in, just over the thirty the test
        // requires.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        assertTrue(gate.canShowE());
        // A plugged value of 0 means no power source, which ends the charging time.
        app.sendBroadcast(battery(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gate.canShowE());
    }

    /**
     * Builds a battery-changed broadcast with the given plug source and a level of 50 out of 100.
     */
    static Intent battery(int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100);
    }
}
