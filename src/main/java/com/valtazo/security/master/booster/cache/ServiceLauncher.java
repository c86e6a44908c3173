/*
 * Checks whether KeepAliveService (id 1) or StatusNotificationService (id 2) is running in the
 * app's own process, and starts it with optional string extras when it is not. ensureAllRunning
 * walks every registered id in restart mode. Service 2 starts only when a preference flag and a
 * server boolean both allow it, and it uses foreground start on Oreo and later.
 */
package com.valtazo.security.master.booster.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.valtazo.security.master.booster.accessibility.StatusNotificationService;
import com.valtazo.security.master.booster.accessibility.KeepAliveService;
import com.valtazo.security.master.booster.util.DeviceUtils;

import java.util.List;
import java.util.Map;

public class ServiceLauncher {
    /**
     * Maps each service id to its class name, which is matched against the running-service list.
     */
    private static SparseArray<String> serviceNames;

    public static void ensureAllRunning(final Context context) {
        for (int i = 0; i < ServiceLauncher.serviceNames.size(); ++i) {
            ensureServiceRunning(context, ServiceLauncher.serviceNames.keyAt(i), null);
        }
    }

    public static boolean ensureServiceRunning(final Context context, final int serviceId, final Map<String, String> extras) {
        return checkAndStartService(context, serviceId, extras, true);
    }

    /**
     * Returns whether the service was already running, not whether a start succeeded, so a skipped
     * or failed start still returns false; any exception from the query also returns false. With
     * restart false the method only checks.
     */
    public static boolean checkAndStartService(final Context context, final int serviceId, final Map<String, String> extras, final boolean restart) {
        boolean running = false;
        try {
            final ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            // An unknown id maps to "", which matches no class, so it reports not running; the
            // switch below then builds no intent, and nothing starts.
            final String serviceClassName = ServiceLauncher.serviceNames.get(serviceId, "");
            if (services != null) {
                for (final ActivityManager.RunningServiceInfo info : services) {
                    // Only services in the process named exactly like the package count; a service
                    // of this app running in a differently named process is not seen.
                    if (info.process.equals(context.getPackageName())) {
                        if (info.service.getClassName().equals(serviceClassName)) {
                            running = true;
                            break;
                        }
                        continue;
                    }
                }
            }
            if (!running && restart) {
                Intent intent = null;
                switch (serviceId) {
                    case 1: {
                        intent = new Intent(context, KeepAliveService.class);
                        break;
                    }
                    case 2: {
                        intent = new Intent(context, StatusNotificationService.class);
                        break;
                    }
                }
                if (intent != null) {
                    if (extras != null) {
                        for (final Map.Entry<String, String> entry : extras.entrySet()) {
                            intent.putExtra(entry.getKey(), entry.getValue());
                        }
                    }
                    switch (serviceId) {
                        case 1: {
                            try {
                                // Start failures are swallowed, and the return value stays false.
                                context.startService(intent);
                                break;
                            }
                            catch (Exception ex) {
                                break;
                            }
                        }
                        case 2: {
                            try {
                                // The preference defaults to true, so only the server boolean
                                // decides until that preference is set false.
                                if (PrefsStore.getBoolean("ggjhj_ggGs", true) && ServerConfigCache.getInstance().getValue("", Boolean.class)) {
                                    if (DeviceUtils.isOreoOrLater()) {
                                        // From Oreo on, background starts must use
                                        // startForegroundService, and the started service then has
                                        // to call startForeground promptly.
                                        context.startForegroundService(intent);
                                    }
                                    else {
                                        context.startService(intent);
                                    }
                                    break;
                                }
                                break;
                            }
                            catch (Exception ex2) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            return false;
        }
        return running;
    }

    static {
        ServiceLauncher.serviceNames = new SparseArray<String>() {
            {
                this.put(1, KeepAliveService.class.getName());
                this.put(2, StatusNotificationService.class.getName());
            }
        };
    }
}
