package com.github.calroto.axis.monitor;

import android.content.Context;

import com.github.calroto.axis.device.Constants;
import com.github.calroto.axis.device.PrefsStore;

public class TimeGate {

    /**
     * Milliseconds since the module was first initialised (0 before that). PromptGate compares
     * this with a placement's waiting hours in milliseconds.
     */
    public static long getMillisSinceFirstInit(Context context) {
        long now = System.currentTimeMillis();
        return now - PrefsStore.getLong(context, Constants.FIRST_INIT_TIME, now);
    }
}
