/*
 * Sends analytics events to the Flurry SDK, but only in release builds as reported by
 * DebugMode.isRelease(); in other builds no method here touches Flurry. initFlurry is meant to run
 * before any event is logged. Each logEvent call wraps its single event in its own
 * startSession/endSession pair on the application context, so callers never manage sessions
 * themselves. When DebugMode.debuggable is set, events are also echoed through Logger.
 */
package com.valtazo.security.master.booster.scan;

import android.content.Context;

import com.valtazo.security.master.booster.log.Logger;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.DebugMode;
import com.valtazo.security.master.booster.util.StringUtil;
import com.common.sdk.base.util.EncryptUtils;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.util.Map;

public class AnalyticsLogger {
    public static final String ENCRYPTED_VALUE_1 = EncryptUtils.decrypt("");
    public static final String ENCRYPTED_VALUE_2 = EncryptUtils.decrypt("");
    public static final String ENCRYPTED_VALUE_3 = EncryptUtils.decrypt("");
    public static final String ENCRYPTED_VALUE_4 = EncryptUtils.decrypt("");
    public static final String ENCRYPTED_VALUE_5 = EncryptUtils.decrypt("");
    public static final String ENCRYPTED_VALUE_6 = EncryptUtils.decrypt("");

    /**
     * 初始化Flurry SDK
     */
    public static void initFlurry() {
        // Init is skipped outside release builds, the same check every other method makes before
        // calling FlurryAgent.
        if (DebugMode.isRelease()) {
            FlurryAgent.setLogEnabled(false);
            FlurryAgent.init(ApplicationEx.getInstance(), "");
            FlurryAgent.setLogEvents(true);
        }
    }

    /**
     * Track the user behaviors by FlurryAgent SDK.
     */
    public static void logEvent(String event) {
        // A null or empty event name is dropped before any session is opened, so no empty session
        // is recorded.
        if (DebugMode.isRelease() && !StringUtil.isNullOrEmpty(event)) {
            AnalyticsLogger.startSession(ApplicationEx.getInstance().getApplicationContext());
            FlurryAgent.logEvent(event);
            AnalyticsLogger.endSession(ApplicationEx.getInstance().getApplicationContext());

            if (DebugMode.debuggable)
                Logger.debug("", event);
        }
    }

    public static void logEventWithParams(String event, Map<String, String> parameters) {
        if (DebugMode.isRelease() && !StringUtil.isNullOrEmpty(event)) {
            AnalyticsLogger.startSession(ApplicationEx.getInstance().getApplicationContext());
            // The returned FlurryEventRecordStatus is kept only so the debug line below can report
            // whether Flurry accepted the event.
            FlurryEventRecordStatus status = FlurryAgent.logEvent(event, parameters);
            AnalyticsLogger.endSession(ApplicationEx.getInstance().getApplicationContext());

            if (DebugMode.debuggable)
                Logger.debug("",
                        status + ": " + event + " Params: " + parameters.toString());
        }

        // This line runs whether or not the event was sent, so in a debuggable non-release build
        // it is the only trace of the call, and in a debuggable release build the event is logged
        // twice.
        if (DebugMode.debuggable)
            Logger.debug("", "log event: " + event + "(" + parameters.toString() + ")");
    }

    public static void startSession(Context context) {
        if (DebugMode.isRelease())
            FlurryAgent.onStartSession(context);
    }

    public static void endSession(Context context) {
        if (DebugMode.isRelease())
            FlurryAgent.onEndSession(context);
    }
}
