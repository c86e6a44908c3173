/*
 * hasFlag is true when any bit of flag is set in value, e.g. 72 with 64. crashIfDebug throws only
 * in a debuggable build.
 */
package com.valtazo.security.master.booster.util;

/**
 * Bit-flag tests and a debug-build guard.
 */
public class FlagUtils {
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) != 0;
    }

    /** Fails loudly in a debug build, where a programming error should not pass unseen. */
    public static void crashIfDebug() {
        if (DebugMode.debuggable) {
            throw new IllegalStateException("unexpected state");
        }
    }
}
