/*
 * Checks and requests the usage-stats app-op permission and shows an overlay dialog that prompts
 * the user to grant it. hasUsageAccess treats a device with no usage-access settings screen as
 * already granted. requestUsageAccess opens that screen for a result with request code 4096, and
 * requestUsageAccessWithTip also queues the prompt dialog after one second. The dialog lives in a
 * static field so that a new one is not created while one is showing.
 */
package com.valtazo.security.master.booster.cache;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.widget.Toast;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.y.AnimatedAlertDialog;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.LocaleManager;
import com.valtazo.security.master.booster.util.SystemWindowUtils;
import com.valtazo.security.master.booster.util.ToastUtils;

import java.util.List;

public class UsageAccessHelper
{
    /**
     * Checked both before posting and again on the main thread, so two queued posts still produce
     * only one visible dialog.
     */
    private static AnimatedAlertDialog permissionDialog;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean hasUsageAccess(final Context context, final boolean back) {
        if (canOpenUsageSettings(context)) {
            try {
                final PackageManager packageManager = context.getPackageManager();
                final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                final AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService("appops");
                final int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName);
                return mode == AppOpsManager.MODE_ALLOWED;
            }
            catch (Exception ignored) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the query throws, so hasUsageAccess still reads the actual op mode instead
     * of assuming access.
     */
    public static boolean canOpenUsageSettings(final Context context) {
        try {
            final Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            final PackageManager packageManager = context.getPackageManager();
            final List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return infos != null && infos.size() > 0;
        }
        catch (Exception ignored) {
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean requestUsageAccess(final Activity activity) {
        if (!hasUsageAccess(activity, true)) {
            try {
                activity.startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 4096);
                return true;
            }
            catch (Exception e) {
                ToastUtils.showResToast(R.string.bx, Toast.LENGTH_LONG);
                return false;
            }
        }
        return true;
    }

    public static boolean isUsageAccessGranted() {
        // Before Lollipop, access is assumed without any check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || hasUsageAccess(ApplicationEx.getInstance(), true);
    }

    /**
     * Returns false whenever access is missing, even after opening settings. The dialog gets null
     * as its location and the caller's location as its sub-location.
     */
    public static boolean requestUsageAccessWithTip(final Activity activity, final String location) {
        if (!hasUsageAccess(ApplicationEx.getInstance(), true)) {
            requestUsageAccess(activity);
            showPermissionDialog(true, null, location);
            return false;
        }
        return true;
    }

    public static void showPermissionDialog(final boolean fromScan, final String location, final String subLocation) {
        showPermissionDialogDelayed(fromScan, 1000L, location, subLocation);
    }

    /**
     * Builds the dialog on the application context with the overlay window type from
     * SystemWindowUtils, so it can appear over the settings screen. If creation or show throws,
     * the field is cleared, and the next call tries again.
     */
    public static void showPermissionDialogDelayed(final boolean fromScan, final long delay, final String location, final String subLocation) {
        try {
            if (UsageAccessHelper.permissionDialog == null || !UsageAccessHelper.permissionDialog.isShowing()) {
                ThreadUtils.postOnMainDelayed(delay, new Runnable()
                {
                    @Override
                    public void run() {
                        if (UsageAccessHelper.permissionDialog != null && UsageAccessHelper.permissionDialog.isShowing()) {
                            return;
                        }
                        try {
                            // Applies the app's locale to the application context first so the
                            // dialog's strings match the chosen language.
                            LocaleManager.applyLocale(ApplicationEx.getInstance());
                            UsageAccessHelper.permissionDialog = new AnimatedAlertDialog(ApplicationEx.getInstance(), location, subLocation, fromScan);
                            UsageAccessHelper.permissionDialog.getWindow().setType(SystemWindowUtils.getOverlayWindowType());
                            UsageAccessHelper.permissionDialog.setCanceledOnTouchOutside(false);
                            UsageAccessHelper.permissionDialog.show();
                        }
                        catch (Exception e) {
                            UsageAccessHelper.permissionDialog = null;
                        }
                    }
                });
            }
        }
        catch (Exception e) {
            UsageAccessHelper.permissionDialog = null;
        }
    }

    /**
     * Reads the op name from EncryptedStrings and checks the mode without first checking for a
     * settings screen. Unlike hasUsageAccess, an exception here counts as denied.
     */
    public static boolean isUsageAccessDenied(final Context context) {
        final String op = EncryptedStrings.appOpName;
        try {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            final AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService("appops");
            final int mode = appOpsManager.checkOpNoThrow(op, applicationInfo.uid, applicationInfo.packageName);
            return mode != AppOpsManager.MODE_ALLOWED;
        }
        catch (Exception ignored) {
            return true;
        }
    }
}
