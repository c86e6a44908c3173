package com.mireria.core;

/**
 * Per-category progress of a junk scan, delivered on the main thread to listeners that also
 * implement it.
 */
public interface JunkCategoryListener {
    /** The category's items or size changed. */
    void onCategoryUpdated(int scanId, int category);

    /** The category has its final items. */
    void onCategoryDone(int scanId, int category);
}
