/*
 * Estimates how much junk has built up since the later of two stored timestamps, in steps of 20
 * percent, by counting whole two-hour periods. The singleton keeps no state of its own.
 */
package com.valtazo.security.master.booster.cache;

import android.text.format.DateUtils;

import com.valtazo.security.master.booster.util.TimeUtils;

public class JunkState {

    /**
     * Constants are not declared in percent order; isSameLevel compares percents rather than
     * identity.
     */
    public enum JunkLevel {
        JUNK_FULL(100), JUNK_EMPTY(0), JUNK_ONE_FIFTH(20), JUNK_TWO_FIFTH(40), JUNK_THREE_FIFTH(60), JUNK_FOUR_FIFTH(80);

        private int percent;

        JunkLevel(int percent) {
            this.percent = percent;
        }

        public int getPercent() {
            return percent;
        }

        public boolean isSameLevel(JunkLevel level) {
            return level.getPercent() == this.getPercent();
        }
    }

    private static JunkState instance;

    private JunkState() {
    }

    public static JunkState getInstance() {
        if (instance == null) {
            synchronized (JunkState.class) {
                if (instance == null) {
                    instance = new JunkState();
                }
            }
        }
        return instance;
    }

    /**
     * Under one period gives empty; a start before today gives full; otherwise 1, 2 and 3 periods
     * give 20, 40 and 60 percent, and 4 or more give 80. Example: a start five hours ago today
     * gives 2 periods, so 40 percent. With both keys unset the start is 0, which is not today, so
     * the result is full.
     */
    public JunkLevel getJunkLevel() {
        long startTime = Math.max(PrefsStore.getLong("bjhhj_jkfhsj_fs", 0),
                PrefsStore.getLong("nsghgh_jksd_a", 0));
        int twoHourPeriods = (int) ((System.currentTimeMillis() - startTime) / (2 * DateUtils.HOUR_IN_MILLIS));
        boolean isSameDay = TimeUtils.isToday(startTime);

        JunkLevel junkLevel = JunkLevel.JUNK_FULL;
        if (twoHourPeriods < 1) {
            junkLevel = JunkLevel.JUNK_EMPTY;
        } else if (!isSameDay) {
            junkLevel = JunkLevel.JUNK_FULL;
        } else if (twoHourPeriods < 2) {
            junkLevel = JunkLevel.JUNK_ONE_FIFTH;
        } else if (twoHourPeriods < 3) {
            junkLevel = JunkLevel.JUNK_TWO_FIFTH;
        } else if (twoHourPeriods < 4) {
            junkLevel = JunkLevel.JUNK_THREE_FIFTH;
        } else {
            junkLevel = JunkLevel.JUNK_FOUR_FIFTH;
        }

        return junkLevel;
    }
}
