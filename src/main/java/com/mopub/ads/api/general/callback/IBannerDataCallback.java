package com.mopub.ads.api.general.callback;

import android.content.Context;

public interface IBannerDataCallback {
    int[] getBannerWHInPX(Context context);

    int getAdContainerSpaceX();
}
