/*
 * Static wrapper over one private SharedPreferences file, "ADPRIORITY", with typed getters that
 * take a default and setters that commit each value on its own. setContext must run before any
 * other call, because every read and write goes through the stored context.
 */
package com.common.sdk.base.data;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalDataManager {

    private static final String SETTING_FILE = "ADPRIORITY";

    /**
     * Null until setContext runs; until then getSharedPreference throws NullPointerException.
     */
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static SharedPreferences getSharedPreference() {
        return sContext.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
    }

    public static void setBoolean(String key, boolean value) {
        // commit() writes to disk synchronously on the calling thread before returning.
        getSharedPreference().edit().putBoolean(key, value).commit();
    }

    public static void setInt(String key, int value) {
        getSharedPreference().edit().putInt(key, value).commit();
    }

    /**
     * Returns the value stored before the increment: on a missing key the first call returns 0 and
     * stores 1, and the next call returns 1 and stores 2.
     */
    public static int getAndIncrease(String key) {
        int value = getInt(key, 0);
        setInt(key, value + 1);
        return value;
    }

    /**
     * The boxed Long is unboxed for putLong, so passing null throws NullPointerException.
     */
    public static void setLong(String key, Long value) {
        getSharedPreference().edit().putLong(key, value).commit();
    }

    public static void setFloat(String key, float value) {
        getSharedPreference().edit().putFloat(key, value).commit();
    }

    public static void setString(String key, String value) {
        getSharedPreference().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreference().getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getSharedPreference().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getSharedPreference().getLong(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return getSharedPreference().getFloat(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getSharedPreference().getString(key, defaultValue);
    }

}
