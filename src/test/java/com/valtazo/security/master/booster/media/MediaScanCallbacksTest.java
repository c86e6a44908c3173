/*
 * Checks that MediaScanCallbacks, given no extensions to filter by, passes every row of a cursor
 * with MediaStore-style columns to its listener as a NormalFile.
 */
package com.valtazo.security.master.booster.media;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaScanCallbacksTest {

    @Test
    public void fileScanWithoutExtensionsListsEveryFile() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "title", "_size", "date_added", "mime_type"});
        // One file of 20 MB (20L << 20 bytes) with a generic mime type must still be listed, since
        // no extension filter applies.
        cursor.addRow(new Object[] {1L, "/sdcard/Download/big.bin", "big", 20L << 20, 0L, "application/octet-stream"});
        final List<NormalFile> found = new ArrayList<>();
        new MediaScanCallbacks(RuntimeEnvironment.getApplication(), new FileListListener<NormalFile>() {
            @Override
            public void onFilesLoaded(long totalSize, List<NormalFile> fileList) {
                found.addAll(fileList);
            }
        }, 3).deliverCursor(null, cursor);

        assertEquals(1, found.size());
        // The path comes from the _data column.
        assertEquals("/sdcard/Download/big.bin", found.get(0).getPath());
    }
}
