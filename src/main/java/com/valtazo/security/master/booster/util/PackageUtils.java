package com.valtazo.security.master.booster.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.cache.InstalledApps;
import com.valtazo.security.master.booster.y.EncryptedStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageUtils {

    public static boolean isInstalled(String packageName) {
        boolean installed = false;
        try {
            installed = ApplicationEx.getInstance().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }
        return installed;
    }

    public static String getAppLabel(String packageName) {
        return getAppLabelWithFallback(packageName, true);
    }

    public static String getAppLabelWithFallback(String packageName, boolean hasFallbackForEmpty) {
        String label = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager packageManager = ApplicationEx.getInstance().getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                if (appInfo != null) {
                    label = appInfo.loadLabel(packageManager).toString();
                }
            } catch (Exception e) {
                if (hasFallbackForEmpty) {
                    label = ResourceHelper.getString(R.string.c2);
                }
            }
        }
        return label;
    }

    /** True unless the package is found and not in the stopped state. */
    private static boolean isStopped(String pkgName) {
        boolean stopped = true;
        try {
            ApplicationInfo appInfo = ApplicationEx.getInstance().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_STOPPED) <= 0) {
                stopped = false;
            }
        } catch (Exception e) {
        } catch (Throwable t) {
        }
        return stopped;
    }

    public static String getVersionName(Context context, String pkgName) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    public static int getVersionCode(Context context, String pkgName) {
        int version = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            version = packageInfo.versionCode;
        } catch (Exception e) {
        }
        return version;
    }

    public static void openPackageUri(String pkgName) {
        try {
            Uri uri = Uri.parse(EncryptedStrings.encryptedString117 + pkgName);
            Intent uriIntent = new Intent(EncryptedStrings.openUriAction, uri);
            uriIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationEx.getInstance().startActivity(uriIntent);
        } catch (Exception e) {
        }
    }

    public static boolean isSystemPackage(String packageName) {
        boolean isSystem = false;
        try {
            PackageManager packageManager = ApplicationEx.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                isSystem = true;
            }
        } catch (Exception e) {
        }
        return isSystem;
    }

    public static boolean isPackageActive(String packageName) {
        boolean isActive = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isStopped(packageName)) {
                isActive = false;
            }
        } else {
            final List<Integer> pids = ProcessUtil.findPidsByName(packageName);
            if (pids.size() <= 0) {
                isActive = false;
            }
        }
        return isActive;
    }

    public static void openAppSettings(Activity activity, String packageName) {
        Intent intent = new Intent();
        String packageExtraKey = "";
        String appPkgName = "";
        String appDetailsClass = "";
        String appDetailsAction = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            appPkgName = packageName;
            appDetailsAction = "android.settings.APPLICATION_DETAILS_SETTINGS";
            intent.setAction(appDetailsAction);
            intent.setData(Uri.fromParts(EncryptedStrings.settingsUriScheme, appPkgName, null));
        } else {
            packageExtraKey = EncryptedStrings.encryptedString160;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
                packageExtraKey = EncryptedStrings.encryptedString145;
            }
            appPkgName = EncryptedStrings.encryptedString51;
            appDetailsClass = EncryptedStrings.encryptedString168;
            appDetailsAction = EncryptedStrings.encryptedString17;
            intent.setAction(appDetailsAction);
            intent.setClassName(appPkgName, appDetailsClass);
            intent.putExtra(packageExtraKey, packageName);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            activity.startActivityForResult(intent, 1024);
            activity.overridePendingTransition(0, 0);
        } catch (Exception ex) {
        }
    }

    public static Intent getLaunchIntent(PackageManager packageManager, String pkg) {
        Intent launchIntent = null;
        try {
            launchIntent = packageManager.getLaunchIntentForPackage(pkg);
        } catch (Throwable ignored) {
        }
        return launchIntent;
    }

    public static List<PackageInfo> getRunningPackages(Context context) {
        List<PackageInfo> targets = new ArrayList<>();
        try {
            List<PackageInfo> packages = InstalledApps.getInstance().getAllPackages();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            Map<Integer, Boolean> uids = new HashMap<>();
            for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                if (!uids.containsKey(process.uid)) {
                    uids.put(process.uid, false);
                }
            }
            for (ActivityManager.RunningServiceInfo service : runningServices) {
                if (!uids.containsKey(service.uid)) {
                    uids.put(service.uid, false);
                }
            }
            for (PackageInfo pkg : packages) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (isPackageActive(pkg.packageName)) {
                        synchronized (targets) {
                            targets.add(pkg);
                        }
                    }
                } else {
                    if (uids.containsKey(pkg.applicationInfo.uid)) {
                        synchronized (targets) {
                            targets.add(pkg);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return targets;
    }

    public static void launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }
}
