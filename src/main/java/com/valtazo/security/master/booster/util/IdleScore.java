/*
 * Reads the current junk level's percent from JunkState's shared instance and returns it
 * unchanged.
 */
package com.valtazo.security.master.booster.util;

import com.valtazo.security.master.booster.cache.JunkState;

/**
 * How much junk has gathered since the last clean, in percent (0 right after a clean).
 */
public class IdleScore {
    public static int getIdleScore() {
        return JunkState.getInstance().getJunkLevel().getPercent();
    }
}
