package com.github.calroto.axis.monitor;

import android.content.Context;

import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.contacts.ProgressTracker;
import com.github.calroto.axis.data.SignalItem;
import com.github.calroto.axis.log.ExceptionLogger;

/**
 * How long the charge left in the battery lasts for a mobile-data call, video playback and Wi-Fi
 * use: the remaining mAh (ProgressTracker) divided by each use's average draw in mA from the
 * device's power profile. A value that can't be worked out is null.
 */
public class RadioStateMonitor {
    private final Context context = AdController.getInstance().getContext();

    public SignalItem getFirstTime() {
        return timeFor("radio.active");
    }

    public SignalItem getSecondTime() {
        return timeFor("screen.full", "video");
    }

    public SignalItem getThirdTime() {
        return timeFor("screen.full", "wifi.active");
    }

    private SignalItem timeFor(String... components) {
        int remaining = ProgressTracker.getScaledValue(context);
        double draw = 0;
        try {
            Object profile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
            for (String component : components) {
                draw += (Double) profile.getClass().getMethod("getAveragePower", String.class)
                        .invoke(profile, component);
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return null;
        }
        if (remaining <= 0 || draw <= 0) {
            return null;
        }
        long minutes = Math.round(remaining / draw * 60);
        return new SignalItem((int) (minutes / 60), (int) (minutes % 60));
    }
}
