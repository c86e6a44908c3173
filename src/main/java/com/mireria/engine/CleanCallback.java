package com.mireria.engine;

/**
 * Progress of one clean request.
 */
public interface CleanCallback {
    /** A path has been removed. */
    void onProgress(int id, String path);

    /** The request is done; size is what it removed, in bytes. */
    void onComplete(int size);
}
