package com.mopub.ads.api.general.callback;

public interface IAdResElementIdCallBack {
    int getIconId();

    int getTitleId();

    int getCallToActionId();

    int getContentId();

    int getMediaViewId();
}
