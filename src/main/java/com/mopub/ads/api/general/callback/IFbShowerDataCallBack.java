package com.mopub.ads.api.general.callback;

public interface IFbShowerDataCallBack extends INativeAdDataCallBack{

    long getBlockFBBackCloseTime();

    long getBlockFBQuickClickTime();

    /**
     * 获取广告可点击区域
     */
    int getFBClickableZone();

}
