/*
 * Shared set-up for the game screen tests. reset clears process-wide state, install registers an
 * app with a launcher activity in Robolectric's package manager, and runUntil drives the main
 * looper until a condition holds. Tests call reset before install and before building any
 * activity, because the cleared singletons would otherwise carry app lists, overlay state or games
 * over from an earlier test.
 */
package com.valtazo.security.master.booster.a;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.cache.InstalledApps;
import com.valtazo.security.master.booster.cache.OverlayWindow;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.data.HistoryManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test set-up for the game-boost screens: an in-memory game list, installed apps with a launcher
 * activity in Robolectric's package manager, and no singletons left over from other tests.
 */
public final class GameApps {

    public static void reset() throws Exception {
        // The test database is opened first. HistoryManager.instance is reachable directly, while
        // InstalledApps and OverlayWindow hide their instance fields and need reflection.
        TestDatabase.open();
        HistoryManager.instance = null;
        // field.set(null, null) works here only because each field named instance is static; a
        // missing field makes getDeclaredField throw, and reset passes that on to the caller.
        for (Class<?> type : new Class<?>[]{InstalledApps.class, OverlayWindow.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The map held in PrefsStore's static prefsCache is emptied in place rather than replaced,
        // so preference values cached by earlier tests are dropped.
        Field prefs = PrefsStore.class.getDeclaredField("prefsCache");
        prefs.setAccessible(true);
        ((Map<?, ?>) prefs.get(null)).clear();
    }

    /** Installs a launchable app; flags and category as in ApplicationInfo. */
    public static void install(String pkg, String label, int flags, int category) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.category = category;
        // Installing the PackageInfo alone is not enough for code that lists apps by launcher
        // intent, so the activity and its MAIN/LAUNCHER filter are registered as well.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Runs the main looper in 100 ms steps, giving the app's worker threads time, until done. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each moving the looper clock 100 ms and sleeping 10 ms of real time,
        // which is 20 s of looper time and about 2 s of wall time. It returns silently on timeout,
        // so callers must assert the condition themselves.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets background threads progress, since idleFor only advances the
            // looper's clock.
            Thread.sleep(10);
        }
    }
}
