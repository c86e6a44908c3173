/*
 * decode returns its argument unchanged, so callers get back exactly the string they pass.
 */
package com.google.b.b;

/**
 * Stand-in for the scanner's string decoder: hidden strings are blank here and are handed back
 * as they are.
 */
public class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
