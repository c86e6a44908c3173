/*
 * Returns true when the global ADB setting is non-zero; a missing setting reads as 0, so ads are
 * allowed.
 */
package com.valtazo.security.master.booster.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The rule under which no ads are shown: USB debugging is on (a developer or test device).
 */
public class ADSNoAdRule {
    public static boolean check(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
    }
}
