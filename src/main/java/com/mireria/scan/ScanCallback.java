/*
 * Receives one CleanManager scan request's events, each carrying the type given to requestScan.
 */
package com.mireria.scan;

/**
 * Callbacks of a scan requested through CleanManager, on the main thread. type is the type the
 * scan was requested with; category is a junk category.
 */
public interface ScanCallback {
    void onStarted(int type);

    void onScanningPath(int type, String path);

    /** The category's items changed. */
    void onCategoryChanged(int type, int category);

    /** The category has its final items. */
    void onCategoryDone(int type, int category);

    /** The scan is over. */
    void onScanFinished(int type);

    void onError(int type);
}
