/*
 * startScan checks JunkCleaner's enabled flag, then registers a Relay with JunkManager, which
 * starts a scan or joins the running one. Relay turns JunkManager's events into ScanListener calls
 * tagged with the caller's requestId instead of the scan's id, and unregisters itself from
 * JunkEventHub when the scan finishes or is cancelled. getJunkSize reads the totals JunkManager
 * holds from the last scan or setItems.
 */
package com.mireria.engine;

import android.content.Context;

import com.mireria.core.JunkCategoryListener;
import com.mireria.core.JunkCleaner;
import com.mireria.core.JunkEventHub;
import com.mireria.core.JunkManager;
import com.mireria.core.JunkScanListener;

/**
 * The junk scan as the background reminder uses it: how much junk there is, and a scan it can
 * start (or join, when one is running) while background scans are enabled.
 */
public class JunkScanner {
    private static JunkScanner instance;
    private final Context context;

    private JunkScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized JunkScanner getInstance(Context context) {
        if (instance == null) {
            instance = new JunkScanner(context);
        }
        return instance;
    }

    public long getJunkSize() {
        return JunkManager.getInstance(context).getTotalSize();
    }

    /** Returns false when background scans are turned off. */
    public boolean startScan(final int requestId, final ScanListener listener) {
        if (!JunkCleaner.getInstance(context).isEnabled()) {
            return false;
        }
        // A new Relay on each call, so two requests get two relays; they are never equal, so both
        // stay registered.
        JunkManager.getInstance(context).register(requestId, new Relay(requestId, listener));
        return true;
    }

    private class Relay implements JunkScanListener, JunkCategoryListener {
        private final int requestId;
        private final ScanListener listener;
        private int categoriesDone;

        Relay(int requestId, ScanListener listener) {
            this.requestId = requestId;
            this.listener = listener;
        }

        @Override
        public void onScanStarted(int scanId) {
            listener.onScanStarted(requestId);
        }

        @Override
        public void onScanProgress(int scanId, String path) {
            listener.onScanningPath(requestId, path);
        }

        @Override
        public void onScanMessage(int scanId, String message) {
        }

        @Override
        public void onCategoryUpdated(int scanId, int category) {
            int count = 0;
            // Counts entries across all five categories; the app-cache entry counts as one item
            // however many apps it holds.
            for (int c = 1; c <= 5; c++) {
                count += JunkManager.getInstance(context).getItems(c).size();
            }
            listener.onCountChanged(requestId, count);
        }

        @Override
        public void onCategoryDone(int scanId, int category) {
            categoriesDone++;
            // Progress moves in steps of 20: after the third category it reports 60, after the
            // fifth 100. The counter is never reset, since each Relay serves one scan.
            listener.onProgressChanged(requestId, categoriesDone * 100 / 5);
        }

        @Override
        public void onScanFinished(int scanId) {
            // Removing itself here keeps later scans from reaching this listener.
            JunkEventHub.getInstance(context).remove(this);
            listener.onScanFinished(requestId);
        }

        @Override
        public void onScanCancelled(int scanId) {
            // After a cancel the relay is gone before the category and finish events that follow
            // run, so the listener gets onScanCanceled but no final progress and no
            // onScanFinished.
            JunkEventHub.getInstance(context).remove(this);
            listener.onScanCanceled(requestId);
        }

        @Override
        public void onItemCleaned(int scanId) {
        }
    }
}
