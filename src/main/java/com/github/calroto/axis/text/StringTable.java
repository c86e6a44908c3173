package com.github.calroto.axis.text;

import java.util.HashMap;
import java.util.Map;

/**
 * Preference key aliases: a key found here is stored under its mapped name.
 */
public class StringTable {
    private final Map<String, String> strings = new HashMap<>();

    public Map<String, String> getStrings() {
        return strings;
    }
}
