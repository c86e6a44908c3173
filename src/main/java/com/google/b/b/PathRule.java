package com.google.b.b;

import java.util.Collection;

/**
 * A path rule of the junk scan.
 */
public class PathRule {
    /** The file or folder. */
    public String path;
    /** The folder's subfolders are left alone. */
    public boolean skipSubfolders;
    /** The folder itself goes as well. */
    public boolean includeFolder;
    /** Every file in the folder is taken. */
    public boolean allFiles;
    /** Otherwise only files with these extensions (without the dot). */
    public Collection<String> extensions;
}
