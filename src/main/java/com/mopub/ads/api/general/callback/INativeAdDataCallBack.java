package com.mopub.ads.api.general.callback;

/**
 * 接口，获取广告位的布局及控件id
 */
public interface INativeAdDataCallBack {

    /**
     * @param adPosition 广告位id
     * @return 获取该广告位布局id
     */
    int getAdLayoutResId(String adPosition);

    /**
     * @param adPosition 广告位id
     * @return 获得该广告位布局id对应的控件id
     */
    IAdResElementIdCallBack getResElementIdCallBack(String adPosition);
}
