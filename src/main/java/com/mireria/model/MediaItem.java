/*
 * Holds one media store file path, fixed at construction and only read afterwards.
 */
package com.mireria.model;

/**
 * A file found through the media store.
 */
public class MediaItem {
    private final String path;

    public MediaItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
