/*
 * Checks HistoryManager's stored game list. Adding a package twice keeps a single entry in
 * first-added order, and touchGame sets a start time. deleteGame and addOrDeleteGame with false
 * each remove a package.
 */
package com.valtazo.security.master.booster.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtazo.security.master.booster.animation.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class HistoryManagerTest {

    @Before
    public void setUp() throws Exception {
        TestDatabase.open();
        // Clearing the singleton makes each test build a manager over the freshly opened database
        // instead of reusing one that holds an earlier test's list.
        HistoryManager.instance = null;
    }

    @Test
    public void gameIsStoredOnceTouchedAndDeleted() {
        HistoryManager games = HistoryManager.getInstance();
        games.addGame("com.example.game");
        games.addGames(Arrays.asList("com.example.game", "com.example.other"));
        assertEquals(Arrays.asList("com.example.game", "com.example.other"), games.getGamePackages());

        games.touchGame("com.example.game");
        // The game's record comes first in getRecords, and touching it sets a positive start time.
        assertTrue(games.getRecords().get(0).getStartTime() > 0);

        games.deleteGame("com.example.game");
        games.addOrDeleteGame(false, "com.example.other");
        assertEquals(Collections.emptyList(), games.getGamePackages());
    }

    @Test
    public void touchingAGameNoLongerStoredChangesNothing() {
        HistoryManager games = HistoryManager.getInstance();
        // The package was never added, so touchGame must not create it.
        games.touchGame("com.example.removed");
        assertEquals(Collections.emptyList(), games.getGamePackages());
    }
}
