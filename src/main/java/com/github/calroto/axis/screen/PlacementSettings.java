package com.github.calroto.axis.screen;

/**
 * Settings of one placement, as the host's ConfigRepository hands them over.
 */
public class PlacementSettings {
    public boolean enabled;
    /** hours after the first init before the placement may show */
    public int hours;
    /** minutes between two showings */
    public int intervalMinutes;
    /** showings allowed per day, -1 for no cap */
    public int maxCount;
    /** how long the close button stays hidden, in ms */
    public int closeDelay;
    /** chance in percent that the close button is hidden for closeDelay */
    public int closeDelayPercent;

    /**
     * The last two values have no reader in this module.
     */
    public PlacementSettings(boolean enabled, int hours, int intervalMinutes, int maxCount, int closeDelay,
                        int closeDelayPercent, int extra, long extraTime) {
        this.enabled = enabled;
        this.hours = hours;
        this.intervalMinutes = intervalMinutes;
        this.maxCount = maxCount;
        this.closeDelay = closeDelay;
        this.closeDelayPercent = closeDelayPercent;
    }
}
