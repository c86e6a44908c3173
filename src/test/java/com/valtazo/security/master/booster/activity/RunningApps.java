/*
 * Shared set-up for the boost and scan tests. Call reset in @Before, then install each package
 * with the flags that decide whether it counts as running, then start the screen. runUntil then
 * waits, with a bound, for work that the app finishes on other threads.
 */
package com.valtazo.security.master.booster.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.cache.AppScanManager;
import com.valtazo.security.master.booster.cache.BoostManager;
import com.valtazo.security.master.booster.cache.InstalledApps;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.ServerConfigCache;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test set-up for the boost and app-scan screens: installs packages in Robolectric's package
 * manager (on Android O and later the app counts an installed package that is not stopped as
 * running) and drops the singletons and the preference cache that Robolectric would carry from
 * test to test. The app makes ServerConfigCache at start-up, before any screen stores its int
 * under the blank key that the cache then reads as a String; it is made here for the same reason.
 */
final class RunningApps {
    /**
     * A package that the app leaves out of both the scan list and the boost list, installed so
     * tests can check that it stays out.
     */
    static final String WHITE_LISTED = "com.lewa.player";

    static void reset() throws Exception {
        TestDatabase.open();
        for (Class<?> type : new Class<?>[]{BoostManager.class, AppScanManager.class, InstalledApps.class}) {
            // Each of these classes keeps its singleton in a static field named instance; nulling
            // it drops the object an earlier test made.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The preference cache is private and static, so reflection is used to clear it; otherwise
        // values written in one test would be read in the next.
        Field prefs = PrefsStore.class.getDeclaredField("prefsCache");
        prefs.setAccessible(true);
        ((Map<?, ?>) prefs.get(null)).clear();
        PrefsStore.appCache.clear();
        ServerConfigCache.getInstance();
    }

    static void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        // Each package gets an icon, so icon lookups for it succeed.
        shadowOf(pm).setApplicationIcon(pkg, new ColorDrawable(0xFF2196F3));
    }

    /** Runs the main looper in 100 ms steps, giving the app's worker threads time, until done. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds, about 30 s of looper time. On time-out the loop just returns, and
        // the caller's assertions decide the outcome.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads a chance to run between looper steps.
            Thread.sleep(10);
        }
    }
}
