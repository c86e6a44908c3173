/*
 * Re-exports the TriCheckBox styleable array so custom views read it through
 * ResourceIds.Styleable.
 */
package com.valtazo.security.master.booster;

/**
 * Styleable attribute sets looked up by the custom views.
 */
public class ResourceIds {
    public static class Styleable {
        public static final int[] TriCheckBox = R.styleable.TriCheckBox;
    }
}
