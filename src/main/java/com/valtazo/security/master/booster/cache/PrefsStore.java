/*
 * Static typed store over SharedPreferences that spreads keys across four preference files chosen
 * by key hash. Each opened file is cached by bucket index. Writes commit synchronously. In
 * debuggable builds, reads and writes only happen while ProcessUtil.isAppRunning reports true;
 * otherwise a put is dropped and a get returns its default. It also exposes appCache, a shared map
 * of process records used by BoostManager.
 */
package com.valtazo.security.master.booster.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtazo.security.master.booster.data.RunningProcess;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.DebugMode;
import com.valtazo.security.master.booster.util.ProcessUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrefsStore {

    /**
     * Two threads may both miss and open the same bucket; getSharedPreferences returns the same
     * instance for the same name within a process, so either result works.
     */
    private static Map<Integer, SharedPreferences> prefsCache = new ConcurrentHashMap<>();
    /**
     * Keyed by process name; BoostManager compares pids against it and clears it once the recorded
     * save time is over an hour old.
     */
    public static ConcurrentHashMap<String, RunningProcess> appCache = new ConcurrentHashMap<>();

    private static SharedPreferences getPrefs(String key) {
        return getPrefsForKey(key);
    }

    private static SharedPreferences getPrefsForKey(String key) {
        int index = hashBucket(key);
        SharedPreferences prefs = prefsCache.get(index);
        if (prefs == null) {
            prefs = openPrefs(index);
            prefsCache.put(index, prefs);
        }
        return prefs;
    }

    public static SharedPreferences openPrefs(int bucket) {
        Context context = ApplicationEx.getInstance();
        return context.getSharedPreferences("dasdzc_da_gfsfdsf_" + bucket, Context.MODE_PRIVATE);
    }

    // Keys are spread over four preference files by their hash.
    public static int hashBucket(String key) {
        // Result is always 0 to 3: Integer.MIN_VALUE stays negative under Math.abs, but it is
        // divisible by 4, so it still yields 0. A key therefore always maps to the same file.
        return Math.abs(key.hashCode()) % 4;
    }

    /**
     * The key argument does not affect the result.
     */
    private static boolean isStoreEnabled(String key) {
        if (DebugMode.debuggable) {
            return ProcessUtil.isAppRunning(ApplicationEx.getInstance());
        }
        return true;
    }

    public static void putBoolean(String key, boolean value) {
        if (isStoreEnabled(key)) {
            getPrefs(key).edit().putBoolean(key, value).commit();
        }
    }

    public static void putInt(String key, int value) {
        if (isStoreEnabled(key)) {
            getPrefs(key).edit().putInt(key, value).commit();
        }
    }

    /**
     * Returns the value before the increment: a stored 2 becomes 3 and 2 is returned. The read and
     * the write are separate calls.
     */
    public static int incrementCounter(String key) {
        int i = getInt(key, 0);
        putInt(key, i + 1);
        return i;
    }

    public static void putLong(String key, Long value) {
        if (isStoreEnabled(key)) {
            getPrefs(key).edit().putLong(key, value).commit();
        }
    }

    public static void putFloat(String key, float value) {
        if (isStoreEnabled(key)) {
            getPrefs(key).edit().putFloat(key, value).commit();
        }
    }

    public static void putString(String key, String value) {
        if (isStoreEnabled(key)) {
            getPrefs(key).edit().putString(key, value).commit();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (isStoreEnabled(key)) {
            return getPrefs(key).getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        if (isStoreEnabled(key)) {
            return getPrefs(key).getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static long getLong(String key, long defaultValue) {
        if (isStoreEnabled(key)) {
            return getPrefs(key).getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public static float getFloat(String key, float defaultValue) {
        if (isStoreEnabled(key)) {
            return getPrefs(key).getFloat(key, defaultValue);
        }
        return defaultValue;
    }

    public static String getString(String key, String defaultValue) {
        if (isStoreEnabled(key)) {
            return getPrefs(key).getString(key, defaultValue);
        }
        return defaultValue;
    }
}
