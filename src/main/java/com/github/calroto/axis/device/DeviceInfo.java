package com.github.calroto.axis.device;

import android.content.Context;

import com.github.calroto.axis.log.ExceptionLogger;

public class DeviceInfo {

    /**
     * Battery capacity in mAh from the device's power profile; 0 when the profile can't be read.
     */
    public static double getCapacity(Context context) {
        try {
            Object profile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
            return (Double) profile.getClass().getMethod("getBatteryCapacity").invoke(profile);
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return 0;
        }
    }
}
