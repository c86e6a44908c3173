package com.common.sdk.base.manager;

/**
 * Stand-in for the analytics/config SDK's analytics entry (the SDK and its server are not
 * available). The server parameters come from this machine (see {@link ServerParamManager}), so
 * the server clock is the local clock: the offset is 0 and the last server time is the time the
 * parameters were last requested. The activity pings (launch, user active, service restart) go
 * to the server through the SDK's own event log ({@link EventLogger}) once CommonSDK.init has
 * started it.
 */
public class AnalyticsManager {
    private static volatile long sLastServerTime;

    /** Seconds between the local clock and the server clock. */
    public static long getOffset() {
        return 0;
    }

    public static long getLastServerTime() {
        return sLastServerTime;
    }

    static void onServerParamRequested() {
        sLastServerTime = System.currentTimeMillis();
    }

    public static void onAppLaunch() {
        ping("app_launch");
    }

    public static void onUserActive() {
        ping("user_active");
    }

    public static void onServiceRestart() {
        ping("service_restart");
    }

    private static void ping(String name) {
        if (CommonSDK.mContext != null) {
            EventLogger.logEvent(name);
        }
    }
}
