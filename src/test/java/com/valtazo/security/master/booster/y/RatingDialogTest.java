/*
 * Opens a dialog from AboutActivity by clicking n9 and follows two click sequences. Clicking f8
 * then av keeps the dialog open with gu visible; clicking au then closes it and starts an activity
 * whose data is EncryptedStrings.encryptedString117 followed by the package name. Clicking f6 then
 * av closes it with a thank-you toast and starts nothing.
 */
package com.valtazo.security.master.booster.y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    private Dialog openFromAbout() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.nj)).getText().toString());
        about.findViewById(R.id.n9).performClick();
        // getLatestDialog gives the most recently shown dialog, so this relies on the click having
        // shown one.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void fiveStarsThenRateNowOpensTheStorePage() {
        Application app = RuntimeEnvironment.getApplication();
        Dialog dialog = openFromAbout();
        dialog.findViewById(R.id.f8).performClick();
        dialog.findViewById(R.id.av).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gu).getVisibility());

        dialog.findViewById(R.id.au).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        // The started activity's data is that constant with the app's package name appended.
        assertEquals(EncryptedStrings.encryptedString117 + app.getPackageName(), store.getDataString());
    }

    @Test
    public void fewerStarsThankAndClose() {
        Dialog dialog = openFromAbout();
        dialog.findViewById(R.id.f6).performClick();
        dialog.findViewById(R.id.av).performClick();
        // Idled first, so anything the click posted to the main looper has run before the dialog
        // and the toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Thanks for your rating!", ShadowToast.getTextOfLatestToast());
        // null means that no activity was started on this path.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
