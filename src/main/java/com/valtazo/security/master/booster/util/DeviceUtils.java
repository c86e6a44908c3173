/*
 * Static device queries: dp and pixel conversion from the system display metrics, screen edges
 * regardless of orientation, data-partition storage, and version and maker checks. The storage
 * figures read StatFs fresh on every call, so the percent and the summary each take their own
 * reading.
 */
package com.valtazo.security.master.booster.util;

import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

/**
 * Screen metrics, internal storage figures and platform checks.
 */
public class DeviceUtils {

    public static int dpToPx(float dp) {
        // Rounded to the nearest pixel; e.g. 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * getMetrics().density);
    }

    public static int pxToDp(float px) {
        return Math.round(px / getMetrics().density);
    }

    public static int getScreenShortEdge() {
        DisplayMetrics metrics = getMetrics();
        // The shorter side whatever the orientation, e.g. 1080 for a 1080x2340 screen held either
        // way.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenLongEdge() {
        DisplayMetrics metrics = getMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** True on devices whose overlay permission screen is reached by the maker's own path. */
    public static boolean isBrandMatched() {
        // Compares Build.MANUFACTURER with a single maker's name, ignoring case.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static long getTotalSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes();
    }

    public static long getUsedSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes() - stat.getAvailableBytes();
    }

    /** Used share of internal storage, 0 to 100. */
    public static double getUsedPercent() {
        long total = getTotalSpace();
        // A zero total yields 0 instead of a division by zero.
        return total <= 0 ? 0 : getUsedSpace() * 100.0 / total;
    }

    /** The used share of internal storage as percent text. */
    public static String getStorageSummary() {
        // Rounded to a whole number first, e.g. 63.6 becomes 64, then 64% or %64 depending on
        // language.
        return FileSizeFormatter.formatPercent(FileSizeFormatter.formatNumber(Math.round(getUsedPercent())));
    }

    private static DisplayMetrics getMetrics() {
        // System resources need no context and give the whole screen's metrics.
        return Resources.getSystem().getDisplayMetrics();
    }
}
