package com.mopub.ads.core.cache.base;

import android.content.Context;

import com.mopub.ads.api.base.AdException;
import com.mopub.ads.api.base.IAdLoadListener;
import com.mopub.ads.api.general.AdDataContainer;

/**
 * Stand-in for the ad-mediation engine's per-network ad cache (the engine and the ad networks are
 * not available). No ad network can be reached, so a preload reports its failure to the listener
 * and the cache stays empty.
 */
public class BaseAdCacher {
    private final String mAdType;

    public BaseAdCacher(Context context, String adType) {
        mAdType = adType;
    }

    /** Nothing is ever cached here, so there is nothing to expire. */
    public void setMaxValidTime(long maxValidTime) {
    }

    public boolean hasValidAdCache(String adPosition) {
        return false;
    }

    public boolean hasCachedAd(String adPosition) {
        return false;
    }

    public void preloadAd(String placement, String adPosition, IAdLoadListener<AdDataContainer> loadListener) {
        if (loadListener != null) {
            loadListener.onStartLoad(adPosition, mAdType);
            loadListener.onAdLoadFail(new AdException("no fill: ad network unreachable (" + mAdType + ")").setLastIndex(true));
        }
    }

    public AdCacheContainer getCachedAd(String placement, boolean ignorePlacement) {
        return null;
    }

    public void removeExpiredAd() {
    }

    public void removeById(String cachedId) {
    }
}
