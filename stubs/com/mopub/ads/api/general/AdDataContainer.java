package com.mopub.ads.api.general;

import com.mopub.ads.api.base.DataContainer;

/**
 * Stand-in for the ad-mediation engine's loaded-ad container (the engine is not available).
 * Holds a loaded ad and the ad network type it came from.
 */
public class AdDataContainer extends DataContainer<Object> {
    private final String mAdType;

    public AdDataContainer(Object adData, String adType) {
        super(adData);
        mAdType = adType;
    }

    public String getAdType() {
        return mAdType;
    }
}
