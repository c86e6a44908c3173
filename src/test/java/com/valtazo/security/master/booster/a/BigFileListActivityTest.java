/*
 * Tests the big-file list screen: sorting, deleting checked files, and the details dialog. setUp
 * points ApplicationEx at the test app and creates three empty PDFs on external storage. Their
 * sizes and dates are set only on the NormalFile objects, and those objects reach the screen
 * through the launch intent. rows binds each adapter position into a fresh holder, and names joins
 * the bound titles, so each assertion reads the whole order.
 */
package com.valtazo.security.master.booster.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.media.BaseFile;
import com.valtazo.security.master.booster.media.NormalFile;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.y.FileInfoDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestDatabase.App.class)
public class BigFileListActivityTest {
    /**
     * Each entry points to a real file on disk, so deletes can be checked, but its size and date
     * are chosen by the test.
     */
    private final ArrayList<BaseFile> files = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        BigFileMainActivityTest.setUpApp();
        // The values, as (size, date), are beta (10, 100), alpha (20, 300) and Gamma (30, 200).
        // Each sort gives a different order.
        files.add(file("beta", 10, 100));
        files.add(file("alpha", 20, 300));
        files.add(file("Gamma", 30, 200));
    }

    private static NormalFile file(String name, long size, long date) throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        File real = new File(dir, name + ".pdf");
        new FileOutputStream(real).close();
        NormalFile file = new NormalFile();
        file.setName(name);
        file.setPath(real.getPath());
        file.setSize(size);
        file.setDateModified(date);
        file.setMimeType("application/pdf");
        return file;
    }

    private BigFileListActivity open() {
        // Only the list goes in: the list and type keys are both blank hidden strings in this tree.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigFileListActivity.class)
                .putParcelableArrayListExtra(EncryptedStrings.EXTRA_FILE_LIST, files);
        return Robolectric.buildActivity(BigFileListActivity.class, intent).setup().get();
    }

    private static List<RecyclerView.ViewHolder> rows(BigFileListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.h4);
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Binding into a new holder of view type 0 reads every position, whatever the
            // RecyclerView has laid out.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder);
        }
        return rows;
    }

    private static String names(BigFileListActivity activity) {
        StringBuilder names = new StringBuilder();
        for (RecyclerView.ViewHolder row : rows(activity)) {
            names.append(((TextView) row.itemView.findViewById(R.id.mt)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void sortsByTimeNameAndSize() {
        BigFileListActivity activity = open();
        // The screen opens sorted by date ascending: 100, 200, 300 gives beta, Gamma, alpha.
        assertEquals("beta Gamma alpha", names(activity));
        // One direction flag flips on every tap, whichever key is chosen.
        activity.findViewById(R.id.pe).performClick();
        // The first tap flips the flag to descending: names compared without case give Gamma,
        // beta, alpha.
        assertEquals("Gamma beta alpha", names(activity));
        activity.findViewById(R.id.pf).performClick();
        // The flag is ascending again: dates 100, 200, 300.
        assertEquals("beta Gamma alpha", names(activity));
        activity.findViewById(R.id.pg).performClick();
        // Descending once more: sizes 30, 20, 10 give Gamma, alpha, beta.
        assertEquals("Gamma alpha beta", names(activity));
    }

    @Test
    public void deletesTheCheckedFilesAndTellsTheMediaScanner() throws Exception {
        BigFileListActivity activity = open();
        File gamma = new File(files.get(2).getPath());
        assertFalse(activity.findViewById(R.id.o2).isEnabled());
        // In the date order, row 1 is Gamma, so only Gamma is checked, and checking it enables the
        // delete button.
        rows(activity).get(1).itemView.findViewById(R.id.f0).performClick();
        assertTrue(activity.findViewById(R.id.o2).isEnabled());

        activity.findViewById(R.id.o2).performClick();
        // The row leaves the list at once, while the file is deleted in the background.
        assertEquals("beta alpha", names(activity));
        // Waits up to about two seconds for the broadcast that follows the delete, then runs
        // anything it posted.
        for (int i = 0; i < 200 && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gamma.exists());
        assertTrue(new File(files.get(0).getPath()).exists());
        // The broadcast carries Gamma's file URI, and beta's file is left in place.
        assertEquals(Uri.fromFile(gamma), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
    }

    @Test
    public void rowOpensDetailsAndTheFileInAnotherApp() {
        BigFileListActivity activity = open();
        // Row 2 in the date order is alpha, and g_ opens its details dialog.
        rows(activity).get(2).itemView.findViewById(R.id.g_).performClick();
        FileInfoDialog dialog = (FileInfoDialog) ShadowDialog.getLatestDialog();
        assertEquals("alpha", ((TextView) dialog.findViewById(R.id.ou)).getText().toString());
        assertEquals(files.get(1).getPath(), ((TextView) dialog.findViewById(R.id.n7)).getText().toString());

        dialog.findViewById(R.id.k6).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        // The file is shared through the FileProvider under the external path. The intent carries
        // the PDF type and only the read grant, and the dialog closes.
        assertEquals("content://com.valtazo.security.master.booster/external/alpha.pdf", view.getData().toString());
        assertEquals("application/pdf", view.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
        assertFalse(dialog.isShowing());
    }
}
