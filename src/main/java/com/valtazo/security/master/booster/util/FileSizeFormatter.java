/*
 * splitFileSize divides the value by 1024 until it fits a unit, and formatFileSize joins the two
 * parts or returns a caller's zero text. formatNumber and formatPercent give locale-aware digits
 * and put the sign after the number, or before it for Turkish.
 */
package com.valtazo.security.master.booster.util;

import android.content.Context;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number, percent and file-size texts. Sizes use 1024-based units; the short form keeps one
 * decimal, the long form two.
 */
public class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String formatNumber(long number) {
        return NumberFormat.getIntegerInstance().format(number);
    }

    /** Percent text for a number, with the sign where the language puts it. */
    public static String formatPercent(String number) {
        return LocaleManager.isTurkish() ? "%" + number : number + "%";
    }

    /** The size as {number, unit}, e.g. {"1.5", "MB"}. */
    public static String[] splitFileSize(Context context, long size, boolean shortForm) {
        if (size < 1024) {
            // Below 1024 the raw byte count is shown with no decimals, and a negative size shows
            // as 0 B.
            return new String[]{String.valueOf(Math.max(size, 0)), UNITS[0]};
        }
        double value = size;
        int unit = 0;
        // Stops at TB, so larger sizes show as many TB. E.g. 1,572,864 becomes 1536 KB, then 1.5,
        // giving {1.5, MB}.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // The default locale sets the decimal mark, so some languages show 1,5.
        return new String[]{String.format(Locale.getDefault(), shortForm ? "%.1f" : "%.2f", value), UNITS[unit]};
    }

    /** The size as one text; a size of 0 or less gives the zero text when one is passed. */
    public static String formatFileSize(Context context, long size, boolean shortForm, String... zeroText) {
        // Without a zero text, a size of 0 or less falls through and prints 0B.
        if (size <= 0 && zeroText.length > 0) {
            return zeroText[0];
        }
        String[] parts = splitFileSize(context, size, shortForm);
        return parts[0] + parts[1];
    }

    public static String formatFileSizeWithSuffix(Context context, long size, String suffix) {
        return formatFileSize(context, size, true) + suffix;
    }
}
