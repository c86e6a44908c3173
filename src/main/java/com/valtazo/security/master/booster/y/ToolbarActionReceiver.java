/*
 * Handles toolbar broadcasts by reading an integer button id from the intent and starting the
 * matching screen. Buttons 1 to 3 first call SystemWindowUtils.invokeSystemServiceMethod, and
 * buttons 2 and 3 also post a DeactivateEvent when SplashActivity is active. Button 1 goes through
 * launchActivity, which chooses between a scan screen and a clean list depending on whether
 * RecordRepository holds records. Buttons 1 to 3 pass an open-main flag read from
 * ServerConfigCache, while button 4 either opens a package string or starts the main screen.
 */
package com.valtazo.security.master.booster.y;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtazo.security.master.booster.a.CleanListActivity;
import com.valtazo.security.master.booster.a.MireRiaActivity;
import com.valtazo.security.master.booster.a.NewMainActivity;
import com.valtazo.security.master.booster.a.ScanProgressActivity;
import com.valtazo.security.master.booster.a.SplashActivity;
import com.valtazo.security.master.booster.activity.BoostAnimationActivity;
import com.valtazo.security.master.booster.appcache.RecordRepository;
import com.valtazo.security.master.booster.cache.NotificationPoster;
import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.data.DeactivateEvent;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.AppHelper;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.StringUtil;
import com.valtazo.security.master.booster.util.SystemWindowUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ToolbarActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(EncryptedStrings.ACTION_TOOLBAR)) {
            // A missing button extra defaults to 0, which matches no case, so the broadcast is
            // then ignored.
            switch (intent.getIntExtra(EncryptedStrings.EXTRA_TOOLBAR_BUTTON, 0)) {
                case 1:
                    SystemWindowUtils.invokeSystemServiceMethod(context);
                    launchActivity(EncryptedStrings.encryptedString63);
                    break;
                case 2:
                    SystemWindowUtils.invokeSystemServiceMethod(context);
                    if (SplashActivity.isActive) {
                        EventBus.getDefault().post(new DeactivateEvent());
                    }
                    context.startActivity(IntentUtils.createIntent(context, MireRiaActivity.class).putExtra(EncryptedStrings.EXTRA_OPEN_MAIN, ServerConfigCache.getValue("", Boolean.class)));
                    break;
                case 3:
                    SystemWindowUtils.invokeSystemServiceMethod(context);
                    if (SplashActivity.isActive) {
                        EventBus.getDefault().post(new DeactivateEvent());
                    }
                    // The integer extra of the incoming broadcast is copied onto the new intent
                    // under the same key, as 0 when it is absent.
                    context.startActivity(IntentUtils.createIntent(context, BoostAnimationActivity.class)
                            .putExtra(EncryptedStrings.EXTRA_OPEN_MAIN, ServerConfigCache.getValue("", Boolean.class))
                            .putExtra(EncryptedStrings.encryptedString183, intent.getIntExtra(EncryptedStrings.encryptedString183, 0)));
                    break;
                case 4:
                    // When ServerConfigCache reports a valid server parameter, button 4 does
                    // nothing at all.
                    if (ServerConfigCache.getInstance().hasValidServerParam()) {
                        return;
                    }
                    // The KEY_PACKAGE string is passed to AppHelper.openUrl only if KEY_ENABLED is
                    // true and the string is non-empty; otherwise the main screen starts from the
                    // application context, which needs FLAG_ACTIVITY_NEW_TASK because it is not an
                    // activity.
                    if (intent.getBooleanExtra(NotificationPoster.KEY_ENABLED, false) && !StringUtil.isNullOrEmpty(intent.getStringExtra(NotificationPoster.KEY_PACKAGE))) {
                        AppHelper.openUrl(intent.getStringExtra(NotificationPoster.KEY_PACKAGE));
                    }else{
                        Intent launchIntent = new Intent(ApplicationEx.getInstance(), NewMainActivity.class);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationEx.getInstance().startActivity(launchIntent);
                    }
                    break;
            }
        }
    }

    public void launchActivity(final String id) {
        // The records are copied into a new ArrayList, which is also what lets the list be cast to
        // Serializable for the intent extra.
        final List cleanItems = new ArrayList<>();
        cleanItems.addAll(RecordRepository.getAllRecords());
        // With no records the scan screen opens with scan source 16; with one or more records the
        // clean list opens and receives the records directly.
        if (cleanItems.size() == 0) {
            final Intent intent =  IntentUtils.createIntentWithExtra(ApplicationEx.getInstance(), ScanProgressActivity.class, id)
                    .putExtra(EncryptedStrings.EXTRA_SCAN_SOURCE, 16);
            intent.putExtra(EncryptedStrings.EXTRA_OPEN_MAIN, ServerConfigCache.getValue("", Boolean.class));
            // Both branches hand the launch to ThreadUtils.postOnMainDelayed with a 200 delay
            // rather than starting the activity inside onReceive, and both start it from the
            // application context.
            ThreadUtils.postOnMainDelayed(200, new Runnable() {
                @Override
                public void run() {
                    ApplicationEx.getInstance().startActivity(intent);
                }
            });

        } else {
            final Intent intent =  IntentUtils.createIntentWithExtra(ApplicationEx.getInstance(), CleanListActivity.class, id)
                    .putExtra(EncryptedStrings.encryptedString135, (Serializable) cleanItems)
                    .putExtra(EncryptedStrings.encryptedString13, EncryptedStrings.encryptedString150)
                    .putExtra(EncryptedStrings.EXTRA_OPEN_MAIN, ServerConfigCache.getValue("", Boolean.class));
            ThreadUtils.postOnMainDelayed(200, new Runnable() {
                @Override
                public void run() {
                    ApplicationEx.getInstance().startActivity(intent);
                }
            });
        }
    }
}
