/*
 * Checks that junkcleanlive posts a JunkSizeEvent carrying the EXTRA_TIME value of every intent it
 * receives, both at creation and on a later new intent. A Recorder subscribed to the default
 * EventBus collects the posted sizes in order.
 */
package com.valtazo.security.master.booster.a;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valtazo.security.master.booster.data.JunkSizeEvent;
import com.valtazo.security.master.booster.y.EncryptedStrings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanLiveTest {

    @Test
    public void aNewIntentPostsItsOwnTime() {
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        // Only create is run, and the first intent's value 5 produces the first event.
        ActivityController<junkcleanlive> controller = Robolectric.buildActivity(junkcleanlive.class, time(5L)).create();

        // The new intent carries 9 and must post again, so the recorder ends with two sizes and
        // the second is 9, not the first intent's 5.
        controller.newIntent(time(9L));
        // Unregistering before the asserts keeps the default bus, which outlives the test, from
        // holding this recorder.
        EventBus.getDefault().unregister(recorder);
        assertEquals(2, recorder.junkSizes.size());
        assertEquals(9L, (long) recorder.junkSizes.get(1));
    }

    private static Intent time(long value) {
        return new Intent(RuntimeEnvironment.getApplication(), junkcleanlive.class)
                .putExtra(EncryptedStrings.EXTRA_TIME, value);
    }

    public static class Recorder {
        final List<Long> junkSizes = new ArrayList<>();

        @Subscribe
        public void onEvent(JunkSizeEvent event) {
            junkSizes.add(event.junkSize);
        }
    }
}
