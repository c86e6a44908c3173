/*
 * Carries a single byte count from the poster to its subscribers in one public, writable field.
 */
package com.valtazo.security.master.booster.data;

/**
 * EventBus event: the size in bytes of the junk found, which the junk reminder is set for.
 */
public class JunkSizeEvent {
    public long junkSize;

    /**
     * Stores the size as given, with no unit or range check.
     */
    public JunkSizeEvent(long junkSize) {
        this.junkSize = junkSize;
    }
}
