package com.valtazo.security.master.booster.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.valtazo.security.master.booster.y.EncryptedStrings;

import java.util.ArrayList;
import java.util.List;

public class IntentUtils {
    public static Intent createIntent(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EncryptedStrings.encryptedString13, "");
        if (!Activity.class.isAssignableFrom(context.getClass())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent createIntentWithExtra(Context context, Class<?> activityClass, String extra) {
        Intent intent = createIntent(context, activityClass);
        intent.putExtra(EncryptedStrings.encryptedString13, extra);
        return intent;
    }

    public static boolean startActivitySafely(Activity activity, Intent intent, int requestCode) {
        boolean success = false;
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            success = true;
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }

    public static List<ResolveInfo> queryActivities(Intent intent) {
        List<ResolveInfo> resolveInfoList = new ArrayList<>();
        try {
            resolveInfoList.addAll(ApplicationEx.getInstance().getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY));
        } catch (Exception e) {
        }
        return resolveInfoList;
    }

}
