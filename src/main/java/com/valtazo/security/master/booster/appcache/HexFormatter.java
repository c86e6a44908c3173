/*
 * Formats byte arrays as colon-separated hex pairs.
 */
package com.valtazo.security.master.booster.appcache;

import java.math.BigInteger;

public class HexFormatter {

    /**
     * Upper-case hex, two digits per byte, colon-separated, with leading zero bytes kept by the
     * width pad. For example, {0x0A, 0x1B} gives "0A:1B".
     */
    public static String formatBytes(byte[] bytes) {
        // Signum 1 reads the bytes as a positive number, so a leading byte such as 0xFF is not
        // taken as a sign.
        BigInteger bi = new BigInteger(1, bytes);
        // The width is twice the byte count; for example, three bytes give "%06X", which puts back
        // the leading zero digits BigInteger drops.
        String hex = String.format("%0" + (bytes.length << 1) + "X", bi);
        return insertColons(hex);
    }

    /**
     * Splits the string into pairs joined by colons, so "ABCDE" gives "AB:CD:E".
     */
    public static String insertColons(String s) {
        char[] chars = s.toCharArray();
        int csize = 2;
        StringBuilder sb = new StringBuilder();
        for (int i = 0, count = 0; i < chars.length; i++) {
            if (count == csize) {
                sb.append(":").append(chars[i]);
                count = 1;
            } else {
                sb.append(chars[i]);
                count++;
            }
        }
        return sb.toString();
    }
}
