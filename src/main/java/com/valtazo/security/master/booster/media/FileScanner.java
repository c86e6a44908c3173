/*
 * Starts one LoaderManager load per media kind on the given activity. Each call hands the listener
 * to a MediaScanCallbacks along with a mode number that matches the loader id.
 */
package com.valtazo.security.master.booster.media;

import android.app.Activity;

public class FileScanner {
    /**
     * Size floors compared against MediaStore byte sizes. The default 1.048576E07 equals
     * 10,485,760, that is 10 × 1024 × 1024. They are public and mutable, so a change affects every
     * query built from them afterwards.
     */
    public static double audioMinSize = 1.048576E07;
    public static double videoMinSize = 1.048576E07;
    public static double imageMinSize = 1.048576E07;
    public static double fileMinSize = 1.048576E07;

    public static void scanImages(Activity activity, FileListListener<ImageFile> listener) {
        // Each kind uses its own loader id, 0 to 4, because initLoader reuses an existing loader
        // with the same id in this activity instead of starting a new one.
        activity.getLoaderManager().initLoader(0, null, new MediaScanCallbacks(activity, listener, 0));
    }

    public static void scanVideos(Activity activity, FileListListener<VideoFile> listener) {
        activity.getLoaderManager().initLoader(1, null, new MediaScanCallbacks(activity, listener, 1));
    }

    public static void scanAudio(Activity activity, FileListListener<AudioFile> listener) {
        activity.getLoaderManager().initLoader(2, null, new MediaScanCallbacks(activity, listener, 2));
    }

    public static void scanFiles(Activity activity, FileListListener<NormalFile> listener, String[] extensions) {
        activity.getLoaderManager().initLoader(3, null, new MediaScanCallbacks(activity, listener, 3, extensions));
    }

    public static void scanFilesWithExtensions(Activity activity, FileListListener<NormalFile> listener, String[] extensions) {
        activity.getLoaderManager().initLoader(4, null, new MediaScanCallbacks(activity, listener, 4, extensions));
    }
}
