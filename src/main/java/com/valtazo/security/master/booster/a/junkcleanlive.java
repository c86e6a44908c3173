/*
 * A layout-less activity that reacts to a long extra in its launching intent, whether it arrives
 * on first creation or through onNewIntent. A positive value is broadcast as a JunkSizeEvent, and
 * the screen then closes after a delay read from server config, letting it stay briefly on screen.
 */
package com.valtazo.security.master.booster.a;

import android.content.Intent;
import android.os.Bundle;

import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.data.JunkSizeEvent;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.y.EncryptedStrings;

import org.greenrobot.eventbus.EventBus;

public class junkcleanlive extends BaseActivity {
    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        super.finishOrOpenMain(finishOnly);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the original intent and the new extra
        // would be ignored.
        setIntent(intent);
        handleIntent();
    }

    // Posts the received value and closes after the configured delay; closes at once without a value.
    private void handleIntent() {
        long junkSize = getIntent().getLongExtra(EncryptedStrings.EXTRA_TIME, 0L);
        // A missing extra reads as 0, so zero and negative values both take the immediate-close
        // path.
        if (junkSize > 0L) {
            EventBus.getDefault().post(new JunkSizeEvent(junkSize));
            ThreadUtils.postOnMainDelayed(ServerConfigCache.getValue("", Long.class).longValue(), new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    junkcleanlive.this.finishOrOpenMain(false);
                }
            });
        } else {
            finishOrOpenMain(false);
        }
    }
}
