package com.mopub.ads.api.base;

public class BaseLoaderListener<T extends DataContainer> implements IAdLoadListener<T> {
    @Override
    public void onStartLoad(String adPosition, String adType) {

    }

    @Override
    public void onAdLoadFail(AdException exception) {

    }

    @Override
    public void onAdLoaded(T dataContainer) {

    }
}
