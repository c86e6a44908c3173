package com.valtazo.security.master.booster.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.valtazo.security.master.booster.y.EncryptedStrings;

import java.lang.reflect.Method;

public class SystemWindowUtils {
    public static int getOverlayWindowType() {
        int overlayType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            overlayType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            overlayType = Settings.canDrawOverlays(ApplicationEx.getInstance()) ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : overlayType;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : overlayType;
    }

    /** Invokes a no-argument method on a system service by reflection, trying a fallback method name. */
    public static void invokeSystemServiceMethod(Context context) {
        try {
            final String primaryMethodName = EncryptedStrings.encryptedString37;
            final String fallbackMethodName = EncryptedStrings.encryptedString122;
            final String serviceClassName = EncryptedStrings.encryptedString201;
            Object service = context.getSystemService(EncryptedStrings.encryptedString54);
            Class<?> serviceClass = Class.forName(serviceClassName);
            Method method;
            try {
                method = serviceClass.getMethod(primaryMethodName);
            } catch (NoSuchMethodException e) {
                method = serviceClass.getMethod(fallbackMethodName);
            }
            method.invoke(service);
        } catch (Exception e) {
        }
    }


}
