/*
 * Delivers one junk scan's events by request id: the start, each path being scanned, category
 * progress, the running entry count, and then a finish or a cancel.
 */
package com.mireria.engine;

/**
 * Callbacks of a background junk scan started through JunkScanner, on the main thread.
 */
public interface ScanListener {
    void onScanStarted(int requestId);

    void onScanningPath(int requestId, String path);

    /** Share of the categories done, 0..100. */
    void onProgressChanged(int requestId, int progress);

    /** Number of junk entries found so far. */
    void onCountChanged(int requestId, int count);

    void onScanFinished(int requestId);

    void onScanCanceled(int requestId);
}
