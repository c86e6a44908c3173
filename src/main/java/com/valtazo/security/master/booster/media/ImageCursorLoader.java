/*
 * Configures a CursorLoader that queries external-storage images larger than
 * FileScanner.imageMinSize. Results are ordered by date added, with
 * EncryptedStrings.sortOrderSuffix appended to the sort clause. The projection lists every column
 * MediaScanCallbacks.loadImages reads, since getColumnIndexOrThrow there throws for an absent
 * column.
 */
package com.valtazo.security.master.booster.media;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

import com.valtazo.security.master.booster.y.EncryptedStrings;

public class ImageCursorLoader extends CursorLoader {

    private static final String[] imageProjection = new String[] {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.ORIENTATION

    };

    public ImageCursorLoader(Context context) {
        super(context);
        setProjection(imageProjection);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setSortOrder(MediaStore.Images.ImageColumns.DATE_ADDED + EncryptedStrings.sortOrderSuffix);
        setSelection(MediaStore.Video.VideoColumns.SIZE + " >?");
        // The threshold is bound through the "?" placeholder rather than concatenated in; the
        // comparison is strict, so a file of exactly the minimum size is excluded.
        setSelectionArgs(new String[]{String.valueOf(FileScanner.imageMinSize)});
    }
}
