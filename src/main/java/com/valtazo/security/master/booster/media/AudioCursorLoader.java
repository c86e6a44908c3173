/*
 * Configures a CursorLoader that queries the MediaStore audio table on external storage. It
 * fetches seven columns for each track larger than FileScanner.audioMinSize, ordered by date
 * added, with a string from EncryptedStrings appended to the sort clause.
 */
package com.valtazo.security.master.booster.media;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

import com.valtazo.security.master.booster.y.EncryptedStrings;

public class AudioCursorLoader extends CursorLoader {
    private final static String[] projection = new String[]{
            MediaStore.Audio.AudioColumns._ID,
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.SIZE,
            MediaStore.Audio.AudioColumns.DATE_ADDED,
            MediaStore.Audio.AudioColumns.MIME_TYPE,
            MediaStore.Audio.AudioColumns.DURATION
    };

    public AudioCursorLoader(Context context) {
        super(context);
        this.setProjection(projection);
        this.setUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        this.setSortOrder(MediaStore.Audio.AudioColumns.DATE_ADDED
                + EncryptedStrings.encryptedString167);
        // The limit is passed as a bound argument. String.valueOf applied to the default double
        // 1.048576E07 gives the text 1.048576E7.
        this.setSelection(MediaStore.Audio.AudioColumns.SIZE + " >" + "?");
        this.setSelectionArgs(new String[]{
                String.valueOf(FileScanner.audioMinSize)
        });
    }

}
