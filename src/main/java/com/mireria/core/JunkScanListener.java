/*
 * JunkManager reports a scan through JunkEventHub as onScanStarted, then any number of progress
 * and message calls, then onScanCancelled if it was stopped, and last onScanFinished;
 * onItemCleaned comes from CleanExecutor with the id of the clean request.
 */
package com.mireria.core;

/**
 * Progress of a junk scan and of the cleaning of its items, delivered on the main thread.
 */
public interface JunkScanListener {
    void onScanStarted(int scanId);

    /** A path being scanned. */
    void onScanProgress(int scanId, String path);

    /** A text about the scan, such as the app whose cache is being measured. */
    void onScanMessage(int scanId, String message);

    void onScanFinished(int scanId);

    /** The scan was stopped early; onScanFinished follows with what was found so far. */
    void onScanCancelled(int scanId);

    /** One queued item has been removed from storage. */
    void onItemCleaned(int scanId);
}
