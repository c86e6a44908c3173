/*
 * Starts the two scene activities through Robolectric with the fixture's texts. Opening one must
 * show the repository's "text:" strings and count one showing in PrefsStore. Closing the splash
 * must finish it and register a close with the gateway, and the banner's toggle must turn its
 * placement off both in prefs and through the gateway. Without module init, the splash is expected
 * to finish at once and report a close with a different tier.
 */
package com.github.calroto.axis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.github.calroto.axis.callerid.SplashActivity;
import com.github.calroto.axis.device.Constants;
import com.github.calroto.axis.device.PrefsStore;
import com.github.calroto.axis.loading.BannerAnimationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneActivitiesTest {

    /**
     * Reads a view's text by id; if the id is not a TextView the cast fails.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void splashShowsItsTextsAndItsCloseReportsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AxisFixture host = new AxisFixture(app, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("text:dd5", text(splash, R.id.tv_xd1));
        assertEquals("text:dd6", text(splash, R.id.tv_csdv));
        assertEquals("text:dd8", text(splash, R.id.tv_seclivy));
        assertEquals(1, PrefsStore.getInt(app, Constants.KEY_D_SHOW_COUNT, 0));

        // Clicking the close control must finish the activity and report tier B for destination D.
        splash.findViewById(R.id.rl_cdvdv).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(host.reported.contains("close D B"));
    }

    @Test
    public void bannerShowsItsTextsAndItsToggleTurnsSceneOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AxisFixture host = new AxisFixture(app, true);
        BannerAnimationActivity banner = Robolectric.buildActivity(BannerAnimationActivity.class).setup().get();
        assertEquals("text:f14", text(banner, R.id.tv_bo_t));
        assertEquals(1, PrefsStore.getInt(app, Constants.KEY_A_SHOW_COUNT, 0));

        // The assertions below hold only after both clicks, made in this order.
        banner.findViewById(R.id.lmm1).performClick();
        banner.findViewById(R.id.lttay).performClick();
        assertEquals("text:aa2", text(banner, R.id.asdfasdf));
        assertFalse(PrefsStore.getBoolean(app, Constants.KEY_A_ENABLED, true));
        assertTrue(host.reported.contains("active A false"));
    }

    @Test
    public void sceneActivityLeavesQuietlyBeforeTheModuleIsSetUp() throws Exception {
        AxisFixture host = new AxisFixture(RuntimeEnvironment.getApplication(), false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Even though setup() runs the whole lifecycle, the activity is already finishing because
        // the module was never set up.
        assertTrue(splash.isFinishing());
        assertTrue(host.reported.contains("close D D"));
    }
}
