/*
 * Declares a BroadcastReceiver whose onReceive ignores both its context and its intent, so every
 * delivery returns at once without reading extras or starting work.
 */
package com.valtazo.security.master.booster.constants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Topic receiver that ReceiverRegistry registers for EncryptedStrings.wcreceAction. Nothing in the
 * tree sends that action or says what it should start, so a broadcast is accepted and dropped.
 */
public class wcrece extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
