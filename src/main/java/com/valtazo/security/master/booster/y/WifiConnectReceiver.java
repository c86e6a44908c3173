/*
 * On every broadcast, posts NetworkChangeEvent to the default EventBus. If NetworkUtils then
 * reports Wi-Fi as connected, it starts WifiCheckNotifier with the current BSSID and passes the
 * SSID as both the second and third arguments. The intent's action is not checked, so the filter
 * used to register the receiver decides what triggers it. When the connection details are
 * unavailable, the BSSID and SSID arrive as "".
 */
package com.valtazo.security.master.booster.y;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtazo.security.master.booster.cache.WifiCheckNotifier;
import com.valtazo.security.master.booster.data.NetworkChangeEvent;
import com.valtazo.security.master.booster.util.NetworkUtils;
import com.valtazo.security.master.booster.util.WifiUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Connectivity changes: posts NetworkChangeEvent, and when Wi-Fi is connected starts the Wi-Fi
 * check of that network.
 */
public class WifiConnectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new NetworkChangeEvent());
        if (NetworkUtils.isWifiConnected(context)) {
            String ssid = WifiUtils.getSsid();
            WifiCheckNotifier.getInstance().start(WifiUtils.getBssid(), ssid, ssid);
        }
    }
}
