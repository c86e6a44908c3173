/*
 * Computes calendar-day and hour relations between epoch-millisecond timestamps. getStartOfDay
 * finds local midnight by clearing the time fields of a Calendar in the default time zone, so
 * isToday and daysBetween compare midnights. isOlderThanDays and hoursBetween use plain elapsed
 * milliseconds instead. The formatters render local time, one in the device locale and one fixed
 * to English so the output does not depend on the device language.
 */
package com.valtazo.security.master.booster.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day and hour rules on millisecond timestamps, in the device's time zone.
 */
public class TimeUtils {
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    /** Midnight at the start of today. */
    public static long getStartOfDay() {
        return getStartOfDay(System.currentTimeMillis());
    }

    private static long getStartOfDay(long time) {
        // A fresh Calendar is used per call, in the default time zone at the moment of the call.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isToday(long time) {
        return getStartOfDay(time) == getStartOfDay();
    }

    /** Calendar days between the two times (midnights crossed), never negative. */
    public static int daysBetween(long first, long second) {
        long diff = Math.abs(getStartOfDay(first) - getStartOfDay(second));
        // Rounding absorbs days of 23 or 25 hours around clock changes: a 23-hour gap is about
        // 0.958 days and becomes 1.
        return (int) Math.round(diff / (double) DAY);
    }

    public static int daysSince(long time) {
        return daysBetween(System.currentTimeMillis(), time);
    }

    /** True when more than the given number of days have passed since the time (0 = never). */
    public static boolean isOlderThanDays(long time, int days) {
        // days is widened to long before the multiply, so large counts do not overflow int. With
        // days 2 the limit is 172,800,000 ms, so a time exactly 48 h ago is not yet counted; any
        // future time gives false.
        return System.currentTimeMillis() - time > days * DAY;
    }

    public static boolean isOlderThanTwoDays(long time) {
        return isOlderThanDays(time, 2);
    }

    /** Whole hours between the two times, never negative. */
    public static long hoursBetween(long first, long second) {
        // Integer division truncates: 5,399,999 ms, just under 1.5 h, gives 1.
        return Math.abs(second - first) / HOUR;
    }

    public static String formatDateTimeMinute(long time) {
        // Each call builds its own SimpleDateFormat, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String formatDateTimeEnglish(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(time));
    }
}
