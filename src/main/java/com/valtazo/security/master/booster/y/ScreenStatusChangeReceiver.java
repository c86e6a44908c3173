package com.valtazo.security.master.booster.y;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtazo.security.master.booster.data.PlaceholderB;
import com.valtazo.security.master.booster.data.PlaceholderC;
import com.valtazo.security.master.booster.data.PlaceholderD;

import org.greenrobot.eventbus.EventBus;

public class ScreenStatusChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (EncryptedStrings.encryptedString184.equals(action)) {
            EventBus.getDefault().post(new PlaceholderC());

        } else if (EncryptedStrings.encryptedString185.equals(action)) {
            EventBus.getDefault().post(new PlaceholderB());

        } else if (EncryptedStrings.encryptedString186.equals(action)) {
            EventBus.getDefault().post(new PlaceholderD());

        }
    }
}
