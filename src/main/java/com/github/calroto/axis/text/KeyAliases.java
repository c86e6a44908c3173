package com.github.calroto.axis.text;

import java.util.HashMap;
import java.util.Map;

/**
 * Preference key aliases: a key found here is stored under its mapped name.
 */
public class KeyAliases {
    private final Map<String, String> aliases = new HashMap<>();

    public Map<String, String> getAliases() {
        return aliases;
    }
}
