/*
 * Gives subclasses one enabled flag, which stays false until setEnabled(true) is called.
 */
package com.valtazo.security.master.booster.appcache;

public abstract class SwitchableBase {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
