package com.mopub.ads.api;

import android.text.TextUtils;

/**
 * Stand-in for the ad-mediation engine's ad type helper (the engine is not available). An ad type
 * may carry a suffix after {@link AdIntegrationCfg#AD_SIGN} ("facebook@2"); its basic type is the
 * part before it.
 */
public class AdIntegrationUtil {

    /** True when adType's basic type is one of the given types' basic types; an empty type matches none. */
    public static boolean checkAdType(String adType, String... types) {
        if (TextUtils.isEmpty(adType) || types == null) {
            return false;
        }
        String basic = getBasicAdType(adType);
        for (String type : types) {
            if (!TextUtils.isEmpty(type) && basic.equals(getBasicAdType(type))) {
                return true;
            }
        }
        return false;
    }

    public static String getBasicAdType(String adType) {
        if (adType == null) {
            return null;
        }
        int index = adType.indexOf(AdIntegrationCfg.AD_SIGN);
        return index < 0 ? adType : adType.substring(0, index);
    }
}
