package com.mopub.ads.util;

/**
 * Stand-in for the ad-mediation engine's string helper (the engine is not available).
 */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
