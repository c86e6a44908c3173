/*
 * Turns package icons into bitmaps and keeps up to about 4 MB of them in an LRU cache keyed by
 * package name. getIcon is the synchronous path that fills the cache. showIcon runs getIcon on a
 * worker thread and posts the result to the main thread. An ImageView's tag records the package it
 * was last asked to show, and a posted result is dropped if the tag has since changed.
 */
package com.valtazo.security.master.booster.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.valtazo.security.master.booster.thread.ThreadUtils;

/**
 * App icons by package name, drawn to bitmaps once and kept in a memory cache.
 */
public class AppIconLoader {
    /**
     * The limit is counted in bytes because sizeOf returns each bitmap's byte count; a 192x192
     * ARGB_8888 icon takes 147,456 bytes, so about 28 such icons fit.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** The app's icon, or null when the package is not installed. */
    public static Bitmap getIcon(String packageName) {
        if (packageName == null) {
            return null;
        }
        Bitmap bitmap = cache.get(packageName);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            // Throws NameNotFoundException for a package that is not installed, which lands in the
            // catch below.
            Drawable drawable = ApplicationEx.getInstance().getPackageManager().getApplicationIcon(packageName);
            bitmap = toBitmap(drawable);
            cache.put(packageName, bitmap);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** Loads the icon off the main thread; a view reused for another package meanwhile is left alone. */
    public static void showIcon(final String packageName, final ImageView view) {
        // Set before any early return so that a pending load for an older package sees the
        // mismatch.
        view.setTag(packageName);
        Bitmap cached = packageName == null ? null : cache.get(packageName);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getIcon(packageName);
                ThreadUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A late icon for a package the view no longer shows is not applied, which
                        // matters for recycled list rows. A null packageName gets a null bitmap,
                        // so equals is never reached.
                        if (bitmap != null && packageName.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A bitmap drawable's own bitmap is reused as is, with no copy made.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1; the floor of 1 keeps createBitmap from
        // failing.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
