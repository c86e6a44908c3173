/*
 * Gives empty start-load and loaded callbacks, so subclasses override only the events they need.
 */
package com.valtazo.security.master.booster.ads;

import com.mopub.ads.api.general.AdDataContainer;
import com.mopub.ads.api.general.AdIntegrationEventCallBackImpl;

public class AdEventListener extends AdIntegrationEventCallBackImpl {
    @Override
    public void onStartLoad(String placementID, String adType) {

    }

    @Override
    public void onAdLoaded(AdDataContainer container) {
    }
}
