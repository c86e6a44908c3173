/*
 * Resets a context's resource locale to the default locale's language alone, dropping country and
 * variant. It also tells whether that language is Turkish, which FileSizeFormatter uses to put the
 * percent sign first.
 */
package com.valtazo.security.master.booster.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the device language to a context's resources, as BaseActivity does for its screens.
 */
public class LocaleManager {
    public static void applyLocale(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // E.g. a default of pt_BR applies plain pt.
        config.locale = new Locale(Locale.getDefault().getLanguage());
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static boolean isTurkish() {
        return "tr".equals(Locale.getDefault().getLanguage());
    }
}
