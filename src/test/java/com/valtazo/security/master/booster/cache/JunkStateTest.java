/*
 * Checks the two-hour window after a clean: with the stored clean time 119 minutes back the junk
 * level reads as empty, and at 121 minutes it no longer does.
 */
package com.valtazo.security.master.booster.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JunkStateTest {

    @Test
    public void junkIsEmptyForTwoHoursAfterAClean() {
        long now = System.currentTimeMillis();
        // Both puts overwrite the same key, and getJunkLevel is read afresh after each one.
        PrefsStore.putLong("nsghgh_jksd_a", now - 119 * 60 * 1000L);
        assertTrue(JunkState.getInstance().getJunkLevel().isSameLevel(JunkState.JunkLevel.JUNK_EMPTY));

        PrefsStore.putLong("nsghgh_jksd_a", now - 121 * 60 * 1000L);
        assertFalse(JunkState.getInstance().getJunkLevel().isSameLevel(JunkState.JunkLevel.JUNK_EMPTY));
    }
}
