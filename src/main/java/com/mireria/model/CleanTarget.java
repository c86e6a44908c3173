/*
 * Pairs a folder with its display label. filtered starts false, so the whole folder is taken until
 * it is set.
 */
package com.mireria.model;

/**
 * A folder named by the rule index with the label its junk is shown under. When filtered, only
 * the files of the rule's kind are taken.
 */
public class CleanTarget {
    public String path;
    public String label;
    public boolean filtered;

    public CleanTarget(String path, String label) {
        this.path = path;
        this.label = label;
    }
}
