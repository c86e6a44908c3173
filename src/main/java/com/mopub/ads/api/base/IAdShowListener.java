package com.mopub.ads.api.base;

public interface IAdShowListener {
    void onAdShow(String placement);
    void onAdClosed();
    void onShowError(AdException exception);
    void onAdClicked(String placement);
}
