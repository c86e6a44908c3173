/*
 * Runtime permission handling for screens. requestPermissions reports a grant at once or starts
 * the system prompt. The screen must pass the prompt's answer to onRequestPermissionsResult with
 * the same callback, which sorts it into granted, denied, or denied for good. Overlay permission
 * is checked on its own path, since it is granted through a settings screen rather than the
 * prompt.
 */
package com.valtazo.security.master.booster.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.valtazo.security.master.booster.y.EncryptedStrings;

/**
 * Runtime permissions: checks, the request, and the result handed to the screen's callback.
 */
public class PermissionHelper {
    /**
     * Read and write external storage, checked and requested together.
     */
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface PermissionCallback {
        void onGranted(int requestCode);

        void onDenied(int requestCode);

        /** The permission was denied for good; the retry callback opens the app's settings page. */
        void showRationale(int requestCode, RetryCallback callback);
    }

    public interface RetryCallback {
        void onRetry(int requestCode);
    }

    public static boolean hasOverlayPermission() {
        // Before Android M overlays need no runtime grant, so the permission counts as held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(ApplicationEx.getInstance());
    }

    public static boolean lacksOverlayPermission() {
        return !hasOverlayPermission();
    }

    public static boolean hasStoragePermission() {
        return hasPermissions(ApplicationEx.getInstance(), storagePermissions);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // All permissions must be granted; an empty array passes.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Reports a grant at once when all are held, otherwise asks the user. */
    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback, int requestCode) {
        if (hasPermissions(activity, permissions)) {
            callback.onGranted(requestCode);
        } else {
            // The callback is not called on this path; the answer reaches the activity's
            // onRequestPermissionsResult, which must forward it here.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * All granted: onGranted. Denied while the system would still ask again: onDenied. Denied for
     * good: showRationale, whose retry opens the app's settings page for a result under the same
     * request code.
     */
    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionCallback callback) {
        // An empty result, as after a cancelled prompt, is not a grant.
        boolean granted = grantResults.length > 0;
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // Rationale true means the system will still show the prompt, so a later request
                // can succeed; false after a denial means the user chose never to be asked again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    askAgain = true;
                }
            }
        }
        if (granted) {
            callback.onGranted(requestCode);
        } else if (askAgain || grantResults.length == 0) {
            callback.onDenied(requestCode);
        } else {
            // E.g. a permission denied with never ask again reaches showRationale, and the retry
            // leads to the settings page.
            callback.showRationale(requestCode, new RetryCallback() {
                @Override
                public void onRetry(int code) {
                    // Builds a details-settings intent for this app's package, using the URI
                    // scheme held in EncryptedStrings.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts(EncryptedStrings.settingsUriScheme, activity.getPackageName(), null));
                    // Started for a result under the code passed to onRetry, so the screen can
                    // re-check on return.
                    IntentUtils.startActivitySafely(activity, intent, code);
                }
            });
        }
    }
}
