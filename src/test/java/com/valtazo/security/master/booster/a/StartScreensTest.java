/*
 * Tests the start-up screens. The splash screen runs its progress bar and then opens the
 * dashboard. On the permission onboarding screen, the overlay button opens the system setting and
 * then waits for the grant, and the skip button goes straight to the dashboard. The package
 * manager shadow and the settings shadow are primed so that the setting intent resolves and the
 * permission can be changed while the test runs.
 */
package com.valtazo.security.master.booster.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.valtazo.security.master.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Test
    public void splashRunsItsProgressThenOpensTheDashboardWithoutAFill() {
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class).setup().get();

        // Eleven seconds of main-looper time lets the progress reach 100 and the splash move on
        // without an ad, after which it starts NewMainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, ((android.widget.ProgressBar) splash.findViewById(R.id.bv)).getProgress());
    }

    @Test
    public void overlayButtonOpensTheSettingAndPollsUntilGranted() throws InterruptedException {
        // The resolver matches on the intent, so the action and data here must agree with the
        // intent the screen fires, or no handler is found for it.
        Intent setting = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse(RuntimeEnvironment.getApplication().getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "OverlaySettings";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(setting, info);
        // The permission starts out ungranted, so the button goes to the setting instead of moving
        // on at once.
        ShadowSettings.setCanDrawOverlays(false);
        PermissionRequestAct onboarding = Robolectric.buildActivity(PermissionRequestAct.class).setup().get();

        onboarding.findViewById(R.id.h8).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(onboarding).getNextStartedActivity().getAction());

        // Granting after the click is the change that the screen's poll waits for.
        ShadowSettings.setCanDrawOverlays(true);
        // The poll runs every second on the app's scheduler thread, in real time.
        Intent next = null;
        // There are up to 25 checks 200 ms apart, five seconds in all, which covers several
        // one-second polls. Real sleeps are needed because the poll does not run on the
        // Robolectric main looper.
        for (int i = 0; i < 25 && next == null; i++) {
            Thread.sleep(200);
            next = shadowOf(onboarding).getNextStartedActivity();
        }
        assertEquals(AdSplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void skipGoesToTheDashboard() {
        PermissionRequestAct onboarding = Robolectric.buildActivity(PermissionRequestAct.class).setup().get();

        onboarding.findViewById(R.id.d7).performClick();

        assertEquals(NewMainActivity.class.getName(),
                shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }
}
