package com.valtazo.security.master.booster.ads;

import com.valtazo.security.master.booster.R;
import com.mopub.ads.api.general.callback.IAdResElementIdCallBack;

/**
 * Maps the parts of a native ad (title, body, icon, media, call-to-action) to view ids in the
 * Facebook layouts. AdConfig.getResElementIdCallBack returns it for the Facebook type.
 */
public class FacebookResElementIds implements IAdResElementIdCallBack {

    @Override
    public int getTitleId() {
        return R.id.jy;
    }

    @Override
    public int getContentId() {
        return R.id.jt;
    }

    @Override
    public int getIconId() {
        return R.id.jw;
    }

    @Override
    public int getMediaViewId() {
        return R.id.jx;
    }

    @Override
    public int getCallToActionId() {
        return R.id.ju;
    }
}
