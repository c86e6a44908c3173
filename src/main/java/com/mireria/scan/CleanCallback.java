package com.mireria.scan;

/**
 * Callbacks of a scan requested through CleanManager, on the main thread. type is the type the
 * scan was requested with; state is a junk category.
 */
public interface CleanCallback {
    void onStarted(int type);

    void onItemFound(int type, String path);

    /** The category's items changed. */
    void onStateChanged(int type, int state);

    /** The category has its final items. */
    void onCompleted(int type, int state);

    /** The scan is over. */
    void onChanged(int type);

    void onError(int type);
}
