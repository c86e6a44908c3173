/*
 * Sends HomeWatcherReceiver a close-system-dialogs broadcast with a given "reason" extra, using an
 * ABTest activity as the context, and checks whether that activity starts finishing. "homekey"
 * finishes it and "recentapps" does not.
 */
package com.valtazo.security.master.booster.y;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valtazo.security.master.booster.a.ABTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeWatcherReceiverTest {

    private boolean pressHome(String reason) {
        ActivityController<ABTest> controller = Robolectric.buildActivity(ABTest.class).setup();
        ABTest page = controller.get();
        new HomeWatcherReceiver().onReceive(page, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        // Idling the main looper lets any work the receiver posted run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        boolean finishing = page.isFinishing();
        // Destroyed only after the result is read, so no activity is left over from one test to
        // the next.
        controller.destroy();
        return finishing;
    }

    @Test
    public void homeKeyClosesTheBlankPage() {
        assertTrue(pressHome("homekey"));
    }

    @Test
    public void recentAppsKeyLeavesItOpen() {
        assertFalse(pressHome("recentapps"));
    }
}
