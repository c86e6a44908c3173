/*
 * Maps the parts of a native ad (title, body, icon, media, call-to-action) to view ids in the
 * AdMob layouts. AdConfig.getResElementIdCallBack returns it for AdMob, ADX and fixed AdMob types.
 */
package com.valtazo.security.master.booster.ads;

import com.valtazo.security.master.booster.R;
import com.mopub.ads.api.general.callback.IAdResElementIdCallBack;

public class AdMobResElementIds implements IAdResElementIdCallBack {
    @Override
    public int getTitleId() {
        return R.id.pm;
    }

    @Override
    public int getContentId() {
        return R.id.o8;
    }

    @Override
    public int getIconId() {
        return R.id.e2;
    }

    @Override
    public int getMediaViewId() {
        return R.id.js;
    }

    @Override
    public int getCallToActionId() {
        return R.id.ny;
    }
}
