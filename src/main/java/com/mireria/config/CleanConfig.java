/*
 * One shared instance is made on the first get and returned afterwards; the context is not kept,
 * and getIndexAssetName always returns the same fixed asset name.
 */
package com.mireria.config;

import android.content.Context;

/**
 * Settings of the junk engine: the name of the rule-index asset that CacheIndex reads.
 */
public class CleanConfig {
    private static CleanConfig instance;

    private CleanConfig() {
    }

    public static synchronized CleanConfig get(Context context) {
        if (instance == null) {
            instance = new CleanConfig();
        }
        return instance;
    }

    public String getIndexAssetName() {
        return "clean_index.txt";
    }
}
