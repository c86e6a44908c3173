/*
 * Static facade that turns a named event and an optional string map into a LogModel and hands it
 * to LogCoreManager. init must run first, because it creates the timing map and the manager;
 * before that, logEvent and endTimedEvent throw NullPointerException. Timestamps are whole seconds
 * since the epoch minus AnalyticsManager.getOffset(). Timed events wait in memory until
 * endTimedEvent completes and forwards them.
 */
package com.common.sdk.base.manager;

import android.content.Context;

import com.common.sdk.base.model.LogModel;
import com.common.sdk.base.util.LogModelUtil;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {
    private static final String CLASS_NAME = "EventLogger";
    private static final String LOG_TAG = "CommonSDK";

    private static LogCoreManager logCoreManager;
    /**
     * Keyed by event name, so starting a timed event with a name already waiting replaces the
     * earlier model.
     */
    private static HashMap<String, LogModel> timingMap;

    protected static void init(Context context) {
        timingMap = new HashMap<>();
        logCoreManager = LogCoreManager.getManager(context.getApplicationContext());
    }

    public static void logEvent(String name) {
        logEvent(name, false);
    }

    public static void logEvent(String name, Map<String, String> data) {
        logEvent(name, data, false);
    }


    public static void logEvent(String name, boolean isTiming) {
        logEvent(name, null, isTiming);
    }

    public static void logEvent(String name, Map<String, String> data, boolean isTiming) {
        long offset = AnalyticsManager.getOffset();
        LogModel model = new LogModel();
        model.setName(name);
        // Whole seconds minus the offset: at 12,345 ms with an offset of 2, the start time is 12 -
        // 2 = 10.
        model.setStartTime(System.currentTimeMillis() / 1000 - offset);
        model.setTiming(isTiming);
        String dataJson = LogModelUtil.LogModelDataToJson(data);
        model.setData(dataJson);
        // A timed event is neither stored nor sent here, and its send time stays unset until
        // endTimedEvent.
        if (isTiming) {
            timingMap.put(name, model);
            return;
        }
        model.setSendTime(System.currentTimeMillis() / 1000 - offset);
        logCoreManager.onLogEvent(model);
    }

    public static void endTimedEvent(String name) {
        // A name that was never started, or was already ended, is ignored.
        if (!timingMap.containsKey(name)) {
            return;
        }
        long offset = AnalyticsManager.getOffset();
        LogModel model = timingMap.get(name);
        timingMap.remove(name);
        // Duration in seconds: started at 100 and ended at 130 gives a timing of 30; the offset is
        // read again here, so it cancels out only if it did not change in between.
        model.setTimingTime(System.currentTimeMillis() / 1000 - offset - model.getStartTime());
        model.setSendTime(System.currentTimeMillis() / 1000 - offset);
        logCoreManager.onLogEvent(model);
    }

    private static void showLog(String log) {
    }
}
