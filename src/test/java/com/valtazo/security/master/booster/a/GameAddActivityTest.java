/*
 * Checks the screen where the user marks installed apps as games. Three apps are installed and one
 * is already recorded as a game. The test expects a list of non-system apps with the recorded game
 * first, a per-row tap that toggles the app in HistoryManager's game list, and a label search that
 * ignores case. setUp resets shared state through GameApps before installing anything, then builds
 * the activity and pumps the looper until the list has an adapter.
 */
package com.valtazo.security.master.booster.a;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.data.HistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class GameAddActivityTest {
    private ListView list;
    /** The app itself is a launchable user app too. */
    private String self;

    @Before
    public void setUp() throws Exception {
        // Resetting first matters because HistoryManager and the app caches are process-wide
        // singletons, so games recorded by an earlier test would otherwise change the expected
        // order.
        GameApps.reset();
        GameApps.install("com.example.notes", "Notes", 0, ApplicationInfo.CATEGORY_UNDEFINED);
        GameApps.install("com.example.racer", "Racer", 0, ApplicationInfo.CATEGORY_GAME);
        // Dialer carries FLAG_SYSTEM and never appears in the expected labels, so it pins down the
        // exclusion of system apps.
        GameApps.install("com.example.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM, ApplicationInfo.CATEGORY_UNDEFINED);
        HistoryManager.getInstance().addGame("com.example.racer");
        Application app = RuntimeEnvironment.getApplication();
        // The app's own label is read at run time instead of being written out, because the app
        // under test is a launchable user app and appears in its own list.
        self = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        list = Robolectric.buildActivity(GameAddActivity.class).setup().get().findViewById(R.id.i4);
        // Without this wait labels() would read a null adapter, since the adapter appears only
        // after the looper has been pumped.
        GameApps.runUntil(() -> list.getAdapter() != null);
    }

    @Test
    public void listsUserAppsChosenFirstAndTapAddsOrRemovesTheGame() {
        // Racer comes first because setUp recorded it as a game; the other two follow it.
        assertEquals(Arrays.asList("Racer", self, "Notes"), labels());

        // Position 2 is Notes; its tap appends the package after Racer, so the game list keeps the
        // order in which games were added.
        list.getAdapter().getView(2, null, list).findViewById(R.id.gy).performClick();
        assertEquals(Arrays.asList("com.example.racer", "com.example.notes"), HistoryManager.getInstance().getGamePackages());
        // Position 0 is Racer, which is already a game, so the same tap removes it and leaves only
        // Notes.
        list.getAdapter().getView(0, null, list).findViewById(R.id.gy).performClick();
        assertEquals(Collections.singletonList("com.example.notes"), HistoryManager.getInstance().getGamePackages());
    }

    @Test
    public void searchFiltersByLabelIgnoringCase() {
        EditText search = list.getRootView().findViewById(R.id.c2);
        // "NOT" matches "Notes" only when case is ignored. No looper pumping happens before the
        // check, so the filter applies as soon as the text changes.
        search.setText("NOT");
        assertEquals(Collections.singletonList("Notes"), labels());
        // Clearing the query brings back all three rows in their first order.
        search.setText("");
        assertEquals(Arrays.asList("Racer", self, "Notes"), labels());
    }

    /**
     * Binds every row afresh through getView with no recycled view and reads its label view, so
     * the result follows the adapter's current data and order.
     */
    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ni)).getText().toString());
        }
        return labels;
    }
}
