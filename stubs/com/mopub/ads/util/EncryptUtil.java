package com.mopub.ads.util;

/**
 * Stand-in for the ad-mediation engine's string decoder (the engine is not available). It decodes
 * nothing: every hidden string in the tree is blank, and it hands its argument back.
 */
public class EncryptUtil {
    public static String decrypt(String s) {
        return s;
    }
}
