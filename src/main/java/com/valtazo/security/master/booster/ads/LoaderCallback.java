/*
 * Gets a load's outcome and, for a loaded ad, its shown and closed events.
 */
package com.valtazo.security.master.booster.ads;

/**
 * Callback of an interstitial load started through {@link InterstitialManager#load}.
 */
public interface LoaderCallback {
    void onAdReady(InterstitialManager.LoadedInterstitial interstitial);

    void onAdFailed();

    void onAdClosed();

    void onAdShown();
}
