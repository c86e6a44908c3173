/*
 * Checks whether the package was first installed at least 86,400,000 ms (24 h) ago. Any lookup
 * failure gives false, as does a clock that reads earlier than the install time.
 */
package com.valtazo.security.master.booster.util;

import android.content.pm.PackageInfo;

/**
 * The rule under which ads may be shown: the app has been installed for at least a day.
 */
public class RuleManager {
    private static final long MIN_INSTALL_AGE = 24 * 60 * 60 * 1000L;

    public static boolean check() {
        try {
            ApplicationEx app = ApplicationEx.getInstance();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return System.currentTimeMillis() - info.firstInstallTime >= MIN_INSTALL_AGE;
        } catch (Exception e) {
            return false;
        }
    }
}
