/*
 * Has only the default constructor, so name and value start null and count starts 0 until they are
 * assigned.
 */
package com.valtazo.security.master.booster.data;

/**
 * EventBus event from UninstallReceiver: the named package was replaced; value and count carry the
 * new version name and code ("-1" and -1 when it is not installed).
 */
public class PackageReplacedEvent {
    public String name;

    public String value;

    public int count;
}
