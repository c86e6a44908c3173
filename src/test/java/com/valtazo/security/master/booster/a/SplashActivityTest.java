/*
 * Drives the result page end to end under Robolectric. A ResultPageConfig goes in through the
 * launch intent, and the test checks that the title and the HTML message reach their text views.
 * It then advances the main looper past the logo animation and checks which views are shown or
 * hidden once no ad has come. Last, it checks that the page stays open until back finishes it.
 */
package com.valtazo.security.master.booster.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.data.ResultTypes.ResultPageConfig;
import com.valtazo.security.master.booster.y.EncryptedStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsHandedOverTextAnimatesHidesUnfilledAdAndGoesBack() {
        ResultPageConfig config = new ResultPageConfig();
        config.title = "All clean";
        config.message = "<b>12 MB</b> of junk cleaned";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // The extra key has to be the one the activity reads, so it is taken from EncryptedStrings
        // rather than written out here.
        intent.putExtra(EncryptedStrings.encryptedString106, config);
        SplashActivity page = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();

        assertEquals("All clean", ((TextView) page.findViewById(R.id.p6)).getText().toString());
        // The message is HTML, so the bold tags are rendered and not shown, and the plain text
        // holds none of them.
        assertEquals("12 MB of junk cleaned", ((TextView) page.findViewById(R.id.p5)).getText().toString());
        assertTrue(SplashActivity.isActive);

        // Logo in (1 s), pause (1.2 s), logo up and out (1 s); the stand-in has no ad to give.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds of looper time runs past the 3.2 s of animation, so these visibilities are
        // the final state.
        assertEquals(View.GONE, page.findViewById(R.id.gj).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.hn).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.qb).getVisibility());
        // The page does not close itself once the animation ends; only back closes it.
        assertFalse(page.isFinishing());

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
