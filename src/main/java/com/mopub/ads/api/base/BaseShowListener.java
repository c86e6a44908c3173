package com.mopub.ads.api.base;

public class BaseShowListener implements IAdShowListener {
    @Override
    public void onAdShow(String placement) {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onShowError(AdException exception) {

    }

    @Override
    public void onAdClicked(String placement) {

    }
}
