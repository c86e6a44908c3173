/*
 * Static helpers that test paths against each other, against an exclusion list, and against
 * regular expressions built from TextDecoder.decode output. Pattern lists are rebuilt and every
 * regex recompiled on each call. Matching uses find, so a pattern that hits anywhere in the input
 * counts.
 */
package com.google.cache;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PathMatcher {

    /**
     * Returns a new, empty, mutable list on each call; containsExcludedName iterates it.
     */
    public static List<String> emptyList() {
        List<String> emptyList = new ArrayList<String>();
        return emptyList;
    }

    /**
     * Sixteen decoded strings, in the order they are added.
     */
    public static List<String> getPatterns() {
        List<String> patterns = new ArrayList<String>();
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        return patterns;
    }

    /**
     * path2 is split into pathParts1 and path1 into pathParts2. The result is true only when path1
     * is a strict ancestor of path2, comparing non-empty trimmed segments: isPathPrefix("a/b",
     * "/a//b/c") compares [a,b] with [a,b,c] and gives true. Equal paths give false because path2
     * must have more segments.
     */
    public static boolean isPathPrefix(String path1, String path2) {
        String[] pathParts1 = path2.split("/");
        String[] pathParts2 = path1.split("/");

        if (pathParts1 == null || pathParts2 == null || pathParts1.length == 0 || pathParts2.length == 0) {
            return false;
        }

        List<String> filteredParts1 = new ArrayList<String>();
        for (String part : pathParts1) {
            if (!TextUtils.isEmpty(part)) {
                filteredParts1.add(part.trim());
            }
        }

        List<String> filteredParts2 = new ArrayList<String>();
        for (String part : pathParts2) {
            if (!TextUtils.isEmpty(part)) {
                filteredParts2.add(part.trim());
            }
        }
        if (filteredParts1.size() > filteredParts2.size()) {

            for (int i = 0; i < filteredParts2.size(); i++) {
                if (!filteredParts2.get(i).equals(filteredParts1.get(i))) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Unless cleanAll is set, any path containing backup in any case is accepted outright, and an
     * empty exclusion list rejects everything else. In both modes the remaining test is an exact
     * string match against excludedPaths, which must be non-null.
     */
    public static boolean isAllowed(Context context, String path, List<String> excludedPaths, boolean cleanAll) {
        if (!cleanAll) {
            if (path.toLowerCase().contains("backup")) {
                return true;
            }
            if (excludedPaths.size() == 0) {
                return false;
            }
        }
        for (String excl : excludedPaths) {
            if (path.equals(excl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Iterates emptyList(), so no name is ever checked and the result is always false.
     */
    public static boolean containsExcludedName(String path) {
        for (String string : emptyList()) {
            if (path.toLowerCase().contains(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Seven decoded regexes; returns true on the first one that finds a match in the input.
     */
    public static boolean matchesPatterns(String json) {
        List<String> patterns = new ArrayList<String>();
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));

        for (String pattern : patterns) {
            if (Pattern.compile(pattern).matcher(json).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as matchesPatterns, but over the two strings from getShortPatterns.
     */
    public static boolean matchesShortPatterns(String json) {

        for (String pattern : getShortPatterns()) {
            if (Pattern.compile(pattern).matcher(json).find()) {
                return true;
            }
        }
        return false;
    }

    public static List<String> getShortPatterns() {
        List<String> patterns = new ArrayList<String>();
        patterns.add(TextDecoder.decode(""));
        patterns.add(TextDecoder.decode(""));
        return patterns;
    }

    /**
     * Compiles regexp afresh and reports a match anywhere in str; an invalid expression throws
     * PatternSyntaxException.
     */
    public static boolean matchesRegex(String regexp, String str) {
        return Pattern.compile(regexp).matcher(str).find();
    }

}
