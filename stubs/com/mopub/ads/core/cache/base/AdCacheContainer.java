package com.mopub.ads.core.cache.base;

import com.mopub.ads.api.general.AdDataContainer;

/**
 * Stand-in for the ad-mediation engine's cached-ad entry (the engine is not available): a loaded
 * ad with the id it is cached under.
 */
public class AdCacheContainer extends AdDataContainer {
    private final String mCachedId;

    public AdCacheContainer(Object adData, String adType, String cachedId) {
        super(adData, adType);
        mCachedId = cachedId;
    }

    public String getCachedId() {
        return mCachedId;
    }
}
