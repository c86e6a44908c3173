/*
 * Holds a package name and a flag, both set together by the constructor; the two fields stay
 * public and can be reassigned afterwards.
 */
package com.valtazo.security.master.booster.data;

/**
 * EventBus event from UninstallReceiver: the named package was removed; enabled carries the
 * intent's boolean extra.
 */
public class PackageRemovedEvent {
    public String name;
    public boolean enabled;

    /**
     * Takes both values as given; name is not checked for null.
     */
    public PackageRemovedEvent(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
