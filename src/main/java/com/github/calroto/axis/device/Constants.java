package com.github.calroto.axis.device;

/**
 * Preference keys. PromptGate reads the KEY_* names; each screen writes its own names, which are
 * the same keys as the ones its placement is read under.
 */
public class Constants {
    public static final String FIRST_INIT_TIME = "first_init_time";
    /** day (year * 1000 + day of year) the show counts belong to */
    public static final String KEY_COUNT_DAY = "count_day";

    public static final String KEY_LAST_AD_SHOW_TIME = "last_ad_show_time";
    public static final String KEY_LAST_BANNER_SHOW_TIME = "last_banner_show_time";

    public static final String KEY_A_ENABLED = "a_enabled";
    public static final String KEY_B_ENABLED = "b_enabled";
    public static final String KEY_C_ENABLED = "c_enabled";
    public static final String KEY_D_ENABLED = "d_enabled";
    public static final String KEY_E_ENABLED = "e_enabled";
    public static final String KEY_F_ENABLED = "f_enabled";
    public static final String KEY_G_ENABLED = "g_enabled";
    public static final String KEY_H_ENABLED = "h_enabled";

    public static final String KEY_A_SHOW_COUNT = "a_show_count";
    public static final String KEY_B_SHOW_COUNT = "b_show_count";
    public static final String KEY_C_SHOW_COUNT = "c_show_count";
    public static final String KEY_D_SHOW_COUNT = "d_show_count";
    public static final String KEY_E_SHOW_COUNT = "e_show_count";
    public static final String KEY_F_SHOW_COUNT = "f_show_count";
    public static final String KEY_G_SHOW_COUNT = "g_show_count";
    public static final String KEY_H_SHOW_COUNT = "h_show_count";

    public static final String KEY_A_SHOW_TIME = "a_show_time";
    public static final String KEY_B_SHOW_TIME = "b_show_time";
    public static final String KEY_D_SHOW_TIME = "d_show_time";
    public static final String KEY_E_SHOW_TIME = "e_show_time";
    public static final String KEY_F_SHOW_TIME = "f_show_time";
    public static final String KEY_H_SHOW_TIME = "h_show_time";

    /** time any scene was last turned off (A and G) */
    public static final String DISABLED_TIME = "disabled_time";

    // scene A, activity form (loading.BannerAnimationActivity)
    public static final String LOADING_ENABLED = KEY_A_ENABLED;
    public static final String LOADING_SHOWN_COUNT = KEY_A_SHOW_COUNT;
    public static final String LOADING_SHOWN_TIME = KEY_A_SHOW_TIME;
    public static final String LOADING_LAST_SHOWN_TIME = KEY_LAST_AD_SHOW_TIME;

    // scene A, page form (promo.PromoPage)
    public static final String PROMO_ENABLED = KEY_A_ENABLED;
    public static final String PROMO_SHOW_COUNT = KEY_A_SHOW_COUNT;
    public static final String PROMO_SHOW_TIME = KEY_A_SHOW_TIME;
    public static final String PROMO_LAST_SHOW_TIME = KEY_LAST_AD_SHOW_TIME;
    public static final String PROMO_DISABLED_TIME = DISABLED_TIME;

    // scene C (contacts.BatteryTimePage)
    public static final String BATTERY_TIME_ENABLED = KEY_C_ENABLED;
    public static final String BATTERY_TIME_SHOW_COUNT = KEY_C_SHOW_COUNT;
    public static final String BATTERY_TIME_DISABLED_TIME = "c_disabled_time";

    // scene D (callerid.SplashActivity)
    public static final String SPLASH_ENABLED = KEY_D_ENABLED;
    public static final String SPLASH_SHOW_COUNT = KEY_D_SHOW_COUNT;
    public static final String SPLASH_SHOW_TIME = KEY_D_SHOW_TIME;
    public static final String SPLASH_LAST_SHOW_TIME = KEY_LAST_AD_SHOW_TIME;
    public static final String SPLASH_DISABLED_TIME = "d_disabled_time";

    // scene G (contacts.AfterCallPage)
    public static final String AFTER_CALL_ENABLED = KEY_G_ENABLED;
    public static final String AFTER_CALL_SHOW_COUNT = KEY_G_SHOW_COUNT;
    public static final String AFTER_CALL_LAST_SHOW_TIME = KEY_LAST_AD_SHOW_TIME;
}
