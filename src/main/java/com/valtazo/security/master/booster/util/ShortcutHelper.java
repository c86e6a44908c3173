/*
 * Creates home-screen shortcuts in two ways: a pinned-shortcut request through ShortcutManager on
 * Android O and later, and a broadcast of the intent built by createShortcutIntent. createShortcut
 * picks one of two label, target and icon sets by id, and aims the shortcut either at an activity
 * class or at an action string depending on the device model. A preference flag records whether a
 * shortcut was made; nothing here sets it on its own, so callers pair isShortcutCreated with
 * markShortcutCreated.
 */
package com.valtazo.security.master.booster.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.a.FirstLaunchSplashActivity;
import com.valtazo.security.master.booster.a.GameShortCutActivity;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.y.EncryptedStrings;

public class ShortcutHelper {

    /**
     * Checks whether shortcut is created previously
     *
     * @return true, if shortcut was created, otherwise false
     */
    public static boolean isShortcutCreated() {
        // Shares the key "hhHH_fdHj" with markShortcutCreated and reads false until that method
        // has run.
        return PrefsStore.getBoolean("hhHH_fdHj", false);
    }

    /**
     * Call this method to mark the fact, that shortcut was created
     */
    public static void markShortcutCreated() {
        PrefsStore.putBoolean("hhHH_fdHj", true);
    }

    // android version 8.0 - API26 and above support pinned shortcuts.
    public static void requestPinnedShortcut(Context context, Class activityClass,
                                             int resourceIcon, String title, String uniqueID) {
        // Below Android O, or when the launcher does not support pin requests, nothing happens;
        // exceptions are swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                    // The shortcut opens activityClass with the action held in encryptedString17,
                    // and uniqueID becomes the shortcut's id.
                    Intent shortcutIntent = new Intent(context, activityClass);
                    shortcutIntent.setAction(EncryptedStrings.encryptedString17);
                    ShortcutInfo pinShortcutInfo =
                            new ShortcutInfo.Builder(context, uniqueID)
                                    .setIcon(Icon.createWithResource(context, resourceIcon))
                                    .setShortLabel(title)
                                    .setIntent(shortcutIntent)
                                    .build();

                    // requestPinShortcut hands this sender to the system, which fires a broadcast
                    // at the BroadcastReceiver class once the pin is accepted.
                    PendingIntent pinnedShortcutCallbackIntent =
                            PendingIntent.getBroadcast(context, 0,
                                    new Intent(context, BroadcastReceiver.class),
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    shortcutManager.requestPinShortcut(pinShortcutInfo,
                            pinnedShortcutCallbackIntent.getIntentSender());
                }
            } catch (Exception ex) {
            }
        }

    }


    /**
     * Ids 1 and 2 each select a label, target and icon; any other id sends nothing. On models
     * other than the one named in encryptedString18 the shortcut targets an activity class by
     * name; on that model it targets an action string.
     */
    public static void createShortcut(int shortCutId) {
        if (!Build.MODEL.equals(EncryptedStrings.encryptedString18)) {

            switch (shortCutId) {
                case 1:
                    sendShortcutBroadcastToClass(
                            ResourceHelper.getString(R.string.bu), FirstLaunchSplashActivity.class.getName(), R.drawable.ev);
                    break;
                case 2:
                    sendShortcutBroadcastToClass(
                            ResourceHelper.getString(R.string.m5), GameShortCutActivity.class.getName(), R.drawable.hz);
                    break;
            }

        } else {

            switch (shortCutId) {
                case 1:
                    sendShortcutBroadcast(
                            ResourceHelper.getString(R.string.bu), EncryptedStrings.encryptedString47, R.drawable.ev);
                    break;
                case 2:
                    sendShortcutBroadcast(
                            ResourceHelper.getString(R.string.m5), EncryptedStrings.encryptedString151, R.drawable.hz);
                    break;
            }

        }
    }

    public static void sendShortcutBroadcast(String name, String intentAction, int iconRes) {
        Intent launchIntent = new Intent(intentAction);
        // setFlags replaces any earlier flags, so it must come before addFlags or NEW_TASK would
        // be lost.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent shortcut = createShortcutIntent(ApplicationEx.getInstance(), launchIntent, iconRes, name);
        ApplicationEx.getInstance().sendBroadcast(shortcut);
    }

    /**
     * Targets the named class inside this application with the action held in encryptedString187;
     * unlike sendShortcutBroadcast it does not add FLAG_ACTIVITY_NEW_TASK.
     */
    public static void sendShortcutBroadcastToClass(String name, String className, int iconRes) {
        Intent launchIntent = new Intent(EncryptedStrings.encryptedString187);
        launchIntent.setClassName(ApplicationEx.getInstance(), className);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Intent shortcut = createShortcutIntent(ApplicationEx.getInstance(), launchIntent, iconRes, name);
        ApplicationEx.getInstance().sendBroadcast(shortcut);
    }

    public static Intent createShortcutIntent(Context context, Intent targetIntent, int iconRes,
                                              String name) {
        // Wraps targetIntent with the icon resource, the name and a false boolean stored under the
        // key in encryptedString133; the action is set in the constructor and again by setAction,
        // with the same value.
        Intent shortcut = new Intent(EncryptedStrings.SHORTCUT_ACTION);
        shortcut.putExtra(EncryptedStrings.EXTRA_SHORTCUT_ICON, Intent.ShortcutIconResource.fromContext(context, iconRes));
        shortcut.putExtra(EncryptedStrings.EXTRA_SHORTCUT_INTENT, targetIntent);
        shortcut.putExtra(EncryptedStrings.encryptedString133, false);
        shortcut.putExtra(EncryptedStrings.EXTRA_SHORTCUT_NAME, name);
        shortcut.setAction(EncryptedStrings.SHORTCUT_ACTION);
        return shortcut;
    }

}
