/*
 * Exposes static channel-setting methods and a protected flag, false by default, that other
 * classes in this package can read.
 */
package com.common.sdk.base.manager;

public class CommonSdkDebugManager {

    protected static boolean IS_CHANNEL_FORCE_CHANGED = false;

    public static void setToFB() {
    }

    public static void setToAdw() {
    }

    public static void setChannelData(String channelData, String investChannelData) {
    }
}
