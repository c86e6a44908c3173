/*
 * Built empty, unlike PackageRemovedEvent, so name and enabled are filled by assigning the public
 * fields after construction.
 */
package com.valtazo.security.master.booster.data;

/**
 * EventBus event from UninstallReceiver: the named package was added; enabled carries the intent's
 * boolean extra.
 */
public class PackageAddedEvent {
    public String name;
    public boolean enabled;

    /**
     * No arguments; name starts null and enabled starts false.
     */
    public PackageAddedEvent() {
    }
}
