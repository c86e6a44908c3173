package com.valtazo.security.master.booster.data;

/**
 * Represents a record as a flag (on/off switch) state.
 */
public class FlagRecord {
    public String name;
    public boolean enabled;

    /**
     * No arguments; name starts null and enabled starts false.
     */
    public FlagRecord() {
    }
}
