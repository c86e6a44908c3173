/*
 * Runs the app's start path on the host and asserts that the dashboard Activity is reached within
 * eight screens. Each round builds the Activity named by the current intent. It then gives the
 * looper up to 15 one-second steps for the next started intent and saves a screenshot before
 * moving on. The list of started names is the assertion message, so a failure shows the path
 * taken.
 */
package com.valtazo.security.master.booster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (host side only): Robolectric makes the application named in the manifest,
 * the launcher Activity is started from the launcher intent, the main looper runs through the
 * screens' own delays, and each Activity the app starts is started in turn. Each Activity's name
 * is printed and its screen is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void startsFromLauncherToDashboard() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> started = new ArrayList<>();
        // At most eight screens are followed, so a pair of screens that start each other cannot
        // loop forever. The loop also ends when a screen starts nothing.
        for (int screen = 0; intent != null && screen < 8; screen++) {
            // asSubclass makes the test fail at once with a ClassCastException if the intent names
            // a class that is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Activity: " + type.getName());
            started.add(type.getName());
            Activity activity;
            try {
                activity = Robolectric.buildActivity(type, intent).setup().get();
            } catch (RuntimeException e) {
                // The name is printed before the exception is rethrown, so the log shows which
                // screen failed to come up.
                System.out.println("Activity crashed: " + type.getName() + ": " + e);
                throw e;
            }
            // The intent is cleared so that the wait below can tell whether this screen started
            // anything. A null intent after 15 seconds ends the outer loop.
            intent = null;
            for (int second = 0; second < 15 && intent == null; second++) {
                // Moving the clock one second at a time lets timed splash delays run without
                // skipping past the start of the next screen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // Starts made through the application context and starts made through the Activity
                // are recorded in different places, so both are checked.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent == null) {
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
            // The screenshot is taken after the wait, so it shows the screen as it stood when it
            // handed off or gave up. The screen index prefix keeps the files in start order.
            screenshot(activity, screen + "-" + type.getSimpleName());
        }
        assertTrue(started.toString(), started.contains("com.valtazo.security.master.booster.a.NewMainActivity"));
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out has no size, and Bitmap.createBitmap rejects a zero
        // width or height, so that screen is skipped.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
