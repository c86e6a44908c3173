package com.mopub.ads.util;

import android.content.Context;

/**
 * Stand-in for the ad-mediation engine's screen helper (the engine is not available).
 */
public class DeviceUtil {
    public static int px2Dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
