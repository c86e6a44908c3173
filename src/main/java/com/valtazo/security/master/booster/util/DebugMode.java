/*
 * Holds whether the app is debuggable, read from the ApplicationInfo flags; until initDebuggable
 * is called it reports a release build.
 */
package com.valtazo.security.master.booster.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Debug or release build, read from the application's debuggable flag at start-up.
 */
public class DebugMode {
    public static boolean debuggable = false;

    public static void initDebuggable(Context context) {
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isRelease() {
        return !debuggable;
    }
}
