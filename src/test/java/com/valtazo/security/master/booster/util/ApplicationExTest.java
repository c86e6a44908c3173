/*
 * Checks what the application does at start-up under Robolectric. ApplicationEx must be the app
 * instance and registered with the default EventBus. CommonSDK must have a context and at least
 * one broadcast receiver must be registered. Later, KeepAliveService must be started.
 */
package com.valtazo.security.master.booster.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.common.sdk.base.manager.CommonSDK;
import com.valtazo.security.master.booster.accessibility.KeepAliveService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ApplicationExTest {

    @Test
    public void startUpJoinsItsPartsAndStartsServicesAfterTenSeconds() throws InterruptedException {
        ApplicationEx app = ApplicationEx.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(EventBus.getDefault().isRegistered(app));
        assertNotNull(CommonSDK.mContext);
        assertTrue(shadowOf(app).getRegisteredReceivers().size() > 0);

        // The delayed start-up tasks run on the app's own scheduler thread, in real time.
        Intent service = null;
        // Up to 75 rounds of 200 ms, about 15 seconds of real time. Each round idles the main
        // looper so posted work runs, then takes any started service.
        for (int i = 0; i < 75 && service == null; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            service = shadowOf(app).getNextStartedService();
        }
        // If nothing was started in time, service is still null and this line fails the test.
        assertEquals(KeepAliveService.class.getName(), service.getComponent().getClassName());
    }
}
