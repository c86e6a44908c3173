/*
 * Stateless static string helpers: an MD5 hex digest, null-or-empty checks for strings and lists,
 * a regex email check, locale-dependent percent formatting, and taking the last segment of a
 * slash-separated path. Each method stands alone and none shares data with another.
 */
package com.valtazo.security.master.booster.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * method to convert a string to md5 format
     *
     * @param string
     * - string to be hashed
     *
     * @return - hex md5 digest (32 chars)
     */
    public static String md5(String string) {
        // Uses the platform default charset, so non-ASCII input may hash differently across
        // devices. Returns null only when MD5 is unavailable, and a null argument throws.
        String md5Str = null;

        try {
            // A new MessageDigest is created on each call, so concurrent callers never share
            // digest state.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            int length = messageDigest.length;
            for (int i = 0; i < length; i++) {
                // Masking with 0xFF stops sign extension: the byte -1 would otherwise become
                // "ffffffff", and with the mask it gives "ff".
                String hexByte = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single digits so each byte gives two characters, 32 in all: 0x0A gives "a",
                // padded to "0a".
                if (hexByte.length() == 1)
                    hexString.append(0);
                hexString.append(hexByte);
            }

            md5Str = hexString.toString();
        } catch (NoSuchAlgorithmException e) {

        }

        return md5Str;
    }

    /**
     * method to check whether passing string is empty or null
     *
     * @param string
     * - string to be checked
     *
     * @return true, if passing string is empty or null, otherwise, false
     */
    public static boolean isNullOrEmpty(String string) {
        return (string == null || string.isEmpty());
    }

    /**
     * check whether email is valid or not
     *
     * @param email
     * - string to check
     *
     * @return - true, if passing email is email format (i.e [@ sign and valid top level domain]
     */
    public static boolean isValidEmail(String email) {
        boolean isValid = false;
        try {
            Pattern pattern = Pattern.compile("^[\\w!#$%&’*+/=?`{|}~^-]+(?:\\.[\\w!#$%&’*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$");
            // A null email makes matcher throw; the catch turns that into false.
            Matcher matcher = pattern.matcher(email);
            isValid = matcher.matches();
        } catch (Exception e) {

        }
        return isValid;
    }

    /**
     * method to put % sign after or before percentage value
     *
     * @param percent
     * - percentage value
     *
     * @return - formatted string
     */
    public static String formatPercent(int percent) {
        String ret = null;

        // The choice is made per call, so a locale change takes effect at once; a negative value
        // keeps its sign, so -5 gives "%-5" or "-5%".
        if (LocaleManager.isTurkish()) {
            // like '%2'
            ret = "%" + percent;
        } else {
            // like '2%'
            ret = percent + "%";
        }

        return ret;

    }

    /**
     * method to check whether passed list is null or empty
     *
     * @param list
     * - list to checked
     *
     * @return - true, if list is null or empty, otherwise, false
     */
    public static boolean isEmptyList(List list) {
        return (list == null || list.isEmpty());
    }

    /**
     * get file name from file path
     * @param fullPath path separated by '/'
     * @return part after the last '/'
     */
    public static String getFileName(String fullPath) {
        // With no '/' the index is -1 and the whole string comes back, while a trailing '/' gives
        // "".
        int idx = fullPath.lastIndexOf("/");
        // A null path throws NullPointerException; backslashes are not separators, so "C:\a\b"
        // comes back whole.
        return fullPath.substring(idx + 1);
    }

}
