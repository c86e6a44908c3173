package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK (the SDK and its server are not available). Events are
 * written to the Android log (when logging is enabled) instead of being sent; an event counts as
 * recorded once the agent has been initialised with init.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean sLogEnabled = true;
    private static boolean sLogEvents;
    private static Context sContext;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    /**
     * apiKey is ignored here, while Flurry's init uses it to identify the app.
     */
    public static void init(Context context, String apiKey) {
        sContext = context.getApplicationContext();
    }

    public static void setLogEvents(boolean logEvents) {
        sLogEvents = logEvents;
    }

    public static FlurryEventRecordStatus logEvent(String event) {
        return logEvent(event, null);
    }

    public static FlurryEventRecordStatus logEvent(String event, Map<String, String> parameters) {
        if (sContext == null || !sLogEvents) {
            return FlurryEventRecordStatus.kFlurryEventFailed;
        }
        if (sLogEnabled) {
            Log.i(TAG, "event " + event + (parameters == null ? "" : " " + parameters));
        }
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }

    /**
     * Both session calls are empty here, while Flurry starts and ends a session.
     */
    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }
}
