/*
 * Prepares the data layer for tests. open must run before any DAO use in a test. It points
 * ApplicationEx's static instance at the Robolectric application, gives DaoHolder a new master,
 * and drops any session made over the old one.
 */
package com.valtazo.security.master.booster.animation;

import com.valtazo.security.master.booster.FreshProcessApp;
import com.valtazo.security.master.booster.gen.DaoMaster;
import com.valtazo.security.master.booster.util.ApplicationEx;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test set-up for the data layer. The app object is made without its start-up work, and
 * DaoHolder is handed a master over an in-memory database: the file name the app passes is a
 * hidden string, blank in this tree, and Android cannot open a database file named "".
 */
public final class TestDatabase {

    /** Use with {@code @Config(application = TestDatabase.App.class)}. */
    public static class App extends ApplicationEx {
        @Override
        public void onCreate() {
            // Only the caches are cleared; the app's usual start-up work does not run.
            FreshProcessApp.clearCaches();
        }
    }

    public static void open() throws Exception {
        set(ApplicationEx.class, null, "instance", RuntimeEnvironment.getApplication());
        DaoHolder holder = DaoHolder.getInstance();
        set(DaoHolder.class, holder, "master", new DaoMaster(
                new DbOpenHelper(RuntimeEnvironment.getApplication(), null, null).getWritableDb()));
        set(DaoHolder.class, holder, "session", null);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
