package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry class (the SDK is not available). The app only starts it;
 * with no Facebook services here there is nothing to set up.
 */
public final class FacebookSdk {
    /**
     * The body is empty here, while the Facebook SDK's sdkInitialize sets the SDK up.
     */
    public static void sdkInitialize(Context context) {
    }
}
