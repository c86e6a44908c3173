/*
 * Exercises the game boost grid and its shortcut twin. setUp resets shared state, installs one
 * game and records it. Each test then builds an activity, waits through firstCard until the grid
 * has bound its games, and clicks or inspects that card. The checks cover launching the game, the
 * toast that reports a boost value and its hourly limit, the overlay window used when drawing over
 * other apps is allowed, the pinned shortcut into GameShortCutActivity, and the grid's refresh
 * after its last game is removed.
 */
package com.valtazo.security.master.booster.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ShortcutManager;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.data.HistoryManager;
import com.valtazo.security.master.booster.util.ShortcutHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class GameBoostActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        GameApps.reset();
        app = RuntimeEnvironment.getApplication();
        GameApps.install("com.example.racer", "Racer", 0, ApplicationInfo.CATEGORY_GAME);
        HistoryManager.getInstance().addGame("com.example.racer");
    }

    @Test
    public void tapLaunchesTheGameThenBoostsAtMostOnceAnHour() throws Exception {
        View card = firstCard(Robolectric.buildActivity(GameBoostActivity.class).setup().get());
        assertEquals("Racer", ((TextView) card.findViewById(R.id.ni)).getText().toString());

        card.performClick();
        // The click starts the game's launcher activity at once, before any looper time passes.
        assertEquals("com.example.racer", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // 800 ms of looper time lets the boost step that follows the launch post its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // R.string.o0's placeholder is filled with the regex 1\d, so any value from 10 to 19
        // matches. The check fixes the range, not an exact number.
        assertTrue(ShadowToast.getTextOfLatestToast().matches(String.format(app.getString(R.string.o0), "1\\d")));

        // A second tap right after the first, well inside the hour, must give the R.string.cd
        // toast instead of a new value.
        card.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(app.getString(R.string.cd), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withOverlayPermissionTheOverlayPlaysThenShowsTheBoostValue() throws Exception {
        // ShadowSettings makes canDrawOverlays report true, which sends the boost down the overlay
        // path.
        ShadowSettings.setCanDrawOverlays(true);
        View card = firstCard(Robolectric.buildActivity(GameBoostActivity.class).setup().get());
        // The window count is taken before the click, because other windows may already be
        // attached; the checks compare against it.
        int windows = overlayWindows().size();
        card.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(windows + 1, overlayWindows().size());

        // Five more seconds let the overlay run its course and be removed, and only then does the
        // boost toast appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(windows, overlayWindows().size());
        assertTrue(ShadowToast.getTextOfLatestToast().matches(String.format(app.getString(R.string.o0), "1\\d")));
    }

    @Test
    public void gameShortcutOpensTheSameGameGrid() throws Exception {
        // As the dashboard makes it on exit (NewMainActivity.createShortcut, Android O and later).
        ShortcutHelper.requestPinnedShortcut(app, GameShortCutActivity.class, R.drawable.hz,
                app.getString(R.string.m5), "119");

        // The shortcut pinned just above is read back, and its intent is what a launcher would
        // fire.
        Intent shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        assertEquals(GameShortCutActivity.class.getName(), shortcut.getComponent().getClassName());
        // Building the screen from that intent, not a bare one, shows the shortcut lands on the
        // same grid with the same game.
        View card = firstCard(Robolectric.buildActivity(GameShortCutActivity.class, shortcut).setup().get());
        assertEquals("Racer", ((TextView) card.findViewById(R.id.ni)).getText().toString());
    }

    @Test
    public void shortcutGridIsToldWhenItsLastGameIsRemoved() throws Exception {
        ActivityController<GameShortCutActivity> controller = Robolectric.buildActivity(GameShortCutActivity.class).setup();
        firstCard(controller.get());
        GridView grid = controller.get().findViewById(R.id.am);
        // A one-element array lets the anonymous observer set a flag the test can read, since
        // captured locals must be effectively final.
        final boolean[] changed = {false};
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });

        // The game is deleted while the screen is up. The pause and resume cycle then makes the
        // grid reload, and runUntil waits for the observer's onChanged.
        HistoryManager.getInstance().deleteGame("com.example.racer");
        controller.pause().resume();
        GameApps.runUntil(() -> changed[0]);
        // runUntil also returns on timeout, so this assertion is what fails if the observer was
        // never told.
        assertTrue(changed[0]);
        assertEquals(0, grid.getAdapter().getCount());
    }

    /** The first game card of a grid screen once its games have loaded, bound as the grid binds it. */
    private static View firstCard(android.app.Activity screen) throws Exception {
        // Waits for at least one card. On a screen with no games it would run runUntil's full 20 s
        // of looper time and then read position 0 anyway.
        final GridView grid = screen.findViewById(R.id.am);
        GameApps.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return grid.getAdapter().getView(0, null, grid).findViewById(R.id.gy);
    }

    private List<View> overlayWindows() {
        // Robolectric's window manager shadow records views added through addView, so an overlay
        // window shows up in this list.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }
}
