/*
 * Feeds PromotionManager a parameters file through ServerParamManager's file property, refreshes
 * ServerConfigCache and posts the update event. It then checks which unit nextPromotionPackage
 * returns for a slot and tag. Every test reads the same three entries. In rot, the t units come
 * back in name order and wrap around. In cap, units drop out once recordAction reaches one of
 * their caps. The reminder list holds one empty object. cleanUp removes the file, the property and
 * the refresh time the app stored.
 */
package com.valtazo.security.master.booster.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.common.sdk.base.manager.ServerParamManager;
import com.valtazo.security.master.booster.event.ServerParamsUpdatedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Ad-unit rotation and caps: server entries are "tag##unit##load cap##show cap##click cap". The
 * update reminders come from the same server parameters, as JSON entries under a hidden (blank
 * here) key, each with its hour, title, package and flag under hidden (blank here) keys.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionManagerTest {
    private File params;

    @Before
    public void serverSendsAdUnits() throws Exception {
        params = File.createTempFile("server_params", ".json");
        // The x##a2 entry has another tag, so rotation for t sees only a3 and a1 and starts at a1,
        // the first name in order. b1 has a load cap of 1 and b2 a click cap of 2.
        Files.write(params.toPath(), ("{\"rot\":[\"t##a3##9##9##9\",\"t##a1##9##9##9\",\"x##a2##9##9##9\"],"
                + "\"cap\":[\"t##b1##1##9##9\",\"t##b2##9##9##2\"],\"\":[\"{}\"]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(ServerParamManager.PARAMS_FILE_PROPERTY, params.getPath());
        ServerConfigCache.getInstance().refreshParams();
        // the refresh's event, delivered at once here
        EventBus.getDefault().post(new ServerParamsUpdatedEvent());
    }

    @After
    public void cleanUp() {
        System.clearProperty(ServerParamManager.PARAMS_FILE_PROPERTY);
        params.delete();
        // the refresh stores its time under the blank key, which the next app start reads as another type
        PrefsStore.openPrefs(PrefsStore.hashBucket("")).edit().remove("").commit();
    }

    @Test
    public void rotatesThroughUnitsOfTheTagInNameOrder() {
        PromotionManager manager = PromotionManager.getInstance();
        assertEquals("a1", manager.nextPromotionPackage("rot", "t"));
        assertEquals("a3", manager.nextPromotionPackage("rot", "t"));
        assertEquals("a1", manager.nextPromotionPackage("rot", "t"));
        // A slot with no entries yields the empty string rather than null.
        assertEquals("", manager.nextPromotionPackage("none", "t"));
    }

    @Test
    public void unitsAtTheirLoadOrClickCapAreSkipped() {
        PromotionManager manager = PromotionManager.getInstance();
        // One load reaches b1's cap of 1, so b2 is chosen even though b1 sorts first.
        manager.recordAction(PromotionManager.PromotionAction.ACTION_LOAD, "b1");
        assertEquals("b2", manager.nextPromotionPackage("cap", "t"));
        manager.recordAction(PromotionManager.PromotionAction.ACTION_CLICK, "b2");
        assertEquals("b2", manager.nextPromotionPackage("cap", "t"));
        // The second click reaches b2's cap of 2. With both units capped, the slot yields the
        // empty string.
        manager.recordAction(PromotionManager.PromotionAction.ACTION_CLICK, "b2");
        assertEquals("", manager.nextPromotionPackage("cap", "t"));
    }

    @Test
    public void aReminderEntryWithoutItsFieldsIsSkipped() {
        // The only reminder entry is an empty object with none of its fields, so nothing may be
        // posted under the id checked below.
        NotificationPoster.getInstance().showUpdateNotification();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(6));
    }
}
