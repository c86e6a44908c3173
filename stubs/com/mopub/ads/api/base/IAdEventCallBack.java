package com.mopub.ads.api.base;

import com.mopub.ads.api.IMagnifyEvent;
import com.mopub.ads.api.general.AdDataContainer;

/**
 * Stand-in for the ad-mediation engine's full ad event callback (the engine is not available):
 * load, show and log events of one ad view.
 */
public interface IAdEventCallBack extends IAdLoadListener<AdDataContainer>, IAdShowListener, IMagnifyEvent {
    void onClosed();
}
