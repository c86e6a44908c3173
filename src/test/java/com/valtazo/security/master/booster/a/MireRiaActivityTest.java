/*
 * Tests the junk scan screen MireRiaActivity against real files on Robolectric's external storage.
 * It covers a scan that lists APK and thumbnail junk, a clean of the ticked categories that then
 * opens SplashActivity, the jump straight to SplashActivity soon after a clean, and the release of
 * the EventBus registration and progress timer on destroy. setUp grants storage permissions and
 * clears JunkManager's kept result, and the JunkFiles helpers write files of a given size and
 * await a condition.
 */
package com.valtazo.security.master.booster.a;

import static com.mireria.core.JunkFiles.archive;
import static com.mireria.core.JunkFiles.await;
import static com.mireria.core.JunkFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.mireria.core.JunkManager;
import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.cache.JunkState;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.JunkScanReminder;
import com.valtazo.security.master.booster.util.FileSizeFormatter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MireRiaActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The engine keeps its last result for the process; each test starts without one.
        JunkManager.getInstance(app).clear();
    }

    @Test
    public void scanShowsJunkThenCleansChosenItemsAndOpensResultPage() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The three files get distinct sizes: 60000 bytes for the APK, 2048 for the thumbnail and
        // 5000 for the photo. This lets the shown size tell which file was counted.
        File apk = write(new File(root, "old.apk"), 60000);
        File thumbs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
        write(new File(thumbs, "t1.jpg"), 2048);
        // photo.jpg sits in DCIM beside .thumbnails, not inside it, and must survive the clean.
        File photo = write(new File(thumbs.getParentFile(), "photo.jpg"), 5000);
        archive(app, apk, "com.example.old", "Old App");

        final MireRiaActivity screen = Robolectric.buildActivity(MireRiaActivity.class).setup().get();
        // The test takes R.id.oi becoming visible as the sign that the scan has finished.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.oi).getVisibility() == View.VISIBLE;
            }
        });
        // APK files (category 1) and thumbnails (category 3) are listed with their sizes.
        assertEquals(1, JunkManager.getInstance(app).getItems(1).size());
        assertEquals(1, JunkManager.getInstance(app).getItems(3).size());
        // R.id.nf shows exactly the APK's 60000 bytes as FileSizeFormatter formats them, so the
        // 2048-byte thumbnail is not in that figure.
        assertEquals(FileSizeFormatter.formatFileSize(app, 60000, true, "0B"), text(screen.findViewById(R.id.nf)));
        assertTrue(screen.findViewById(R.id.gl).isEnabled());

        // The APK category is unticked; the clean takes the thumbnails only.
        ListView apkList = (ListView) screen.findViewById(R.id.in);
        apkList.findViewById(R.id.b6).performClick();
        // Clicking R.id.gl starts the clean; the screen finishes when it is done, which the next
        // await watches for.
        screen.findViewById(R.id.gl).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        // After the clean the R.id.ip list is empty and the thumbnails directory is gone, while
        // the unticked APK and the photo beside the directory remain.
        assertEquals(0, ((ListView) screen.findViewById(R.id.ip)).getAdapter().getCount());
        assertFalse(thumbs.exists());
        assertTrue(apk.exists());
        assertTrue(photo.exists());
        // Exactly one activity is started, SplashActivity, and nothing follows it.
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), result.getComponent().getClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // JunkState drops to JUNK_EMPTY even though the APK's 60000 bytes remain, and those bytes
        // are kept by JunkScanReminder as pending.
        assertTrue(JunkState.getInstance().getJunkLevel().isSameLevel(JunkState.JunkLevel.JUNK_EMPTY));
        assertEquals(60000, JunkScanReminder.getInstance().getPendingJunkSize());
        // The engine's kept result loses the cleaned thumbnail item but keeps the APK item.
        assertEquals(1, JunkManager.getInstance(app).getItems(1).size());
        assertTrue(JunkManager.getInstance(app).getItems(3).isEmpty());
    }

    @Test
    public void withinTwoHoursOfACleanGoesStraightToResultPage() {
        // A time one hour (3,600,000 ms) ago under bjhhj_jkfhsj_fs falls inside the two-hour
        // window, so the screen finishes during setup.
        PrefsStore.putLong("bjhhj_jkfhsj_fs", System.currentTimeMillis() - 60 * 60 * 1000L);

        MireRiaActivity screen = Robolectric.buildActivity(MireRiaActivity.class).setup().get();

        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), result.getComponent().getClassName());
        // No scan result is kept, which shows this path never ran the engine.
        assertFalse(JunkManager.getInstance(app).hasScanResult());
    }

    @Test
    public void destroyedScreenLeavesTheEventBusAndStopsItsTimer() throws Exception {
        // no clean recorded, and the screen waits for storage access
        PrefsStore.putLong("bjhhj_jkfhsj_fs", 0L);
        PrefsStore.putLong("nsghgh_jksd_a", 0L);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MireRiaActivity> controller = Robolectric.buildActivity(MireRiaActivity.class).setup();
        MireRiaActivity screen = controller.get();
        // The screen registers itself with the default EventBus during setup.
        assertTrue(EventBus.getDefault().isRegistered(screen));

        // destroyed by the system, not through the screen's own finish
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
        // Timer.schedule throws IllegalStateException once the timer is cancelled. A successful
        // schedule therefore means the progress timer was left running, and the empty catch is the
        // passing path.
        try {
            ((Timer) field(screen, "progressTimer")).schedule(new TimerTask() {
                public void run() {
                }
            }, 60000);
            fail("progress timer still running");
        } catch (IllegalStateException cancelled) {
        }
    }

    /**
     * getDeclaredField does not search superclasses, so the field must be declared on the object's
     * own class.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
