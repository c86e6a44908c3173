package com.mopub.ads.api.base;

public interface IAdLoadListener<T extends DataContainer> {
    
    void onStartLoad(String adPosition, String adType);

    void onAdLoadFail(AdException exception);

    void onAdLoaded(T adLoadedData);
}
