/*
 * Tests the app scan screen against packages installed through RunningApps. With no recent scan,
 * the screen lists the running apps without the white-listed one and shows its result panel, and
 * its button opens the result page and records the scan. With a scan three hours old, it goes
 * straight to the result page. The long stored under the preference key decides which path the
 * activity takes.
 */
package com.valtazo.security.master.booster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.a.SplashActivity;
import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.cache.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class AppScanActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resetting clears the singletons and cached preferences, so each test sees only the
        // packages installed below.
        RunningApps.reset();
        RunningApps.install("com.example.alpha", 0);
        RunningApps.install("com.example.beta", 0);
        RunningApps.install(RunningApps.WHITE_LISTED, 0);
    }

    private AppScanActivity open() {
        return Robolectric.buildActivity(AppScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppScanActivity.class)).setup().get();
    }

    @Test
    public void scanListsRunningAppsThenOpensTheResultPage() throws Exception {
        // A stored time of 0 makes the scan due, so the full scan runs.
        PrefsStore.putLong("jhfjsnb_fdsbhjfdy", 0L);
        AppScanActivity scan = open();
        View resultPanel = scan.findViewById(R.id.ix);
        // The scan runs on worker threads, so runUntil alternates looper time and real sleeps
        // until the result panel shows.
        RunningApps.runUntil(() -> resultPanel.getVisibility() == View.VISIBLE);

        ListView list = scan.findViewById(R.id.a_);
        ListAdapter adapter = list.getAdapter();
        Set<String> labels = new HashSet<>();
        // Row views are made straight from the adapter, so the check does not depend on the
        // ListView having laid out its rows; a set makes the order irrelevant.
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.fl)).getText().toString());
        }
        // WHITE_LISTED was installed, but it must not appear; only the two example packages are
        // listed.
        assertEquals(new HashSet<>(Arrays.asList("com.example.alpha", "com.example.beta")), labels);

        scan.findViewById(R.id.lz).performClick();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        // isScanDue turning false shows that the click stored the scan time.
        assertTrue(!AppScanActivity.isScanDue() && scan.isFinishing());
    }

    @Test
    public void withinFourHoursTheResultPageOpensAtOnce() {
        // Three hours ago is inside the four-hour window, so the screen starts the result page
        // during setup and finishes.
        PrefsStore.putLong("jhfjsnb_fdsbhjfdy", System.currentTimeMillis() - 3 * 3600_000L);
        AppScanActivity scan = open();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.isFinishing());
    }
}
