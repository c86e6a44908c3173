package com.common.sdk.base.manager;

import android.content.Context;

/**
 * Stand-in for the analytics/config SDK's entry class (the SDK and its server are not available).
 * init keeps the application context, starts the SDK's crash log and event log, then requests the
 * server parameters (read locally by {@link ServerParamManager}) and tells the listener whether
 * there were any.
 */
public class CommonSDK {
    public static Context mContext;

    public static void init(Context context, InitDataListener listener) {
        mContext = context.getApplicationContext();
        UncaughtCrashHandler.getInstance();
        EventLogger.init(mContext);
        boolean success = !ServerParamManager.getInstance().getParamString().isEmpty();
        AnalyticsManager.onServerParamRequested();
        if (listener != null) {
            listener.onServerParamRequested(success);
        }
    }

    public interface InitDataListener {
        void onServerParamRequested(boolean success);

        void onChannelChanged();
    }
}
