/*
 * Tests the big-file overview. A SQLite content provider stands in for the media store, with four
 * tables that share the media columns. setUp points ApplicationEx at the test app and registers
 * the provider under the media authority. The first test inserts images, a video and an audio file
 * of chosen sizes and fixes the device space. It then waits for the scan and checks the totals,
 * bars and previews. The second test checks that refusing storage access closes the screen.
 */
package com.valtazo.security.master.booster.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.FileSizeFormatter;
import com.valtazo.security.master.booster.util.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class BigFileMainActivityTest {
    /**
     * One mebibyte, 1048576 bytes, so sizes below read as whole MiB.
     */
    static final long MIB = 1024 * 1024;

    /** The app object without its start-up work. */
    /**
     * Test-only stand-in for the media provider: one SQLite table per MediaStore table, queried
     * with the loader's own projection, selection and sort order.
     */
    public static class MediaRows extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, so each provider instance
            // starts empty.
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video", "audio", "files"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT,"
                        + " _size INTEGER, bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER,"
                        + " mime_type TEXT, orientation INTEGER, duration INTEGER)");
            }
            return true;
        }

        private static String table(Uri uri) {
            String path = uri.getPath();
            // The table is chosen from a path segment; for example, .../images/media maps to
            // images. Any URI without images, video or audio goes to files.
            return path.contains("/images/") ? "images" : path.contains("/video/") ? "video"
                    : path.contains("/audio/") ? "audio" : "files";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries pass through unchanged, with no group or having clause, so the loader's own
            // selection and sort decide the rows.
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the table URI. SQLiteDatabase.insert returns -1 on
            // failure, so a failed insert yields an id of -1.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Puts Robolectric's application into ApplicationEx's static instance field, so
     * ApplicationEx.getInstance returns it without the app's start-up having run.
     */
    static void setUpApp() throws Exception {
        Field instance = ApplicationEx.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        setUpApp();
        // Resolver calls to any MediaStore URI now reach MediaRows.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    private static void addRow(Uri table, String name, long size) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, name);
        // Paths are made up, and date_added is fixed at 1000 for every row.
        values.put(MediaStore.MediaColumns.DATA, "/sdcard/" + name);
        values.put(MediaStore.MediaColumns.SIZE, size);
        values.put(MediaStore.MediaColumns.DATE_ADDED, 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    @Test
    public void overviewTotalsTheLargeFilesOfEachKind() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        // 1 GiB of device space, half of it used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 256 * 1024, 128 * 1024, 128 * 1024);
        addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", 15 * MIB);
        addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "b.jpg", 12 * MIB);
        // This image is the one expected to be left out of the large-file totals.
        addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "small.jpg", 5 * MIB);
        addRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "c.mp4", 20 * MIB);
        addRow(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "d.mp3", 11 * MIB);

        BigFileMainActivity activity = Robolectric.buildActivity(BigFileMainActivity.class).setup().get();
        // Up to 100 passes of 20 ms sleep and 100 ms of looper time, until the gb view is enabled.
        // The test treats that as the scan having finished.
        for (int i = 0; i < 100 && !activity.findViewById(R.id.gb).isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Two more seconds of looper time let any timed updates finish before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The 5 MiB image is left out; documents and other files have no rows.
        ApplicationEx app = ApplicationEx.getInstance();
        // 15 + 12 + 20 + 11 = 58 MiB, the four large files.
        String[] total = FileSizeFormatter.splitFileSize(app, 58 * MIB, true);
        assertEquals(total[0], ((TextView) activity.findViewById(R.id.pj)).getText().toString());
        assertEquals(total[1], ((TextView) activity.findViewById(R.id.pk)).getText().toString());
        // 15 + 12 + 20 = 47 MiB of images and video.
        assertEquals(FileSizeFormatter.formatFileSize(app, 47 * MIB, true),
                ((TextView) activity.findViewById(R.id.ns)).getText().toString());
        // The 11 MiB audio file is shown on its own.
        assertEquals(FileSizeFormatter.formatFileSize(app, 11 * MIB, true),
                ((TextView) activity.findViewById(R.id.no)).getText().toString());
        ProgressBar space = activity.findViewById(R.id.ke);
        // Half the blocks are free, so the used bar reads 50.
        assertEquals(50, space.getProgress());
        // 58 MiB is about 5.7 % of 1 GiB, and the bar is expected to read 5.
        assertEquals(5, space.getSecondaryProgress());
        // Two thumbnails and a tile with the count of the three images and videos.
        LinearLayout previews = activity.findViewById(R.id.h5);
        assertEquals(3, previews.getChildCount());
        // The third child of previews is the count tile, and it reads "3".
        assertEquals("3", ((TextView) previews.getChildAt(2)).getText().toString());
        assertTrue(activity.findViewById(R.id.g9).isEnabled());
    }

    @Test
    public void deniedStoragePermissionClosesTheScreen() {
        // Only the first permission allows a rationale.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(PermissionHelper.storagePermissions[0], true);
        BigFileMainActivity activity = Robolectric.buildActivity(BigFileMainActivity.class).setup().get();
        // The screen asks for storage access on start with request code 209.
        assertEquals(209, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(209, PermissionHelper.storagePermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}
