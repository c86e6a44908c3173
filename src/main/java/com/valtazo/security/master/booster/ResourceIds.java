package com.valtazo.security.master.booster;

/**
 * Styleable attribute arrays that views read by index.
 */
public class ResourceIds {
    public static class Styleable {
        public static final int[] TriCheckBox = R.styleable.TriCheckBox;
    }
}
