package com.mopub.ads.api.interstitial.sequence;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.ads.api.base.AdException;
import com.mopub.ads.api.base.IAdLoadListener;
import com.mopub.ads.api.base.IAdShowListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the ad-mediation engine's sequence interstitial loader (the engine and the ad
 * networks are not available). Each load gets an id; as no ad network can be reached, no
 * interstitial is ever loaded or cached: a load reports its failure to its listener on the main
 * thread (unless cancelled first), and lookups of cached ads find none.
 */
public class AdIntegrationSequenceInterstitialLoader {
    private static final AtomicInteger sNextId = new AtomicInteger();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Map<Integer, Runnable> sPending = new ConcurrentHashMap<>();

    /** The id of a cached interstitial for the scene, or -1: nothing is ever cached. */
    public static int getCachedAdIdentifier(String scene) {
        return -1;
    }

    /** Starts a load for the scene and returns its id; the load fails, so nothing gets cached. */
    public static int preloadInSequence(Activity activity, String scene, Object loaderConfig) {
        return sNextId.incrementAndGet();
    }

    public static int loadInSequence(Activity activity, final IAdLoadListener<SequenceLoaderContainer> listener, Object loaderConfig) {
        final int id = sNextId.incrementAndGet();
        Runnable failure = new Runnable() {
            @Override
            public void run() {
                sPending.remove(id);
                if (listener != null) {
                    listener.onAdLoadFail(new AdException("no fill: ad networks unreachable").setLastIndex(true));
                }
            }
        };
        sPending.put(id, failure);
        sHandler.post(failure);
        return id;
    }

    public static SequenceLoaderContainer getCachedAd(int id) {
        return null;
    }

    public static void cancelLoad(int id) {
        Runnable pending = sPending.remove(id);
        if (pending != null) {
            sHandler.removeCallbacks(pending);
        }
    }

    public static void showAd(AdIntegrationSequenceInterstitialLoader loader, IAdShowListener listener, boolean closeOnClick) {
        if (loader != null) {
            loader.showAd(listener, closeOnClick);
        }
    }

    /** This loader holds no interstitial, so showing it reports a show error. */
    public void showAd(IAdShowListener listener, boolean closeOnClick) {
        if (listener != null) {
            listener.onShowError(new AdException("no interstitial loaded"));
        }
    }
}
