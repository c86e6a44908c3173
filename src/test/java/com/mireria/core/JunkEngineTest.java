/*
 * Exercises the junk engine on Robolectric's fake external storage. The scan test writes files of
 * known sizes for each category and registers two of them as archives with JunkFiles.archive. It
 * hands JunkCleaner a Host that names the installed apps and runs tasks on new threads, then
 * registers a Recorder under scan id 29 and waits for onScanFinished before reading each category.
 * The clean test builds CleanItems directly, runs them through CleanExecutor and waits for one
 * onItemCleaned per item on JunkEventHub. The last test stops the scan at once and expects a
 * cancel, all five category callbacks and a stored result.
 */
package com.mireria.core;

import static com.mireria.core.JunkFiles.archive;
import static com.mireria.core.JunkFiles.await;
import static com.mireria.core.JunkFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import com.mireria.engine.CleanExecutor;
import com.mireria.model.ChildItem;
import com.mireria.model.CleanItem;
import com.mireria.model.SelectableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JunkEngineTest {

    @Test
    public void scanFindsAppCacheApkThumbnailsAndIndexFoldersAndLeavesUserFolders() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        // write creates the file with the given byte count, so the sizes asserted below add up
        // exactly.
        File cache = write(new File(root, "Android/data/com.example.game/cache/img.tmp"), 4096);
        // APKs in other folders come from the media store, which has no provider here.
        File apk = write(new File(root, "old.apk"), 60000);
        File thumbs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
        write(new File(thumbs, "t1.jpg"), 2048);
        // Named by the rule-index asset: a cache row's folder and an apkpath row's folder.
        File mapsCache = write(new File(root, "Android/data/com.google.android.apps.maps/cache/tile.dat"), 1024);
        File download = write(new File(root, "Download/new.apk"), 52000);
        // archive ties a package name and label to the file; the scan is expected to read the
        // package name and a version code of 5 back from it.
        archive(app, apk, "com.example.old", "Old App");
        archive(app, download, "com.example.new", "New App");
        final Map<String, String> installed = new HashMap<>();
        installed.put("com.example.game", "Game");
        // Only com.example.game is listed as installed, so only its data folder counts as an app
        // cache.
        JunkCleaner.getInstance(app).setCallback(new Host(installed));

        final JunkManager manager = JunkManager.getInstance(app);
        final Recorder recorder = new Recorder();
        // Registering under id 29 starts the scan here, and getScanId later returns the same id.
        manager.register(29, recorder);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return recorder.finished > 0;
            }
        });

        assertEquals(29, manager.getScanId());
        assertTrue(manager.hasScanResult());
        Map<String, CleanItem> apks = new HashMap<>();
        // Category 1 holds the APKs, keyed here by path so the checks do not depend on order.
        for (SelectableItem<CleanItem> item : manager.getItems(1)) {
            apks.put(item.getItem().path, item.getItem());
        }
        assertEquals(2, apks.size());
        assertEquals("com.example.old", apks.get(apk.getAbsolutePath()).packageName);
        assertEquals(5, apks.get(apk.getAbsolutePath()).versionCode);
        assertEquals("com.example.new", apks.get(download.getAbsolutePath()).packageName);
        // Category 5 is a single item whose children are per-package cache folders; its size
        // counts the one 4096-byte file inside.
        List<SelectableItem<CleanItem>> caches = manager.getItems(5);
        assertEquals(1, caches.size());
        ChildItem child = caches.get(0).getItem().children.get(0);
        assertEquals("com.example.game", child.packageName);
        assertEquals(cache.getParentFile().getAbsolutePath(), child.path);
        assertEquals(4096, manager.getCategorySize(5));
        // Category 3 reports the .thumbnails folder itself, not the file within it.
        List<SelectableItem<CleanItem>> thumbnails = manager.getItems(3);
        assertEquals(1, thumbnails.size());
        assertEquals(thumbs.getAbsolutePath(), thumbnails.get(0).getItem().path);
        // The rules whose folder names are hidden (blank) point at the storage root; its own
        // folders are not reported, so only the index's cache folder lands among the others.
        assertTrue(manager.getItems(2).isEmpty());
        List<SelectableItem<CleanItem>> others = manager.getItems(4);
        assertEquals(1, others.size());
        assertTrue(others.get(0).getItem().filePaths.contains(mapsCache.getAbsolutePath()));
        // The total is every planted file: 60000 + 52000 + 4096 + 2048 + 1024 = 119168.
        assertEquals(60000 + 52000 + 4096 + 2048 + 1024, manager.getTotalSize());
        // One onCategoryDone per category, five in all.
        assertEquals(5, recorder.categoriesDone);
    }

    @Test
    public void cleanDeletesChosenItemsAndCheckedAppCachesOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        File apk = write(new File(root, "Download/a.apk"), 70000);
        // This file is never handed to the executor and must survive the clean.
        File thumb = write(new File(root, "t.jpg"), 100);
        File gameCache = write(new File(root, "Android/data/com.example.game/cache/x.tmp"), 300).getParentFile();
        File keptCache = write(new File(root, "Android/data/com.example.keep/cache/y.tmp"), 500).getParentFile();
        CleanItem apkItem = new CleanItem("com.example.a", "A", apk.length(), false, apk.getPath(), apk.getAbsolutePath(), null);
        // Size 800 equals its children's 300 + 500. After cleaning, only the unchecked child
        // remains and the size drops to 500.
        CleanItem appCaches = new CleanItem(0, null, 800, null, 0, true, null, null, null, null);
        appCaches.children = new ArrayList<>();
        appCaches.children.add(new ChildItem("com.example.game", gameCache.getAbsolutePath(), 300));
        ChildItem kept = new ChildItem("com.example.keep", keptCache.getAbsolutePath(), 500);
        // The unchecked child must be skipped and left on disk.
        kept.checked = false;
        appCaches.children.add(kept);
        final Recorder recorder = new Recorder();
        JunkEventHub.getInstance(app).add(recorder);

        // Both calls use id 7, which onItemCleaned passes back and lastId records.
        CleanExecutor.getInstance(app).execute(new SelectableItem<>(apkItem), 7, true, null);
        CleanExecutor.getInstance(app).execute(new SelectableItem<>(appCaches), 7, true, null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return recorder.cleaned == 2;
            }
        });
        // Removed so the singleton hub holds no listener from this test into later ones.
        JunkEventHub.getInstance(app).remove(recorder);

        assertFalse(apk.exists());
        assertFalse(gameCache.exists());
        assertTrue(keptCache.exists());
        assertTrue(thumb.exists());
        assertEquals(1, appCaches.children.size());
        assertEquals(500, appCaches.size);
        assertEquals(7, recorder.lastId);
    }

    @Test
    public void stoppedScanEndsWithWhatItFound() throws Exception {
        JunkManager manager = JunkManager.getInstance(RuntimeEnvironment.getApplication());
        final Recorder recorder = new Recorder();
        manager.register(29, recorder);
        // Stopping right after register must still end with a finish callback and a stored result.
        manager.stopScan();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return recorder.finished > 0;
            }
        });

        assertEquals(1, recorder.cancelled);
        assertEquals(5, recorder.categoriesDone);
        assertTrue(manager.hasScanResult());
    }

    /**
     * Counts each callback the tests wait on and keeps the id of the last cleaned item.
     */
    private static class Recorder implements JunkScanListener, JunkCategoryListener {
        int finished;
        int cancelled;
        int cleaned;
        int lastId;
        int categoriesDone;

        public void onScanStarted(int scanId) {}
        public void onScanProgress(int scanId, String path) {}
        public void onScanMessage(int scanId, String message) {}
        public void onScanFinished(int scanId) { finished++; }
        public void onScanCancelled(int scanId) { cancelled++; }
        public void onItemCleaned(int scanId) { cleaned++; lastId = scanId; }
        public void onCategoryUpdated(int scanId, int category) {}
        public void onCategoryDone(int scanId, int category) { categoriesDone++; }
    }

    /** The services the app hands the engine at start-up. */
    private static class Host implements MireRiaCallback {
        private final Map<String, String> installed;

        Host(Map<String, String> installed) {
            this.installed = installed;
        }

        public Bitmap loadIcon(String packageName) { return null; }
        public List<PackageInfo> getPackages() { return new ArrayList<>(); }
        public Map<String, String> getAppLabels() { return installed; }
        public List<String> getWhitelist() { return new ArrayList<>(); }
        /**
         * execute starts a new thread per task, so scans run in the background, while
         * executeSerial runs the task on the caller's thread.
         */
        public void execute(Runnable runnable) { new Thread(runnable).start(); }
        public void executeSerial(Runnable runnable) { runnable.run(); }
        /**
         * schedule drops its task, so no delayed work ever runs in these tests.
         */
        public void schedule(long ms, Runnable runnable) {}
    }
}
