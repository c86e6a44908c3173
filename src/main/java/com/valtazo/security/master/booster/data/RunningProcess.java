/*
 * Mutable process entry whose public fields are set directly; being Serializable, it needs every
 * field to stay a serializable type.
 */
package com.valtazo.security.master.booster.data;

import java.io.Serializable;

/**
 * Used to store a serializable basic record that has a name and metric.
 */
public class RunningProcess implements Serializable {
    public String name;
    /**
     * Starts true, while the other fields default to null or 0.
     */
    public boolean enabled = true;
    public int pid;
    public long memory;
}
