/*
 * Turns every entry of the rule index into a scan rule: load has the CacheIndex singleton read its
 * index, then walks each list in its entry map and makes one rule per entry for that entry's cache
 * path.
 */
package com.google.b.b;

import android.content.Context;

import com.google.cache.CacheIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the path rules of the junk scan from the cache table of the rule index.
 */
public class PathRules {
    public static ArrayList<PathRule> load(Context context) {
        ArrayList<PathRule> rules = new ArrayList<>();
        CacheIndex index = CacheIndex.getInstance();
        index.loadIndex(context);
        for (List<CacheIndex.CacheEntry> entries : index.getCacheEntries().values()) {
            for (CacheIndex.CacheEntry entry : entries) {
                PathRule rule = new PathRule();
                rule.path = entry.cachePath;
                // Only path and allFiles are set, so skipSubfolders and includeFolder stay false
                // and extensions stays null.
                rule.allFiles = true;
                rules.add(rule);
            }
        }
        return rules;
    }
}
