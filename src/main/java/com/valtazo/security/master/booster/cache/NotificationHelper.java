/*
 * Lazily created singleton that holds the system NotificationManager, fetched from the application
 * context when the instance is built. It cancels notifications by id and discards any exception so
 * callers need no error handling.
 */
package com.valtazo.security.master.booster.cache;

import android.app.NotificationManager;
import android.content.Context;

import com.valtazo.security.master.booster.util.ApplicationEx;

public class NotificationHelper {

    private static NotificationHelper instance = null;
    public NotificationManager notificationManager =
            (NotificationManager) ApplicationEx.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    private NotificationHelper() {
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void cancelNotification(int id) {
        try {
            notificationManager.cancel(id);
        } catch (Exception e) {
        }
    }
}
