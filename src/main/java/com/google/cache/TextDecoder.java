/*
 * decode hands back the same string object it receives, without any change.
 */
package com.google.cache;

/**
 * Stand-in for the rule decoder: hidden strings are blank here and are handed back as they are.
 */
public class TextDecoder {
    public static String decode(String s) {
        return s;
    }
}
