package com.google.support.battery;

import android.content.Context;

/**
 * Stand-in (under its obfuscated name) for the charging-screen SDK's entry singleton; the SDK and
 * its charging screen are not available. The host hands it a context, its settings and a banner
 * provider; as no charging screen is ever shown, none of them is used.
 */
public class bb_2 {
    private static final bb_2 sInstance = new bb_2();

    public static bb_2 b() {
        return sInstance;
    }

    public void b(Context context) {
    }

    public void b(b_2 settings) {
    }

    public void b(bbb bannerProvider) {
    }
}
