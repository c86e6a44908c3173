/*
 * A singleton facade over the sequence interstitial loader. load starts a request for a placement
 * and turns the listener's events into LoaderCallback calls, wrapping each success in a
 * LoadedInterstitial. That object owns the container until show hands it to the loader, and it
 * relays show and close events to the same callback. The id returned by load goes back to the
 * loader through cancelLoad.
 */
package com.valtazo.security.master.booster.ads;

import com.mopub.ads.api.base.AdException;
import com.mopub.ads.api.base.IAdLoadListener;
import com.mopub.ads.api.base.IAdShowListener;
import com.mopub.ads.api.interstitial.sequence.AdIntegrationSequenceInterstitialLoader;
import com.mopub.ads.api.interstitial.sequence.SequenceLoaderContainer;

/**
 * Loads interstitials for app-wide code (no screen of its own) through the sequence loader and
 * hands each loaded one to the caller's {@link LoaderCallback}.
 */
public class InterstitialManager {
    private static InterstitialManager instance;

    public static InterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                // Checked again under the class lock, so two threads that both saw null do not
                // each create an instance.
                if (instance == null) {
                    instance = new InterstitialManager();
                }
            }
        }
        return instance;
    }

    private InterstitialManager() {
    }

    /** Starts a load for the placement; returns its id for {@link #cancelLoad(int)}. */
    public int load(String placement, final LoaderCallback callback) {
        return AdIntegrationSequenceInterstitialLoader.loadInSequence(null, new IAdLoadListener<SequenceLoaderContainer>() {
            @Override
            public void onStartLoad(String adPosition, String adType) {
            }

            @Override
            public void onAdLoadFail(AdException exception) {
                // Only the fact of failure reaches the caller; the exception is not passed on.
                callback.onAdFailed();
            }

            @Override
            public void onAdLoaded(SequenceLoaderContainer container) {
                callback.onAdReady(new LoadedInterstitial(container, callback));
            }
        }, AdConfigFactory.create(placement));
    }

    /** Drops a load that is no longer wanted. */
    public void cancelLoad(int requestId) {
        AdIntegrationSequenceInterstitialLoader.cancelLoad(requestId);
    }

    /** A loaded interstitial; it can be shown once. */
    public static class LoadedInterstitial implements IAdShowListener {
        private SequenceLoaderContainer container;
        private LoaderCallback callback;

        LoadedInterstitial(SequenceLoaderContainer container, LoaderCallback callback) {
            this.container = container;
            this.callback = callback;
        }

        public boolean isAvailable() {
            return container != null;
        }

        public void show(boolean closeOnClick) {
            if (container != null) {
                // The container is cleared before showAd, so isAvailable turns false and any later
                // show does nothing, even if this one fails.
                SequenceLoaderContainer shown = container;
                container = null;
                AdIntegrationSequenceInterstitialLoader.showAd(shown.getData(), this, closeOnClick);
            }
        }

        @Override
        public void onAdShow(String placement) {
            callback.onAdShown();
        }

        @Override
        public void onAdClosed() {
            callback.onAdClosed();
        }

        @Override
        public void onShowError(AdException exception) {
        }

        @Override
        public void onAdClicked(String placement) {
        }
    }
}
