/*
 * Configures a CursorLoader over the MediaStore files table for a volume named by a string from
 * EncryptedStrings. It returns rows larger than FileScanner.fileMinSize, sorted by the date-added
 * column with a suffix from EncryptedStrings.
 */
package com.valtazo.security.master.booster.media;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

import com.valtazo.security.master.booster.y.EncryptedStrings;

public class FileCursorLoader extends CursorLoader {
    private final static String[] projection = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MIME_TYPE
    };

    public FileCursorLoader(Context context) {
        super(context);
        this.setProjection(projection);
        this.setUri(MediaStore.Files.getContentUri(EncryptedStrings.encryptedString28));
        this.setSortOrder(MediaStore.Images.ImageColumns.DATE_ADDED
                + EncryptedStrings.encryptedString167);
        // The limit is joined into the SQL text rather than bound. With the default value the
        // selection reads "_size > 1.048576E7", so fileMinSize must stay a plain number.
        this.setSelection(MediaStore.Files.FileColumns.SIZE + " > " + FileScanner.fileMinSize);
    }
}
