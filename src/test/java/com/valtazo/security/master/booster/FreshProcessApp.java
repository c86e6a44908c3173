/*
 * Sets the application up as it is in a new process. onCreate empties two static maps through
 * reflection and only then runs ApplicationEx's start-up. Other test applications can call
 * clearCaches directly.
 */
package com.valtazo.security.master.booster;

import android.support.v4.content.FileProvider;

import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.util.ApplicationEx;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as a device starts it, in a new process. Robolectric keeps one JVM's statics from test
 * to test, so the caches that outlive a test (PrefsStore's preferences, FileProvider's roots, which
 * name the last test's folders) are emptied first, as a new process has them; then the app's own
 * start-up runs.
 */
public class FreshProcessApp extends ApplicationEx {
    @Override
    public void onCreate() {
        // The maps must be cleared before super.onCreate, or the start-up would read entries left
        // by the previous test.
        clearCaches();
        super.onCreate();
    }

    /** Also for the test apps that skip the start-up. */
    public static void clearCaches() {
        try {
            clear(PrefsStore.class, "prefsCache");
            clear(FileProvider.class, "sCache");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Both fields must be static Maps. get(null) throws on an instance field, and a field of
     * another type fails the cast.
     */
    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field cache = type.getDeclaredField(name);
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
