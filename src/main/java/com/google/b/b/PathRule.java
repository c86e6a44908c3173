package com.google.b.b;

import java.util.Collection;

/**
 * A path rule of the junk scan.
 */
public class PathRule {
    /** The file or folder. */
    public String b;
    /** The folder's subfolders are left alone. */
    public boolean bbbbbbbp;
    /** The folder itself goes as well. */
    public boolean bbbbbbp;
    /** Every file in the folder is taken. */
    public boolean bbbbbb;
    /** Otherwise only files with these extensions (without the dot). */
    public Collection<String> bbbbbbbb;
}
