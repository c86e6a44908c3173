/*
 * JunkCleaner calls getAppLabels, getWhitelist, execute and executeSerial when a callback is set,
 * treating a null map or list as empty; executeSerial should run tasks one at a time in order,
 * since CleanExecutor queues its clean requests there.
 */
package com.mireria.core;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

/**
 * Services the app lends the junk engine: installed apps, the white list and its threads.
 */
public interface MireRiaCallback {
    Bitmap loadIcon(String packageName);

    List<PackageInfo> getPackages();

    /** Installed package names with their labels. */
    Map<String, String> getAppLabels();

    /** Packages the user keeps out of cleaning. */
    List<String> getWhitelist();

    void execute(Runnable runnable);

    void executeSerial(Runnable runnable);

    void schedule(long ms, Runnable runnable);
}
