/*
 * Every service method reads the volatile callback once into a local, so a concurrent setCallback
 * cannot make the null check and the call see different objects. With no callback, app labels come
 * from the package manager, the white list is empty, execute starts a new thread per task and
 * executeSerial queues tasks on one private thread in order. The enabled flag starts true and is
 * read by JunkScanner before it starts a background scan.
 */
package com.mireria.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The engine's set-up from the app: host services, channel and whether background scans run.
 * Until the app hands its services over, the engine asks the package manager itself and runs on
 * its own threads.
 */
public class JunkCleaner {
    private static JunkCleaner instance;
    private final Context context;
    private volatile MireRiaCallback callback;
    private String channel;
    private volatile boolean enabled = true;
    private final ExecutorService serial = Executors.newSingleThreadExecutor();

    private JunkCleaner(Context context) {
        // The application context is kept so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized JunkCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new JunkCleaner(context);
        }
        return instance;
    }

    public void setCallback(MireRiaCallback callback) {
        this.callback = callback;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Installed package name to label. */
    public Map<String, String> getAppLabels() {
        MireRiaCallback cb = callback;
        if (cb != null) {
            Map<String, String> labels = cb.getAppLabels();
            // A null map from the app counts as no installed apps; it does not fall back to the
            // package manager.
            return labels != null ? labels : new HashMap<String, String>();
        }
        Map<String, String> labels = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
            CharSequence label = ai.loadLabel(pm);
            // An app whose label loads as null is listed under its package name, e.g. p maps to p.
            labels.put(ai.packageName, label != null ? label.toString() : ai.packageName);
        }
        return labels;
    }

    public List<String> getWhitelist() {
        MireRiaCallback cb = callback;
        List<String> list = cb != null ? cb.getWhitelist() : null;
        return list != null ? list : new ArrayList<String>();
    }

    public void execute(Runnable runnable) {
        MireRiaCallback cb = callback;
        if (cb != null) {
            cb.execute(runnable);
        } else {
            // Without the app's threads each task gets its own new thread, so parallel tasks run
            // in no fixed order.
            new Thread(runnable).start();
        }
    }

    public void executeSerial(Runnable runnable) {
        MireRiaCallback cb = callback;
        if (cb != null) {
            cb.executeSerial(runnable);
        } else {
            // The private single-thread executor runs tasks one at a time in submission order,
            // which is what lets CleanExecutor handle one request after another.
            serial.execute(runnable);
        }
    }
}
