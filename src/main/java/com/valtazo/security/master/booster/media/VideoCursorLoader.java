/*
 * Configures a CursorLoader that queries external-storage videos larger than
 * FileScanner.videoMinSize, ordered by date added with EncryptedStrings.sortOrderSuffix appended.
 * Its projection includes the duration and bucket columns that MediaScanCallbacks.loadVideos reads
 * by name.
 */
package com.valtazo.security.master.booster.media;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

import com.valtazo.security.master.booster.y.EncryptedStrings;

public class VideoCursorLoader extends CursorLoader {
    private static final String[] videoProjection = new String[] {
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.TITLE,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DURATION
    };

    public VideoCursorLoader(Context context) {
        super(context);
        setProjection(videoProjection);
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        setSortOrder(MediaStore.Video.VideoColumns.DATE_ADDED + EncryptedStrings.sortOrderSuffix);
        setSelection(MediaStore.Video.VideoColumns.SIZE + " >?");
        // Bound through the placeholder; the strict comparison leaves out a video of exactly the
        // minimum size.
        setSelectionArgs(new String[]{String.valueOf(FileScanner.videoMinSize)});
    }
}
