package com.common.sdk.base.util;

/**
 * Stand-in for the analytics/config SDK's string coder (the SDK is not available). It encodes and
 * decodes nothing: every hidden string in the tree is blank, and both calls hand their argument
 * back.
 */
public class EncryptUtils {
    public static String decrypt(String s) {
        return s;
    }

    public static String encrypt(String s) {
        return s;
    }
}
