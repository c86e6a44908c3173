package com.mopub.ads.api.interstitial.sequence;

import com.mopub.ads.api.base.DataContainer;

/**
 * Stand-in for the ad-mediation engine's loaded-interstitial container (the engine is not
 * available): wraps a sequence loader whose interstitial has loaded.
 */
public class SequenceLoaderContainer extends DataContainer<AdIntegrationSequenceInterstitialLoader> {
    public SequenceLoaderContainer(AdIntegrationSequenceInterstitialLoader loader) {
        super(loader);
    }
}
