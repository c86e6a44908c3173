package com.github.calroto.axis.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The module's settings, in one preferences file.
 */
public class PrefsStore {
    private static final String FILE = "axis_prefs";
    private static final Map<String, String> aliases = new HashMap<>();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String key(String key) {
        String alias = aliases.get(key);
        return alias == null ? key : alias;
    }

    public static void setKeyAliases(Map<String, String> keyAliases) {
        aliases.putAll(keyAliases);
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key(key));
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key(key), defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key(key), value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key(key), defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key(key), value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key(key), defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key(key), value).apply();
    }
}
