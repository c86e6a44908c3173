/*
 * Each event method wraps its listener loop in a Runnable posted to the main looper, so callers on
 * any thread return at once and listeners run later on the main thread, in posting order. The loop
 * sees the listeners registered when the Runnable runs, not when it was posted, so a listener
 * removed by one callback misses every event posted after it. Category events reach only listeners
 * that also implement JunkCategoryListener.
 */
package com.mireria.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the engine's scan and clean events to the registered listeners on the main thread.
 */
public class JunkEventHub {
    private static JunkEventHub instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets a listener call remove from inside a callback without breaking the loop
     * that is running.
     */
    private final List<JunkScanListener> listeners = new CopyOnWriteArrayList<>();

    private JunkEventHub() {
    }

    /**
     * The context is ignored; one hub is shared by everyone who asks.
     */
    public static synchronized JunkEventHub getInstance(Context context) {
        if (instance == null) {
            instance = new JunkEventHub();
        }
        return instance;
    }

    public void add(JunkScanListener listener) {
        // Duplicates are found with equals, so adding the same listener twice still delivers each
        // event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(JunkScanListener listener) {
        listeners.remove(listener);
    }

    /** Drops every listener, so no screen is called after it has gone. */
    public void release() {
        listeners.clear();
    }

    void scanStarted(final int id) {
        post(new Runnable() {
            public void run() {
                for (JunkScanListener l : listeners) l.onScanStarted(id);
            }
        });
    }

    void scanProgress(final int id, final String path) {
        post(new Runnable() {
            public void run() {
                for (JunkScanListener l : listeners) l.onScanProgress(id, path);
            }
        });
    }

    void scanMessage(final int id, final String message) {
        post(new Runnable() {
            public void run() {
                for (JunkScanListener l : listeners) l.onScanMessage(id, message);
            }
        });
    }

    void scanFinished(final int id) {
        post(new Runnable() {
            public void run() {
                for (JunkScanListener l : listeners) l.onScanFinished(id);
            }
        });
    }

    void scanCancelled(final int id) {
        post(new Runnable() {
            public void run() {
                for (JunkScanListener l : listeners) l.onScanCancelled(id);
            }
        });
    }

    /**
     * Public, unlike the scan events, because CleanExecutor in another package reports cleaned
     * items through it.
     */
    public void itemCleaned(final int id) {
        post(new Runnable() {
            public void run() {
                for (JunkScanListener l : listeners) l.onItemCleaned(id);
            }
        });
    }

    void categoryUpdated(final int id, final int category) {
        post(new Runnable() {
            public void run() {
                for (JunkScanListener l : listeners) {
                    if (l instanceof JunkCategoryListener) ((JunkCategoryListener) l).onCategoryUpdated(id, category);
                }
            }
        });
    }

    void categoryDone(final int id, final int category) {
        post(new Runnable() {
            public void run() {
                for (JunkScanListener l : listeners) {
                    if (l instanceof JunkCategoryListener) ((JunkCategoryListener) l).onCategoryDone(id, category);
                }
            }
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
