/*
 * A scan runs as a background task: scanAppCaches fills category 5 first, then a JunkFileScanner
 * walks the custom paths from CacheIndex and reports back through onPath and onItem, and the scan
 * ends when onScannerDone, stopScan or an exception calls finish. Each start bumps generation and
 * hands that value to the scanner as a token; every callback compares it with the current
 * generation and the scanning flag under the lock, so reports from an earlier or stopped scan are
 * dropped. Results are copied out under the same lock, and hub events are sent outside it.
 */
package com.mireria.core;

import android.content.Context;
import android.os.Environment;

import com.google.b.b.ScanFinishedEvent;
import com.google.b.b.JunkFileScanner;
import com.google.b.b.FileScanner;
import com.google.cache.CacheIndex;
import com.google.cache.FileUtils;
import com.mireria.model.ChildItem;
import com.mireria.model.CleanItem;
import com.mireria.model.SelectableItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the junk scan over the device's storage and keeps its results in five categories:
 * 1 APK files, 2 residual folders of removed apps, 3 thumbnails, 4 other junk files, 5 app caches
 * (one entry whose children are the caches of single apps). Listeners hear of the scan through
 * JunkEventHub; the id a scan is requested with comes back in every callback.
 */
public class JunkManager implements FileScanner.Sink {
    private static final int CATEGORY_COUNT = 5;
    private static JunkManager instance;

    private final Context context;
    private final JunkEventHub hub;
    /**
     * Index c-1 holds category c, so categories.get(4) is category 5; all five lists exist from
     * the constructor on and the list of lists never changes size.
     */
    private final List<List<SelectableItem<CleanItem>>> categories = new ArrayList<>();
    /**
     * The id of the last started scan; every hub event carries it, whatever id a later register
     * asked for while that scan ran.
     */
    private int scanId;
    /** Counts scans, so events of an older scan are told from the running one. */
    private int generation;
    private boolean scanning;
    private boolean hasResult;
    private JunkFileScanner scanner;

    private JunkManager(Context context) {
        this.context = context.getApplicationContext();
        hub = JunkEventHub.getInstance(this.context);
        for (int i = 0; i < CATEGORY_COUNT; i++) {
            categories.add(new ArrayList<SelectableItem<CleanItem>>());
        }
        // Registering with the default EventBus is how onScannerDone receives ScanFinishedEvent
        // posts.
        EventBus.getDefault().register(this);
    }

    public static synchronized JunkManager getInstance(Context context) {
        if (instance == null) {
            instance = new JunkManager(context);
        }
        return instance;
    }

    /** Adds the listener and, unless a scan is running, starts one under the given id. */
    public void register(int id, JunkScanListener listener) {
        hub.add(listener);
        // When a scan is running, start returns at once, so the listener joins that scan and
        // receives its events under that scan's id, not the id passed here.
        start(id);
    }

    public void startScan() {
        start(scanId);
    }

    /** Stops the running scan; it ends with what was found so far. */
    public void stopScan() {
        int token;
        synchronized (this) {
            // Stopping when nothing runs does nothing, so no cancel or finish events go out.
            if (!scanning) {
                return;
            }
            token = generation;
            if (scanner != null) {
                // The flag tells the running scanner to stop; finish below already ends the scan
                // for listeners, so a later ScanFinishedEvent for this token finds scanning false
                // and is ignored.
                scanner.cancelled.set(true);
            }
        }
        finish(token, true);
    }

    public synchronized int getScanId() {
        return scanId;
    }

    public synchronized boolean hasScanResult() {
        return hasResult;
    }

    public synchronized List<SelectableItem<CleanItem>> getItems(int category) {
        // Category numbers run 1 to 5; any other value makes the list lookup throw
        // IndexOutOfBoundsException. The copy lets callers iterate while a scan adds items.
        return new ArrayList<>(categories.get(category - 1));
    }

    public synchronized void setItems(int category, List<SelectableItem<CleanItem>> items) {
        categories.set(category - 1, new ArrayList<>(items));
        // Setting a list marks the manager as holding a result even when no scan has run.
        hasResult = true;
    }

    public synchronized long getCategorySize(int category) {
        long size = 0;
        for (SelectableItem<CleanItem> item : categories.get(category - 1)) {
            size += item.getItem().size;
        }
        return size;
    }

    public synchronized long getTotalSize() {
        long size = 0;
        for (int c = 1; c <= CATEGORY_COUNT; c++) {
            // Calling the synchronized getCategorySize while already holding the lock works
            // because Java monitors are reentrant.
            size += getCategorySize(c);
        }
        return size;
    }

    /** Forgets the results; the next screen scans again. */
    public synchronized void clear() {
        for (List<SelectableItem<CleanItem>> list : categories) {
            list.clear();
        }
        hasResult = false;
    }

