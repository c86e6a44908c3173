package com.common.sdk.base.data;

import android.content.Context;

/**
 * Stand-in for the analytics/config SDK's settings store (the SDK is not available). It reads the
 * SDK's own preferences file through {@link LocalDataManager}.
 */
public class ContentManager {
    private static final ContentManager sManager = new ContentManager();

    public static ContentManager getManager(Context context) {
        LocalDataManager.setContext(context.getApplicationContext());
        return sManager;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return LocalDataManager.getBoolean(key, defaultValue);
    }
}
