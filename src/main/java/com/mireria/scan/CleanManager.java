/*
 * A process-wide singleton sits between a page and JunkManager. requestScan registers a Relay that
 * forwards engine events to a ScanCallback, each tagged with the requested type. The Relay removes
 * itself from JunkEventHub when the scan finishes or is cancelled. markCleaned sets stale, which
 * keeps isReady false until a later scan finishes. getItems returns a new list copied from
 * JunkManager's items, so the caller can change it freely.
 */
package com.mireria.scan;

import android.content.Context;

import com.mireria.core.JunkCategoryListener;
import com.mireria.core.JunkEventHub;
import com.mireria.core.JunkManager;
import com.mireria.core.JunkScanListener;
import com.mireria.model.CleanHolder;
import com.mireria.model.CleanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The junk scan's results by category for the APK manager page, which asks for a scan, reads a
 * category and marks the results stale after it has cleaned some of them.
 */
public class CleanManager {
    private static CleanManager instance;
    private final Context context;
    private int currentType;
    private boolean stale;
    private Relay relay;

    private CleanManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to whichever activity
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls cannot each build an instance. The context passed on
     * later calls is ignored.
     */
    public static synchronized CleanManager getInstance(Context context) {
        if (instance == null) {
            instance = new CleanManager(context);
        }
        return instance;
    }

    /** True when a finished scan's results can be read. */
    public boolean isReady() {
        return !stale && JunkManager.getInstance(context).hasScanResult();
    }

    public List<CleanHolder<CleanItem>> getItems(int category) {
        return new ArrayList<CleanHolder<CleanItem>>(JunkManager.getInstance(context).getItems(category));
    }

    public void requestScan(int type, ScanCallback callback) {
        currentType = type;
        // Drops the previous request's Relay from JunkEventHub before registering the new one, so
        // an older callback stops being kept listening.
        if (relay != null) {
            JunkEventHub.getInstance(context).remove(relay);
        }
        relay = new Relay(type, callback);
        JunkManager.getInstance(context).register(type, relay);
    }

    public int getCurrentType() {
        return currentType;
    }

    public void cancelScan() {
        JunkManager.getInstance(context).stopScan();
    }

    /** Some results were cleaned; the next request scans again. */
    public void markCleaned() {
        stale = true;
    }

    private class Relay implements JunkScanListener, JunkCategoryListener {
        private final int type;
        private final ScanCallback callback;

        Relay(int type, ScanCallback callback) {
            this.type = type;
            this.callback = callback;
        }

        @Override
        public void onScanStarted(int scanId) {
            callback.onStarted(type);
        }

        @Override
        public void onScanProgress(int scanId, String path) {
            callback.onScanningPath(type, path);
        }

        @Override
        public void onScanMessage(int scanId, String message) {
        }

        @Override
        public void onCategoryUpdated(int scanId, int category) {
            callback.onCategoryChanged(type, category);
        }

        @Override
        public void onCategoryDone(int scanId, int category) {
            callback.onCategoryDone(type, category);
        }

        @Override
        public void onScanFinished(int scanId) {
            // Unregisters, clears stale and only then notifies, so a callback that calls isReady
            // sees true if JunkManager reports a result.
            JunkEventHub.getInstance(context).remove(this);
            stale = false;
            callback.onScanFinished(type);
        }

        @Override
        public void onScanCancelled(int scanId) {
            // A cancel only unregisters: stale keeps its value and the callback hears nothing.
            JunkEventHub.getInstance(context).remove(this);
        }

        @Override
        public void onItemCleaned(int scanId) {
        }
    }
}
