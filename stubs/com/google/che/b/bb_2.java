package com.google.che.b;

/**
 * Stand-in (under its obfuscated name) for an outside SDK singleton that util/ApplicationEx
 * triggers once its timeout has passed; the SDK is not available, so the trigger does nothing.
 */
public class bb_2 {
    private static final bb_2 sInstance = new bb_2();

    public static bb_2 b() {
        return sInstance;
    }

    public void bbbbbbbp() {
    }
}
