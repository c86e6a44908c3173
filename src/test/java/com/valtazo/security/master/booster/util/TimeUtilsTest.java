/*
 * Checks TimeUtils day arithmetic against the local start of today, as given by getStartOfDay.
 */
package com.valtazo.security.master.booster.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeUtilsTest {
    private static final long HOUR = 3600000L;

    @Test
    public void todayEndsAtMidnight() {
        long midnight = TimeUtils.getStartOfDay();
        assertTrue(TimeUtils.isToday(midnight));
        assertTrue(TimeUtils.isToday(System.currentTimeMillis()));
        // One millisecond before midnight already falls outside today.
        assertFalse(TimeUtils.isToday(midnight - 1));
    }

    @Test
    public void daysCountMidnightsCrossed() {
        long midnight = TimeUtils.getStartOfDay();
        // Two hours apart, but across one midnight, counts as one day. One hour apart within the
        // same day counts as zero.
        assertEquals(1, TimeUtils.daysBetween(midnight + HOUR, midnight - HOUR));
        assertEquals(0, TimeUtils.daysBetween(midnight + HOUR, midnight + 2 * HOUR));
        // Two days and one hour before today's midnight crosses three midnights up to now, so
        // daysSince gives 3.
        assertEquals(3, TimeUtils.daysSince(midnight - 2 * 24 * HOUR - HOUR));
    }

    @Test
    public void olderThanTwoDaysIncludesNever() {
        // A time of 0 counts as older than two days; 24 hours ago does not, and 49 hours ago does.
        assertTrue(TimeUtils.isOlderThanTwoDays(0L));
        assertFalse(TimeUtils.isOlderThanTwoDays(System.currentTimeMillis() - 24 * HOUR));
        assertTrue(TimeUtils.isOlderThanTwoDays(System.currentTimeMillis() - 49 * HOUR));
    }
}
