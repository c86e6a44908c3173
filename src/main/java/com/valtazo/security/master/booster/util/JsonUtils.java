/*
 * Null-tolerant JSON reads built on org.json's opt methods.
 */
package com.valtazo.security.master.booster.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON reads that give the default for a null object, a missing key or a value of another type.
 */
public class JsonUtils {
    public static String optString(JSONObject json, String key, String defaultValue) {
        // An explicit JSON null returns the default, where optString alone would give the text
        // null.
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        // A missing key or a value that is not a number also gives the default, through optInt.
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static JSONArray optJsonArray(JSONObject json, String key, JSONArray defaultValue) {
        // optJSONArray yields null for a missing key or a non-array value.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        return array == null ? defaultValue : array;
    }
}
