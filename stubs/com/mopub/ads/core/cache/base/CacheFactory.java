package com.mopub.ads.core.cache.base;

import android.content.Context;

/**
 * Stand-in for the ad-mediation engine's cache factory (the engine is not available): one
 * (always empty) cache per ad network type.
 */
public class CacheFactory {
    public static BaseAdCacher getCache(Context context, String adType) {
        return new BaseAdCacher(context, adType);
    }
}
