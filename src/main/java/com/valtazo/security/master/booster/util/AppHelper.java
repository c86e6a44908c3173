/*
 * Static helpers over ActivityManager and the application context: process look-ups by name,
 * per-process memory, and intents that leave the app for a browser or a share sheet. Both process
 * checks use one list fetch that yields null when the service is missing, and both treat that as
 * not running. Intents start from the application context, so they add FLAG_ACTIVITY_NEW_TASK, and
 * start failures such as no matching app are swallowed.
 */
package com.valtazo.security.master.booster.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Debug;

import com.valtazo.security.master.booster.data.ServiceCheckEvent;
import com.valtazo.security.master.booster.scan.AnalyticsLogger;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Process checks, process memory and the outward intents (web page, sharing).
 */
public class AppHelper {

    /** True when a process of that name is running. */
    public static boolean isProcessRunning(Context context, String processName) {
        List<ActivityManager.RunningAppProcessInfo> processes = getProcesses(context);
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Exact, case-sensitive match on the process name; the first match ends the
                // search.
                if (info.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when the calling process is the one of that name. */
    public static boolean isOwnProcessRunning(Context context, String processName) {
        List<ActivityManager.RunningAppProcessInfo> processes = getProcesses(context);
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only the entry with this process's pid matters; if it is missing from the list
                // the result is false.
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName.equals(processName);
                }
            }
        }
        return false;
    }

    /** Proportional set size of the process in bytes, 0 when it cannot be read. */
    public static long getProcessPss(Context context, int pid) {
        try {
            // A missing service makes the next line throw, which ends in the catch and returns 0.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // One pid goes in, so only the first entry is read.
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
            if (infos != null && infos.length > 0 && infos[0] != null) {
                // getTotalPss is in kilobytes, hence the factor; e.g. 2048 KB gives 2,097,152
                // bytes.
                return infos[0].getTotalPss() * 1024L;
            }
        } catch (Exception ignored) {
        }
        return 0L;
    }

    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the application context has no task of its own to start an activity
            // in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationEx.getInstance().startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static void shareText(String text) {
        try {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            // A null title leaves the chooser with the system's default heading.
            Intent chooser = Intent.createChooser(send, null);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationEx.getInstance().startActivity(chooser);
        } catch (Exception ignored) {
        }
    }

    /** Logs the given tags as analytics events, then asks the application to re-check its services. */
    public static void runPeriodicCheck(String... tags) {
        for (String tag : tags) {
            AnalyticsLogger.logEvent(tag);
        }
        // Posted on the default EventBus after all tags are logged; the re-check is done by
        // whatever subscribes to ServiceCheckEvent.
        EventBus.getDefault().post(new ServiceCheckEvent());
    }

    private static List<ActivityManager.RunningAppProcessInfo> getProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Null when the service is missing, which both callers treat as no processes.
        return am == null ? null : am.getRunningAppProcesses();
    }
}
