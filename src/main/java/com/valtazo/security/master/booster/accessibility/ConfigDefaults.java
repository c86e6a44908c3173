/*
 * One public static map per value type, all empty at class load. The final fields fix only the map
 * references, so entries can still be added at run time and then change what getValue finds.
 */
package com.valtazo.security.master.booster.accessibility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default values of the server config keys, by type, for ServerConfigCache.getValue. No key has
 * a default here, so an unset key reads as 0, false, "", 0L, 0.0f or an empty list.
 */
public class ConfigDefaults {
    public static final Map<String, Integer> intValues = new HashMap<>();
    public static final Map<String, Long> longValues = new HashMap<>();
    public static final Map<String, String> stringValues = new HashMap<>();
    public static final Map<String, Boolean> booleanValues = new HashMap<>();
    public static final Map<String, List<String>> listValues = new HashMap<>();
    public static final Map<String, Float> floatValues = new HashMap<>();
}
