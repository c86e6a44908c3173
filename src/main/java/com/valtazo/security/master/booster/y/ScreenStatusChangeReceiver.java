/*
 * Turns three broadcast actions into three distinct EventBus events, so subscribers learn of them
 * without registering receivers themselves. The action is compared against each constant in turn,
 * and any other action is ignored.
 */
package com.valtazo.security.master.booster.y;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtazo.security.master.booster.data.SecondScreenActionEvent;
import com.valtazo.security.master.booster.data.FirstScreenActionEvent;
import com.valtazo.security.master.booster.data.ThirdScreenActionEvent;

import org.greenrobot.eventbus.EventBus;

public class ScreenStatusChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constants sit on the left of equals, so a broadcast without an action matches
        // nothing instead of throwing.
        String action = intent.getAction();

        if (EncryptedStrings.encryptedString184.equals(action)) {
            EventBus.getDefault().post(new FirstScreenActionEvent());

        } else if (EncryptedStrings.encryptedString185.equals(action)) {
            EventBus.getDefault().post(new SecondScreenActionEvent());

        } else if (EncryptedStrings.encryptedString186.equals(action)) {
            EventBus.getDefault().post(new ThirdScreenActionEvent());

        }
    }
}
