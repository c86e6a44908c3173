/*
 * Prefixes each key so these entries stay apart from other PrefsStore keys; for example, key "x"
 * is stored as "unresolved_app_x".
 */
package com.valtazo.security.master.booster.appcache;

import com.valtazo.security.master.booster.cache.PrefsStore;

/**
 * Remembers the apps the cloud gave no verdict for: each app key keeps the last value saved
 * for it.
 */
public class UnresolvedAppStore {
    private static final String KEY_PREFIX = "unresolved_app_";

    public static void save(String key, String value) {
        PrefsStore.putString(KEY_PREFIX + key, value);
    }
}
