/*
 * Checks that ProgressAnimator, started toward 12,345, delivers exactly its target as the last
 * value passed to its callback.
 */
package com.valtazo.security.master.booster.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressAnimatorTest {

    @Test
    public void theCountEndsOnItsTarget() {
        // With the choreographer paused, frames come only as the looper clock is advanced below.
        ShadowChoreographer.setPaused(true);
        List<Long> values = new ArrayList<>();
        new ProgressAnimator().startAnimation(2000, 12_345L, 100, values::add);
        // The clock advances in 16 ms steps, one frame each, so the animator's updates run in
        // order.
        for (int frame = 0; frame < 70; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Only the last value is checked, since the values before it depend on frame timing.
        assertEquals(12_345L, (long) values.get(values.size() - 1));
    }
}
