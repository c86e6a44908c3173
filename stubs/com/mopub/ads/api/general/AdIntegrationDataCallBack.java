package com.mopub.ads.api.general;

import com.mopub.ads.api.general.callback.IAdResElementIdCallBack;
import com.mopub.ads.api.general.callback.IBannerDataCallback;
import com.mopub.ads.api.general.callback.IShowerDataCallBack;

import java.util.List;

/**
 * Stand-in for the ad-mediation engine's placement settings base class (the engine is not
 * available): the app's AdConfig tells the engine which networks to try, in which order, with
 * which keys and layouts.
 */
public abstract class AdIntegrationDataCallBack implements IShowerDataCallBack, IBannerDataCallback {

    /** Ad network types to try, in order. */
    public abstract List<String> getPriority();

    public abstract String getAdKey(String adType);

    public abstract String getPlacementId();

    @Override
    public int getAdLayoutResId(String adType) {
        return 0;
    }

    @Override
    public IAdResElementIdCallBack getResElementIdCallBack(String adType) {
        return null;
    }

    @Override
    public int getAdContainerSpaceX() {
        return 0;
    }
}
