package com.mopub.ads.api.general;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mopub.ads.api.base.AdException;
import com.mopub.ads.api.base.IAdEventCallBack;

import java.util.List;

/**
 * Stand-in for the ad-mediation engine's banner/native ad view (the engine and the ad networks
 * are not available). It is a real, empty FrameLayout; each refresh tries the placement's
 * networks in order and, as no ad network can be reached, reports a failed load for each
 * through the callback (the last one marked as the last index), on the main thread.
 */
public class AdIntegrationView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdIntegrationDataCallBack mConfig;
    private IAdEventCallBack mCallBack;

    public AdIntegrationView(Context context) {
        super(context);
    }

    public AdIntegrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, AdIntegrationDataCallBack config, IAdEventCallBack callBack) {
        mConfig = config;
        mCallBack = callBack;
    }

    public void refresh(boolean autoShow) {
        if (mConfig == null) {
            return;
        }
        final String placement = mConfig.getPlacementId();
        final List<String> adTypes = mConfig.getPriority();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adTypes == null || adTypes.isEmpty()) {
                    fail(placement, null, true);
                    return;
                }
                for (int i = 0; i < adTypes.size(); i++) {
                    fail(placement, adTypes.get(i), i == adTypes.size() - 1);
                }
            }
        });
    }

    private void fail(String placement, String adType, boolean last) {
        IAdEventCallBack callBack = mCallBack;
        if (callBack == null) {
            return;
        }
        String message = "no fill: ad network unreachable";
        if (adType != null) {
            callBack.onStartLoad(placement, adType);
            message += " (" + adType + ")";
        }
        callBack.onAdLoadFail(new AdException(message).setLastIndex(last));
    }

    public void close() {
        mHandler.removeCallbacksAndMessages(null);
        mCallBack = null;
        mConfig = null;
        removeAllViews();
    }
}
