/*
 * Holds one public enabled flag, false by default, set through a setter that returns this for
 * chaining.
 */
package com.valtazo.security.master.booster.data;

public class BooleanOptions {
    public boolean enabled =false;

    public BooleanOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
