package com.valtazo.security.master.booster.data;

/**
 * Stores a record name and a single flag that represents
 * a state, such as on or off.
 */
public class FlaggedName {
    public String name;
    public boolean enabled;

    /**
     * Takes both values as given; name is not checked for null.
     */
    public FlaggedName(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
