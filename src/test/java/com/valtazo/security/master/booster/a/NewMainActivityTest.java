/*
 * Tests the dashboard NewMainActivity over an in-memory database. It checks the order in which
 * ProtectionRotator picks the status card as timestamps are stored, the stopping of the status
 * animators on destroy, and the screen each dashboard card opens. Screens are built with create
 * only and are not resumed.
 */
package com.valtazo.security.master.booster.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.activity.AppScanActivity;
import com.valtazo.security.master.booster.activity.BoostAnimationActivity;
import com.valtazo.security.master.booster.animation.TestDatabase;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.ProtectionRotator;
import com.valtazo.security.master.booster.util.ResourceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    /** The database the app names is blank and cannot open; the dashboard gets an in-memory one. */
    @Before
    public void setUp() throws Exception {
        TestDatabase.open();
    }

    /**
     * Created only: its onResume reads a blank preference key as a long that BaseActivity has
     * just filled with an int (hidden keys are blank), and stops there.
     */
    private NewMainActivity open() {
        return Robolectric.buildActivity(NewMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class)).create().get();
    }

    @Test
    public void statusCardFollowsSecurityThenBoostThenJunkThenAllFine() {
        long now = System.currentTimeMillis();
        // With no timestamps stored, strategy 1 comes first. Each putLong of the current time
        // under the next key moves the choice on from 1 to 2 to 3, and with all three keys set it
        // returns -1.
        assertEquals(1, ProtectionRotator.getInstance().nextStrategy(false));

        PrefsStore.putLong("yhdfvbh_sdf", now);
        assertEquals(2, ProtectionRotator.getInstance().nextStrategy(false));

        PrefsStore.putLong("qqdskjk_sd", now);
        assertEquals(3, ProtectionRotator.getInstance().nextStrategy(false));

        PrefsStore.putLong("bjhhj_jkfhsj_fs", now);
        assertEquals(-1, ProtectionRotator.getInstance().nextStrategy(false));
        // With -1 chosen, the status text R.id.od shows R.string.ab.
        NewMainActivity main = open();
        assertEquals(ResourceHelper.getString(R.string.ab),
                ((TextView) main.findViewById(R.id.od)).getText().toString());
    }

    @Test
    public void destroyStopsTheStatusAnimations() throws Exception {
        // The screen is only created before being destroyed, so onDestroy alone must leave both
        // animators not started.
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class)).create();
        NewMainActivity main = controller.get();
        controller.destroy();
        // The fields are read by reflection. A null field would end in a NullPointerException
        // rather than the assertion message naming it.
        for (String name : new String[]{"rotateAnimator", "alphaAnimator"}) {
            Field field = NewMainActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            assertFalse(name, ((Animator) field.get(main)).isStarted());
        }
    }

    @Test
    public void eachCardOpensItsScreen() {
        NewMainActivity main = open();
        // cards and screens are parallel arrays: a click on cards[i] must start screens[i], so a
        // new card needs an entry at the same index in both.
        int[] cards = {R.id.gk, R.id.gd, R.id.je, R.id.jg, R.id.jj, R.id.ji, R.id.f1, R.id.hh};
        Class<?>[] screens = {MireRiaActivity.class, BoostAnimationActivity.class, AppManagerActivity.class,
                BigFileMainActivity.class, GameBoostActivity.class, AppScanActivity.class, iumasa.class,
                ScanProgressActivity.class};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            // 300 ms of looper time lets a start that the click posts or delays run before the
            // started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // getNextStartedActivity removes the intent from the queue, so each round reads only
            // what its own click started.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
