/*
 * Runs one network check, chosen by the Action given at construction, and reports the outcome as a
 * single safe flag. run() calls beforeRun and markRunning, evaluates the check synchronously
 * through WifiUtils and then calls finish(). buildResult pairs a per-action status text for states
 * 1 to 4 with that flag. Only the Wi-Fi encryption check has a follow-up: after finish() it
 * records the current BSSID and SSID, clears the cached count for that BSSID and cancels
 * notification 3 on a background thread.
 */
package com.valtazo.security.master.booster.scan;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.appcache.PackageCacheManager;
import com.valtazo.security.master.booster.cache.NotificationPoster;
import com.valtazo.security.master.booster.data.RecordStore;
import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.WifiUtils;

public class NetworkCheckTask extends TaskBase {
    /**
     * Starts true, so an action that run() does not handle, or a result built before run(),
     * reports safe.
     */
    private boolean safe;

    public NetworkCheckTask(TaskBase.Action type, TaskBase.Listener listener) {
        super(listener);
        this.safe = true;
        this.action = type;
        // Every network check gets the same duration of 800; ScanTaskGroup divides its progress
        // bar by the durations of its sub-tasks.
        duration = 800;
    }

    @Override
    public void run() {
        beforeRun();
        markRunning();
        switch (action) {
            case ACTION_WIFI_ENCRYPT:
                int securityType = WifiUtils.getSecurityType();
                // Security types 0 and -1 both count as unsafe; any other value from
                // getSecurityType counts as encrypted.
                safe = securityType != 0 && securityType != -1;
                break;
            case ACTION_DNS_SAFE:
                safe = WifiUtils.isWifiSupported();
                break;
            case ACTION_ARP_SAFE:
                safe = !WifiUtils.isWifiLocked();
                break;
            case ACTION_SSL_SAFE:
                safe = !WifiUtils.isCaptivePortal();
                break;
        }

        // finish() is called before the Wi-Fi bookkeeping is queued, so completion does not wait
        // on the record store or the notification work.
        finish();

        if (Action.ACTION_WIFI_ENCRYPT == action) {
            // The bookkeeping does not read safe, so the network is recorded and its notification
            // cancelled whether or not it is encrypted.
            ThreadUtils.execute(new Runnable() {

                @Override
                public void run() {
                    String bssid = WifiUtils.getBssid();
                    String ssid = WifiUtils.getSsid();

                    RecordStore.getInstance().saveRecordAsync(bssid, ssid);
                    PackageCacheManager.getInstance().clearBssidCount(bssid);
                    NotificationPoster.getInstance().cancelNotification(3);
                }

            });
        }
    }

    @Override
    protected TaskResult buildResult() {
        TaskResult itemInfo = new TaskResult();

        switch (action) {
            case ACTION_WIFI_ENCRYPT:
                // States 1 and 2 share the running text and states 3 and 4 the completed text; any
                // other state leaves statusText unset.
                if (1 == state) {
                    itemInfo.statusText = ResourceHelper
                            .getString(R.string.wifi_scan_running);
                } else if (2 == state) {
                    itemInfo.statusText = ResourceHelper
                            .getString(R.string.wifi_scan_running);
                } else if (3 == state || 4 == state) {
                    itemInfo.statusText = ResourceHelper
                            .getString(R.string.wifi_scan_completed);
                }
                break;
            case ACTION_DNS_SAFE:
                if (1 == state) {
                    itemInfo.statusText = ResourceHelper
                            .getString(R.string.dns_scan_running);
                } else if (2 == state) {
                    itemInfo.statusText = ResourceHelper
                            .getString(R.string.dns_scan_running);
                } else if (3 == state || 4 == state) {
                    itemInfo.statusText = ResourceHelper
                            .getString(R.string.dns_scan_completed);
                }
                break;
            case ACTION_ARP_SAFE:
                if (1 == state) {
                    itemInfo.statusText = ResourceHelper
                            .getString(R.string.arp_scan_running);
                } else if (2 == state) {
                    itemInfo.statusText = ResourceHelper
                            .getString(R.string.arp_scan_running);
                } else if (3 == state || 4 == state) {
                    itemInfo.statusText = ResourceHelper
                            .getString(R.string.arp_scan_completed);
                }
                break;
            case ACTION_SSL_SAFE:
                if (1 == state) {
                    itemInfo.statusText = ResourceHelper
                            .getString(R.string.ssl_scan_running);
                } else if (2 == state) {
                    itemInfo.statusText = ResourceHelper
                            .getString(R.string.ssl_scan_running);
                } else if (3 == state || 4 == state) {
                    itemInfo.statusText = ResourceHelper
                            .getString(R.string.ssl_scan_completed);
                }

                break;
        }
        // safe is attached for every action and state, so a result built before the check finishes
        // carries the initial true.
        itemInfo.safe = safe;

        return itemInfo;
    }
}
