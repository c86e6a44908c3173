package com.github.calroto.axis.log;

import android.util.Log;

public class ExceptionLogger {
    private static final String TAG = "axis";

    public static void log(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
