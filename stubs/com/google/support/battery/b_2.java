package com.google.support.battery;

/**
 * Stand-in (under its obfuscated name) for the settings the charging-screen SDK asks its host
 * for; the SDK is not available. log/AdManager answers: enabled, a count, a delay in ms, a stored
 * time and the last scan time.
 */
public interface b_2 {
    boolean b();

    int bb();

    long bbb();

    long bbbb();

    long bbbbb();
}
