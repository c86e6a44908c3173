package com.google.b.b;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mireria.model.MediaItem;
import com.valtazo.security.master.booster.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the media store for the APK files it knows of.
 */
public class ApkMediaQuery {
    public interface Callback {
        /** The files found; null when the query failed. */
        void onResult(List<MediaItem> results);
    }

    private final Context context;

    private ApkMediaQuery(Context context) {
        this.context = context;
    }

    public static ApkMediaQuery with(Context context) {
        return new ApkMediaQuery(context);
    }

    /** Queries off the calling thread for APK files of at least minSize bytes. */
    public void findApks(final long minSize, final Callback callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(query(minSize));
            }
        });
    }

    private List<MediaItem> query(long minSize) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns.DATA},
                    MediaStore.Files.FileColumns.DATA + " LIKE ? AND " + MediaStore.Files.FileColumns.SIZE + " >= ?",
                    new String[]{"%.apk", String.valueOf(minSize)}, null);
            if (cursor == null) {
                return null;
            }
            List<MediaItem> items = new ArrayList<>();
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    items.add(new MediaItem(path));
                }
            }
            return items;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
