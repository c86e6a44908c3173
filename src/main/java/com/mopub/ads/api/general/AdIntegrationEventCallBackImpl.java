package com.mopub.ads.api.general;

import com.mopub.ads.api.base.AdException;
import com.mopub.ads.api.base.IAdEventCallBack;

public class AdIntegrationEventCallBackImpl implements IAdEventCallBack {
    @Override
    public void onAdLoaded(AdDataContainer container) {
    }

    @Override
    public void onAdLoadFail(AdException exception) {
    }

    @Override
    public void onAdShow(String placement) {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdClicked(String placement) {
    }

    @Override
    public void onShowError(AdException exception) {
    }

    @Override
    public void onStartLoad(String adPosition, String adType) {
    }

    @Override
    public void onLog(String logEventName) {
    }

    @Override
    public void onClosed() {
    }
}
