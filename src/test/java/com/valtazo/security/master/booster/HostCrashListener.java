/*
 * A listener that installs a JVM-wide default handler when the test run starts. Uncaught
 * exceptions from background threads are then printed instead of going unseen.
 */
package com.valtazo.security.master.booster;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Plays the part of the Android runtime's own default handler for uncaught exceptions, which is
 * always there on a device: the app's crash handler hands crashes on to it. Here a crash of a
 * background thread is printed and the test JVM goes on (on a device the app would end).
 */
public class HostCrashListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        // This is set once per run. It stays in force for every later test in the same JVM.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("App crash on thread " + thread.getName() + ":");
            e.printStackTrace();
        });
    }
}
