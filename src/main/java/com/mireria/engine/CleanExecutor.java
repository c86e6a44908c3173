/*
 * execute queues a Runnable on JunkCleaner's serial executor, and clean picks a strategy by the
 * item's shape: the checked children of an app-cache entry, an explicit file list, or a single
 * path removed as a whole tree. Each deleted file or folder goes to onProgress, then itemCleaned
 * is posted when notify is set, and onComplete gets the byte total. An exception ends only that
 * request; the next one in the queue still runs.
 */
package com.mireria.engine;

import android.content.Context;

import com.mireria.core.JunkCleaner;
import com.mireria.core.JunkEventHub;
import com.mireria.model.ChildItem;
import com.mireria.model.CleanHolder;
import com.mireria.model.CleanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Removes a junk entry from storage, one request at a time on the engine's serial thread.
 */
public class CleanExecutor {
    private static CleanExecutor instance;
    private final Context context;

    private CleanExecutor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CleanExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new CleanExecutor(context);
        }
        return instance;
    }

    /**
     * Deletes the request's files, reports each removed path and the end to the callback, and when
     * notify is set tells the junk listeners that the item of scan id is cleaned.
     */
    public void execute(final CleanHolder<CleanItem> request, final int id, final boolean notify,
                        final CleanCallback callback) {
        JunkCleaner.getInstance(context).executeSerial(new Runnable() {
            @Override
            public void run() {
                long removed = 0;
                try {
                    // If clean throws, removed stays 0 even when some files were already deleted,
                    // and listeners and callback are still told the request is done.
                    removed = clean(request.get(), id, callback);
                } catch (Exception e) {
                    // what could not be deleted stays; the queue goes on
                }
                if (notify) {
                    JunkEventHub.getInstance(context).itemCleaned(id);
                }
                if (callback != null) {
                    // The long total is capped for the int callback; e.g. 3,000,000,000 bytes is
                    // reported as 2147483647.
                    callback.onComplete((int) Math.min(Integer.MAX_VALUE, removed));
                }
            }
        });
    }

    private long clean(CleanItem item, int id, CleanCallback callback) {
        long removed = 0;
        if (item.children != null) {
            // App caches: only the checked apps; the cleaned ones leave the entry.
            for (Iterator<ChildItem> it = item.children.iterator(); it.hasNext(); ) {
                ChildItem child = it.next();
                if (!child.checked) {
                    continue;
                }
                deleteTree(new File(child.path), id, callback);
                // The child's scanned size is counted, not the bytes deleteTree actually removed,
                // and the entry's size shrinks by the same amount.
                removed += child.size;
                item.size -= child.size;
                // Removing through the iterator keeps the list consistent during the loop, and a
                // second clean of the same entry skips apps already done; unchecked children stay.
                it.remove();
            }
        } else if (item.filePaths != null) {
            // A set of files: files go, folders only once they are empty, deepest first.
            List<String> paths = new ArrayList<>(item.filePaths);
            // Longest paths first puts contents before their folder: "/a/b/c.tmp" sorts before
            // "/a/b", so the folder is already empty when its turn comes.
            Collections.sort(paths, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return b.length() - a.length();
                }
            });
            for (String path : paths) {
                File file = new File(path);
                if (file.isFile()) {
                    // The length is read before deleting, since a deleted file reports 0.
                    long length = file.length();
                    if (file.delete()) {
                        removed += length;
                        report(callback, id, path);
                    }
                } else if (file.isDirectory()) {
                    String[] left = file.list();
                    // A folder that still holds anything, such as files not in the list, is kept;
                    // a null listing counts as empty.
                    if ((left == null || left.length == 0) && file.delete()) {
                        report(callback, id, path);
                    }
                }
            }
        } else if (item.path != null && item.path.length() > 0) {
            removed = deleteTree(new File(item.path), id, callback);
        }
        return removed;
    }

    /**
     * Walks depth first so children are gone before their folder's delete is tried; only file
     * lengths count toward the total, folders add nothing.
     */
    private long deleteTree(File file, int id, CleanCallback callback) {
        long removed = 0;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // A null listing, as when the folder cannot be read, skips the children, but the
            // folder's own delete is still tried.
            if (children != null) {
                for (File child : children) {
                    removed += deleteTree(child, id, callback);
                }
            }
            if (file.delete()) {
                report(callback, id, file.getAbsolutePath());
            }
        } else if (file.exists()) {
            long length = file.length();
            if (file.delete()) {
                removed += length;
                report(callback, id, file.getAbsolutePath());
            }
        }
        return removed;
    }

    private static void report(CleanCallback callback, int id, String path) {
        if (callback != null) {
            callback.onProgress(id, path);
        }
    }
}
