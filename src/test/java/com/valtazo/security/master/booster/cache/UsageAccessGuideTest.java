/*
 * Drives UsageAccessHelper.requestUsageAccessWithTip on a plain activity while the usage-stats
 * app-op is set to ignored. The call must return false, start the usage-access settings screen for
 * a result, and after a second on the main looper show an AnimatedAlertDialog naming the app.
 * Clicking the dialog's k6 view must close it and leave no animation running, which
 * AnimationHandler's count confirms.
 */
package com.valtazo.security.master.booster.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.y.AnimatedAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The settings screen's usage-access row: the request and its animated guide. */
@RunWith(RobolectricTestRunner.class)
public class UsageAccessGuideTest {

    @Test
    public void withoutAccessOpensItsSettingsAndShowsTheGuideUntilClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        // Registers an activity for the settings action in the shadow PackageManager, so the
        // helper's intent can resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), settings);
        int uid = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).uid;
        // The mode is set for this app's own uid and package. MODE_IGNORED makes usage access read
        // as not granted, which leads to the false result.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:get_usage_stats", uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The guide's animation loops for as long as it shows: frames come with the clock only.
        ShadowChoreographer.setPaused(true);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(UsageAccessHelper.requestUsageAccessWithTip(screen, ""));
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // The guide only shows once the main looper has run for a while, here one full second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof AnimatedAlertDialog);
        assertTrue(guide.isShowing());
        assertEquals(app.getString(R.string.app_name), ((TextView) guide.findViewById(R.id.pm)).getText().toString());

        guide.findViewById(R.id.k6).performClick();
        // Fifty 20 ms steps, one second in all, give the closing animation time to end. With the
        // Choreographer paused, frames advance only through these idles.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse(guide.isShowing());
        assertEquals(0, AnimationHandler.getAnimationCount());
    }
}
