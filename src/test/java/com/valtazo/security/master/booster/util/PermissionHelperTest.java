/*
 * Drives PermissionHelper with a Robolectric activity and one callback. The callback appends
 * "granted:", "denied:" or "rationale:" and the request code to calls, so each test checks which
 * callbacks ran, and in what order, as a single string. showRationale also keeps the RetryCallback
 * it is given in retry. Requests use code 209, except one result fed in directly with code 6.
 */
package com.valtazo.security.master.booster.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionHelperTest {
    /**
     * PERMS and DENIED are parallel arrays, one permission and its denied result, in the shape
     * onRequestPermissionsResult takes.
     */
    private static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    private Activity activity;
    private final StringBuilder calls = new StringBuilder();
    private PermissionHelper.RetryCallback retry;

    private final PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted(int requestCode) {
            calls.append("granted:").append(requestCode).append(' ');
        }

        @Override
        public void onDenied(int requestCode) {
            calls.append("denied:").append(requestCode).append(' ');
        }

        @Override
        public void showRationale(int requestCode, PermissionHelper.RetryCallback callback) {
            calls.append("rationale:").append(requestCode).append(' ');
            retry = callback;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void missingPermissionIsAskedAndHeldOneIsGrantedAtOnce() {
        // The permission is not held, so a system request goes out with code 209 and no callback
        // runs yet.
        PermissionHelper.requestPermissions(activity, PERMS, callback, 209);
        assertEquals(209, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("", calls.toString());

        // Once the permission is held, asking again reports granted at once through the callback.
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        PermissionHelper.requestPermissions(activity, PERMS, callback, 209);
        assertEquals("granted:209 ", calls.toString());
    }

    @Test
    public void grantedResultReportsGranted() {
        PermissionHelper.onRequestPermissionsResult(activity, 6, PERMS, new int[]{PackageManager.PERMISSION_GRANTED}, callback);
        assertEquals("granted:6 ", calls.toString());
    }

    @Test
    public void denialReportsDeniedWhileAskableAndRationaleWhenDeniedForGood() {
        // With the rationale flag true, a denial reports only denied.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[0], true);
        PermissionHelper.onRequestPermissionsResult(activity, 209, PERMS, DENIED, callback);
        assertEquals("denied:209 ", calls.toString());

        // With the flag false, the same denial reports denied and then the rationale, which hands
        // over a retry callback.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[0], false);
        PermissionHelper.onRequestPermissionsResult(activity, 209, PERMS, DENIED, callback);
        assertEquals("denied:209 rationale:209 ", calls.toString());
        assertNotNull(retry);
    }
}
