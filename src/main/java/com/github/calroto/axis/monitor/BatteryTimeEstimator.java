package com.github.calroto.axis.monitor;

import android.content.Context;

import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.contacts.BatteryChargeTracker;
import com.github.calroto.axis.data.HoursMinutes;
import com.github.calroto.axis.log.ExceptionLogger;

/**
 * How long the charge left in the battery lasts for a mobile-data call, video playback and Wi-Fi
 * use: the remaining mAh (BatteryChargeTracker) divided by each use's average draw in mA from the
 * device's power profile. A value that can't be worked out is null.
 */
public class BatteryTimeEstimator {
    private final Context context = AdController.getInstance().getContext();

    public HoursMinutes getCallTime() {
        return timeFor("radio.active");
    }

    public HoursMinutes getVideoTime() {
        return timeFor("screen.full", "video");
    }

    public HoursMinutes getWifiTime() {
        return timeFor("screen.full", "wifi.active");
    }

    private HoursMinutes timeFor(String... components) {
        int remaining = BatteryChargeTracker.getRemainingCapacity(context);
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
        return new HoursMinutes((int) (minutes / 60), (int) (minutes % 60));
    }
}
