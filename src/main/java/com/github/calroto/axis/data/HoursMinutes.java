package com.github.calroto.axis.data;

/**
 * A duration in whole hours and the minutes left over.
 */
public class HoursMinutes {
    public int hours;
    public int minutes;

    public HoursMinutes(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }
}
