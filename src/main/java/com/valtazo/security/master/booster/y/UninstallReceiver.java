/*
 * Keeps the InstalledApps cache in step with package broadcasts and reposts each one as an
 * EventBus event. The replaced, removed and added actions are tested independently, and each takes
 * the package name from the part of the intent data after the colon.
 */
package com.valtazo.security.master.booster.y;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.valtazo.security.master.booster.cache.InstalledApps;
import com.valtazo.security.master.booster.data.PackageReplacedEvent;
import com.valtazo.security.master.booster.data.PackageAddedEvent;
import com.valtazo.security.master.booster.data.PackageRemovedEvent;

import org.greenrobot.eventbus.EventBus;

public class UninstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (EncryptedStrings.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            // Package broadcast data looks like "package:com.example.app", so index 1 after
            // splitting on ':' is the package name.
            String pkg = intent.getDataString().split(":")[1];
            postPackageInfo(pkg, context);
        }

        if (EncryptedStrings.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            String pkg = intent.getDataString().split(":")[1];
            // When the extra under encryptedString84 is true the cache is left unchanged, but the
            // event is still posted carrying that flag.
            if (!intent.getBooleanExtra(EncryptedStrings.encryptedString84, false)) {
                InstalledApps.getInstance().removePackage(pkg);
            }
            PackageRemovedEvent name = new PackageRemovedEvent(pkg, intent.getBooleanExtra(EncryptedStrings.encryptedString84, false));
            EventBus.getDefault().post(name);
        }

        if (EncryptedStrings.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            String pkg = intent.getDataString().split(":")[1];
            // Same rule as for removal: the cache changes only when the flag is false, and the
            // flag is copied into record.enabled either way.
            if (!intent.getBooleanExtra(EncryptedStrings.encryptedString84, false)) {
                InstalledApps.getInstance().addPackage(context, pkg);
            }
            PackageAddedEvent record = new PackageAddedEvent();
            record.name = pkg;
            record.enabled = intent.getBooleanExtra(EncryptedStrings.encryptedString84, false);
            EventBus.getDefault().post(record);
        }
    }

    private void postPackageInfo(String pkg, Context context) {
        PackageReplacedEvent detailRecord = new PackageReplacedEvent();
        detailRecord.name = pkg;
        PackageInfo packageInfo = InstalledApps.getInstance().replacePackage(detailRecord.name, context);
        // If replacePackage returns null, the event carries "-1" as the version name and -1 as the
        // version code.
        detailRecord.value = packageInfo != null ? packageInfo.versionName : "-1";
        detailRecord.count = packageInfo != null ? packageInfo.versionCode : -1;

        EventBus.getDefault().post(detailRecord);
    }
}
