package com.github.calroto.axis.promo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.github.calroto.axis.event.EventBus;
import com.github.calroto.axis.timer.model.BatteryEvent;

/**
 * Follows the battery: how long it has been charging, and its level, posted as a BatteryEvent on
 * every change.
 */
public class BatteryMonitor extends BroadcastReceiver {
    private static BatteryMonitor instance;
    private boolean charging;
    private long chargingSince;

    private BatteryMonitor(Context context) {
        Intent battery = context.getApplicationContext().registerReceiver(this,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            onReceive(context, battery);
        }
    }

    public static BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryMonitor.class) {
                if (instance == null) {
                    instance = new BatteryMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * Milliseconds since the charger was plugged in, 0 when not charging.
     */
    public long getChargingDuration() {
        return charging ? SystemClock.elapsedRealtime() - chargingSince : 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        if (plugged && !charging) {
            chargingSince = SystemClock.elapsedRealtime();
        }
        charging = plugged;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            EventBus.getInstance().post(new BatteryEvent(level * 100 / scale, plugged,
                    intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)));
        }
    }
}