    private void start(final int id) {
        final int token;
        synchronized (this) {
            if (scanning) {
                return;
            }
            scanning = true;
            scanId = id;
            // Example: after two scans generation is 2; this scan takes token 3, and late reports
            // still carrying token 2 no longer match.
            token = ++generation;
            scanner = null;
            // clear runs under the same lock, so a reader never sees old results mixed with the
            // new scan; it also resets hasResult until finish sets it again.
            clear();
        }
        hub.scanStarted(id);
        JunkCleaner.getInstance(context).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    scanAppCaches(token, id);
                    CacheIndex.getInstance().loadIndex(context);
                    JunkFileScanner fileScanner = new JunkFileScanner(context);
                    fileScanner.setTargets(CacheIndex.getInstance().getCustomPaths());
                    fileScanner.attach(token, JunkManager.this);
                    synchronized (JunkManager.this) {
                        // stopScan or a newer scan may have come in while the index loaded; the
                        // scanner is then dropped without running, so it never reports under this
                        // token.
                        if (token != generation || !scanning) {
                            return;
                        }
                        scanner = fileScanner;
                    }
                    // Ends through onScannerDone once the file walk and the media query are over.
                    fileScanner.run();
                } catch (Exception e) {
                    // Any failure ends the scan as finished, not cancelled, with whatever the
                    // categories hold so far.
                    finish(token, false);
                }
            }
        });
    }

    /** Category 5: the cache folder each installed app keeps on the shared storage. */
    private void scanAppCaches(int token, int id) {
        JunkCleaner host = JunkCleaner.getInstance(context);
        Map<String, String> apps = host.getAppLabels();
        List<String> whitelist = host.getWhitelist();
        File root = Environment.getExternalStorageDirectory();
        List<ChildItem> children = new ArrayList<>();
        long total = 0;
        for (Map.Entry<String, String> app : apps.entrySet()) {
            // Checked per app so stopScan halts the cache walk between apps.
            if (!isRunning(token)) {
                return;
            }
            // White-listed packages are skipped before any event, so they show up neither in
            // messages nor in the results.
            if (whitelist.contains(app.getKey())) {
                continue;
            }
            hub.scanMessage(id, app.getValue());
            File cache = new File(root, "Android/data/" + app.getKey() + "/cache");
            if (!cache.isDirectory()) {
                continue;
            }
            hub.scanProgress(id, cache.getAbsolutePath());
            long size = FileUtils.getFileSize(cache);
            // Folders measured at 0 bytes are left out; e.g. caches of 2 MB and 0 bytes give one
            // child and a total of 2 MB.
            if (size > 0) {
                children.add(new ChildItem(app.getKey(), cache.getAbsolutePath(), size));
                total += size;
            }
        }
        if (children.isEmpty()) {
            return;
        }
        // All app caches form a single entry whose size is the sum of its children, so this step
        // adds at most one item to category 5.
        CleanItem item = new CleanItem(0, null, total, null, 0, true, null, null, null, null);
        item.children = children;
        synchronized (this) {
            // The token is checked again because the walk ran outside the lock and the scan may
            // have been stopped or replaced meanwhile.
            if (token != generation || !scanning) {
                return;
            }
            categories.get(4).add(new SelectableItem<>(item));
        }
        hub.categoryUpdated(id, 5);
    }

    private synchronized boolean isRunning(int token) {
        return token == generation && scanning;
    }

    @Override
    public void onPath(int token, String path) {
        int id;
        synchronized (this) {
            if (token != generation || !scanning) {
                return;
            }
            id = scanId;
        }
        hub.scanProgress(id, path);
    }

    @Override
    public void onItem(int token, CleanItem item) {
        // The category is worked out before taking the lock, since it depends only on the item.
        int category = categoryOf(item);
        int id;
        synchronized (this) {
            if (token != generation || !scanning) {
                return;
            }
            id = scanId;
            categories.get(category - 1).add(new SelectableItem<>(item));
        }
        hub.categoryUpdated(id, category);
    }

    /**
     * Children win first, then a category field within 1 to 5, then the type; e.g. category 0 with
     * type 5 gives 2, type 10 gives 3, and type 7 gives 4.
     */
    private static int categoryOf(CleanItem item) {
        if (item.children != null) {
            return 5;
        }
        if (item.category >= 1 && item.category <= CATEGORY_COUNT) {
            return item.category;
        }
        switch (item.type) {
            case 1:
                return 1;
            case 5:
                return 2;
            case 10:
                return 3;
            default:
                return 4;
        }
    }

    /** The file scanner has finished its walk and its media query (or their time ran out). */
    @Subscribe
    public void onScannerDone(ScanFinishedEvent event) {
        // The event's scanId is compared with generation as a token, so an event from an older
        // scan ends nothing.
        finish(event.scanId, false);
    }

    private void finish(int token, boolean cancelled) {
        int id;
        synchronized (this) {
            // This check makes finish run once per scan: whichever of stopScan, the done event or
            // the failure path comes first ends it, and the others return here.
            if (token != generation || !scanning) {
                return;
            }
            scanning = false;
            hasResult = true;
            scanner = null;
            id = scanId;
        }
        if (cancelled) {
            hub.scanCancelled(id);
        }
        // Every category is reported done, in order 1 to 5, before onScanFinished, even categories
        // with no items.
        for (int c = 1; c <= CATEGORY_COUNT; c++) {
            hub.categoryDone(id, c);
        }
        hub.scanFinished(id);
    }
}
