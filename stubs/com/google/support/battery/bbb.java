package com.google.support.battery;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in (under its obfuscated name) for the charging-screen SDK's banner provider interface;
 * the SDK is not available. The host shows a banner in the given layout, refreshes it, destroys
 * it, and records a show.
 */
public interface bbb {
    void b(Activity activity, LinearLayout linearLayout);

    void b();

    void bb();

    void b(boolean isShow);
}
