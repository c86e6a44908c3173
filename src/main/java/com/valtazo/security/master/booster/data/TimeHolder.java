package com.valtazo.security.master.booster.data;

/**
 * Used to hold a timestamp value.
 */
public class TimeHolder {
    /**
     * Defaults to 0; there is no constructor that sets it.
     */
    public long timestamp;
}
