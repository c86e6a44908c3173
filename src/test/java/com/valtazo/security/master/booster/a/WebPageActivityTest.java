/*
 * Checks that the web page screen loads the URL from its intent extra into the WebView held inside
 * LJWebView. It also checks that a link followed from that page is loaded in the same view and is
 * not handed to another activity.
 */
package com.valtazo.security.master.booster.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.y.LJWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

    @Test
    public void loadsTheGivenUrlAndOtherLinksInPlace() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class)
                .putExtra(EncryptedStrings.EXTRA_URL, "https://example.com/privacy");
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        // LJWebView holds the real WebView as its first child, and the shadow of that child
        // records the URLs loaded into it.
        WebView web = (WebView) ((LJWebView) page.findViewById(R.id.qh)).getChildAt(0);
        assertEquals("https://example.com/privacy", shadowOf(web).getLastLoadedUrl());

        // Returning true means the client handles the navigation itself. The last loaded URL
        // therefore changes, and no activity is started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/terms"));
        assertEquals("https://example.com/terms", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
