/*
 * Holds one cache category's name, label and state flags as mutable public fields; enabled
 * defaults to false and keywords to null.
 */
package com.google.cache;

import java.util.ArrayList;

public class CacheSettings {
    public String name;
    public String label;
    public boolean enabled;

    public boolean cleanable = true;
    public boolean hidden = false;
    public boolean deletable = true;
    public boolean forced = false;
    public boolean visible = true;
    public boolean recursive = false;
    public boolean selected = false;
    public ArrayList<String> keywords;
}
