package com.valtazo.security.master.booster.cache;

import com.valtazo.security.master.booster.activity.BoostAnimationActivity;

/**
 * Supplies an integer interval that is picked at random on the first call, from a band set by the
 * time since a stored timestamp, and read back from PrefsStore on every later call.
 */
public class RandomDelayProvider {

    private static RandomDelayProvider instance;

    public static RandomDelayProvider getInstance() {
        if (instance == null) {
            synchronized (RandomDelayProvider.class) {
                if (instance == null) {
                    instance = new RandomDelayProvider();
                }
            }
        }
        return instance;
    }

    // Computed once from the time elapsed since the stored timestamp, then kept in preferences.
    public int getRefreshInterval() {
        synchronized (RandomDelayProvider.class) {
            int interval = PrefsStore.getInt("ooghgdgh_fds", 0);
            // A stored 0 means not yet computed; the class lock keeps two threads from storing
            // different picks.
            if (interval == 0) {
                int lastFixedOffset = PrefsStore.getInt("yyhgxhg_sdf_ds", 0);

                // A missing timestamp defaults to 0, so the elapsed time is huge and the last
                // band, 75 to 84, applies.
                long durationSec = (System.currentTimeMillis() - PrefsStore.getLong("qqdskjk_sd", 0L)) / 1000;
                // Each band adds a random 0 to 9 to its base: 90 elapsed seconds falls under 120
                // and gives 55 to 64.
                if (durationSec < 30) {
                    interval = (int) (30 + Math.random() * 10);
                } else if (durationSec < 60) {
                    interval = (int) (45 + Math.random() * 10);
                } else if (durationSec < 120) {
                    interval = (int) (55 + Math.random() * 10);
                } else if (durationSec < 240) {
                    interval = (int) (65 + Math.random() * 10);
                } else {
                    interval = (int) (75 + Math.random() * 10);
                }

                if (!BoostAnimationActivity.isBoostDue()) {
                    // Here the value under the other key, or the fresh pick if that key is absent,
                    // minus the stored offset replaces the pick: 70 minus 5 gives 65. A result of
                    // 0 would be recomputed on the next call.
                    int v = PrefsStore.getInt("uunxbn_dfkjkj", interval);
                    interval = v - lastFixedOffset;
                }
                PrefsStore.putInt("uunxbn_dfkjkj", interval);
                PrefsStore.putInt("ooghgdgh_fds", interval);
            }
            return interval;
        }
    }
}
