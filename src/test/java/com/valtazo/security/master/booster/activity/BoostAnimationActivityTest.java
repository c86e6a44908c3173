/*
 * Tests the memory boost. BoostManager's list of running apps keeps normal packages and leaves out
 * the white-listed, system and stopped ones. Its boost loop reports each app in order and kills
 * each as a background package. The boost screen runs through to the result page, fills the app
 * cache and stores its time, and during the cool-down it forwards at once. Packages come from
 * RunningApps, and each test starts from reset singletons.
 */
package com.valtazo.security.master.booster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.a.SplashActivity;
import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.cache.BoostManager;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.data.RunningProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class BoostAnimationActivityTest {
    private static final String ALPHA = "com.example.alpha";
    private static final String BETA = "com.example.beta";

    @Before
    public void setUp() throws Exception {
        RunningApps.reset();
        RunningApps.install(ALPHA, 0);
        RunningApps.install(BETA, 0);
        RunningApps.install(RunningApps.WHITE_LISTED, 0);
        // FLAG_SYSTEM and FLAG_STOPPED each give one package that should be excluded for that
        // reason.
        RunningApps.install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        RunningApps.install("com.example.stopped", ApplicationInfo.FLAG_STOPPED);
    }

    /**
     * The ActivityManager shadow keeps only the package of the latest killBackgroundProcesses
     * call, so this returns the last app the boost killed.
     */
    private static String lastKilled() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    @Test
    public void boostKillsRunningAppsAndSparesWhiteListedSystemAndStopped() throws Exception {
        ArrayList<RunningProcess> apps = BoostManager.getInstance().getApps(true, true, true);
        List<String> names = new ArrayList<>();
        for (RunningProcess app : apps) {
            names.add(app.name);
        }
        assertTrue(names.contains(ALPHA) && names.contains(BETA));
        assertFalse(names.contains(RunningApps.WHITE_LISTED) || names.contains("com.example.system")
                || names.contains("com.example.stopped"));

        final List<String> boosted = new ArrayList<>();
        final boolean[] finished = {false};
        // boostApps calls back once for each app and once at the end; the listener collects names
        // and sets a flag that the test can poll from the looper loop.
        BoostManager.getInstance().boostApps(new BoostManager.BoostListener() {
            public void onAppBoosted(String packageName, long memoryFreed) { boosted.add(packageName); }
            public void onBoostStart() { }
            public void onFinish() { finished[0] = true; }
        }, apps, 10);
        // Up to 300 rounds of looper time and real sleeps, until onFinish has run.
        RunningApps.runUntil(() -> finished[0]);
        // Equal lists show that apps are boosted one at a time in list order, with none skipped.
        assertEquals(names, boosted);
        // The final kill is for the last listed app, so the loop reached killBackgroundProcesses
        // for the whole list.
        assertEquals(names.get(names.size() - 1), lastKilled());
    }

    @Test
    public void anUncachedScanLeavesOutAnAppStoppedAfterTheCachedScan() {
        BoostManager.getInstance().getApps(true, true, true);
        RunningApps.install(ALPHA, ApplicationInfo.FLAG_STOPPED);
        // Passing false as the last argument forces a fresh scan, so it sees ALPHA's stop that
        // came after the first call had filled the cache.
        for (RunningProcess app : BoostManager.getInstance().getApps(true, true, false)) {
            assertFalse(ALPHA.equals(app.name));
        }
    }

    @Test
    public void boostRunsToTheResultPageAndStoresItsTime() throws Exception {
        // A stored time of 0 makes the boost due, so the screen runs the full boost instead of
        // forwarding.
        PrefsStore.putLong("qqdskjk_sd", 0L);
        ActivityController<BoostAnimationActivity> controller = Robolectric.buildActivity(BoostAnimationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoostAnimationActivity.class)).setup();
        BoostAnimationActivity boost = controller.get();
        Intent[] next = {null};
        // The assignment inside the condition keeps the started intent, because
        // getNextStartedActivity removes it from the queue.
        RunningApps.runUntil(() -> (next[0] = shadowOf(boost).getNextStartedActivity()) != null);

        assertEquals(SplashActivity.class.getName(), next[0].getComponent().getClassName());
        String progress = ((TextView) boost.findViewById(R.id.p_)).getText().toString();
        String[] parts = progress.split("/");
        // The progress text reads done/total, so equal parts mean every app was counted before the
        // screen moved on.
        assertEquals(parts[1], parts[0]);
        // Boosted apps are kept in PrefsStore.appCache; WHITE_LISTED was never boosted, so it must
        // be absent.
        assertTrue(PrefsStore.appCache.containsKey(ALPHA) && !PrefsStore.appCache.containsKey(RunningApps.WHITE_LISTED));
        assertTrue(PrefsStore.getLong("qqdskjk_sd", 0L) > 0);
        assertFalse(BoostAnimationActivity.isBoostDue());
        assertTrue(boost.isFinishing());
    }

    @Test
    public void leavingWithBackBeforeTheBoostEndsStopsTheIconShake() throws Exception {
        PrefsStore.putLong("qqdskjk_sd", 0L);
        ActivityController<BoostAnimationActivity> controller = Robolectric.buildActivity(BoostAnimationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoostAnimationActivity.class)).setup();
        // Frames come with the clock only, so the shake is still running when the screen goes.
        ShadowChoreographer.setPaused(true);
        controller.windowFocusChanged(true);
        // 30 steps of 20 ms give 600 ms of clock time, and with the choreographer paused,
        // animation time moves only with these steps.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // An animator is still live here, so the zero count after destroy shows that leaving
        // really stopped it.
        assertTrue(AnimationHandler.getAnimationCount() > 0);

        controller.get().onBackPressed();
        // Tearing the activity down must cancel every running animator, since any one left keeps
        // AnimationHandler's count above zero.
        controller.pause().stop().destroy();
        assertEquals(0, AnimationHandler.getAnimationCount());
    }

    @Test
    public void withinTheCoolDownTheResultPageOpensAtOnce() {
        // One minute ago is inside the cool-down.
        long boostedAt = System.currentTimeMillis() - 60_000L;
        PrefsStore.putLong("qqdskjk_sd", boostedAt);
        BoostAnimationActivity boost = Robolectric.buildActivity(BoostAnimationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoostAnimationActivity.class)).setup().get();

        assertEquals(SplashActivity.class.getName(),
                shadowOf(boost).getNextStartedActivity().getComponent().getClassName());
        assertTrue(boost.isFinishing());
        // The forward happens before any layout is shown, so the progress view is not found.
        assertNull(boost.findViewById(R.id.p_));
        // The stored time is untouched, so forwarding does not count as a new boost.
        assertEquals(boostedAt, PrefsStore.getLong("qqdskjk_sd", 0L));
    }
}
