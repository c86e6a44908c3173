/*
 * Turns Home key presses into CloseEvent posts on the default EventBus. The filter from
 * createIntentFilter matches ACTION_CLOSE_SYSTEM_DIALOGS, which the system also sends for other
 * reasons. Only the "homekey" reason extra leads to a post, and every other reason, or a missing
 * reason, is ignored.
 */
package com.valtazo.security.master.booster.y;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valtazo.security.master.booster.data.CloseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches the Home key. A press posts CloseEvent, which closes the overlay guide and the blank
 * page that wait for it.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    public static IntentFilter createIntentFilter() {
        return new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            EventBus.getDefault().post(new CloseEvent());
        }
    }
}
