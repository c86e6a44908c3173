/*
 * Checks the crash handler end to end under Robolectric. With external storage mounted, the test
 * plants crash logs dated ten and two days back and installs a recording default handler. It then
 * lets UncaughtCrashHandler.getInstance take over. An exception raised through the new default
 * handler must be written to today's log file, delete the ten-day-old file, keep the two-day-old
 * one, and reach the earlier handler as the same object.
 */
package com.common.sdk.base.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashLogTest {
    /**
     * Captured when the test object is built, before any test swaps the handler, so tearDown can
     * restore the JVM-wide default.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
    private Throwable handedOn;

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        // Clears the singleton so the next test's getInstance installs a fresh handler over that
        // test's own recording one.
        ReflectionHelpers.setStaticField(UncaughtCrashHandler.class, "instance", null);
    }

    @Test
    public void crashIsWrittenToTheDaysFileOldFilesRemovedAndHandedOn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalCacheDir(), "log");
        assertTrue(dir.mkdirs());
        File old = new File(dir, day(10) + "_crash.log");
        File recent = new File(dir, day(2) + "_crash.log");
        assertTrue(old.createNewFile() && recent.createNewFile());
        // Set before getInstance so the crash handler finds this as the handler it must pass the
        // exception on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn = e);
        CommonSDK.mContext = app;
        UncaughtCrashHandler.getInstance();

        IllegalStateException crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        String log = new String(Files.readAllBytes(new File(dir, day(0) + "_crash.log").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(log.contains("IllegalStateException: boom"));
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertSame(crash, handedOn);
    }

    /**
     * Formats the day that lies daysAgo days back in the same yyyyMMdd form the log names use. The
     * 24L keeps the multiplication in long, so large day counts cannot overflow int.
     */
    private static String day(int daysAgo) {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - daysAgo * 24L * 60 * 60 * 1000));
    }
}
