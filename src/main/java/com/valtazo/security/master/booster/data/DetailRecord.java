package com.valtazo.security.master.booster.data;

/**
 * Plain holder; fields start as null, null and 0 until set.
 */
public class DetailRecord {
    public String name;

    public String value;

    public int count;
}
