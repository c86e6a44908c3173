/*
 * Each construction resets the module's static state by reflection: it nulls the instance field of
 * seven singletons, clears TimeoutActivity.launching and the SceneTrigger scene list, and clears
 * ShowState.busy. A test therefore starts as if the process were new. The fixture then fills
 * settings with one permissive entry per Destination and wires the repository, gateway and gate
 * into AdController before the optional init. The repository reads settings on every call, so a
 * test can put a new entry after construction and have it take effect without any rewiring.
 */
package com.github.calroto.axis;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.base.TimeoutActivity;
import com.github.calroto.axis.contacts.BatteryChargeTracker;
import com.github.calroto.axis.contacts.PromptGate;
import com.github.calroto.axis.contacts.SessionTracker;
import com.github.calroto.axis.event.EventBus;
import com.github.calroto.axis.gate.FeatureGate;
import com.github.calroto.axis.loading.ConfigRepository;
import com.github.calroto.axis.loading.TaskGateway;
import com.github.calroto.axis.monitor.SceneTrigger;
import com.github.calroto.axis.promo.BatteryMonitor;
import com.github.calroto.axis.screen.PlacementSettings;
import com.github.calroto.axis.screen.Destination;
import com.github.calroto.axis.screen.NavigationState;
import com.github.calroto.axis.state.ShowState;
import com.github.calroto.axis.task.Tier;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the host for the module in tests: hands AdController a settings repository (texts are
 * "text:" + key), a task gateway that records what the screens report, and an open feature gate.
 * The module's singletons outlive a Robolectric test, so they are dropped first.
 */
public class AxisFixture {
    public final Map<Destination, PlacementSettings> settings = new EnumMap<>(Destination.class);
    /**
     * Records gateway calls as strings, e.g. register(D, B) adds "close D B" and setEnabled(A,
     * false) adds "active A false".
     */
    public final List<String> reported = new ArrayList<>();

    public AxisFixture(Application app, boolean init) throws Exception {
        for (Class<?> c : new Class<?>[]{AdController.class, SceneTrigger.class, SessionTracker.class,
                PromptGate.class, BatteryMonitor.class, BatteryChargeTracker.class, EventBus.class}) {
            // getDeclaredField throws NoSuchFieldException if a class has no static field named
            // instance, so the fixture fails at once instead of leaking state.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field launching = TimeoutActivity.class.getDeclaredField("launching");
        launching.setAccessible(true);
        launching.set(null, false);
        // busy is shared across the module and can be left true by an earlier test that showed a
        // page.
        ShowState.busy.set(false);
        Field scenes = SceneTrigger.class.getDeclaredField("scenes");
        scenes.setAccessible(true);
        ((List<?>) scenes.get(null)).clear();
        for (Destination d : Destination.values()) {
            // enabled, no waiting hours, no interval, at most 3 a day, close button always shown
            settings.put(d, new PlacementSettings(true, 0, 0, 3, 0, 0, -1, 0L));
        }
        AdController ads = AdController.getInstance();
        ads.setSettings(new ConfigRepository() {
            public boolean isReady() { return true; }
            public boolean isLoggedIn() { return false; }
            public NavigationState getSession() { return null; }
            public PlacementSettings getSettings(Destination d) { return settings.get(d); }
            public long getStartTime() { return 0; }
            public long getEndTime() { return 0; }
            public String getDescription(String key) { return "text:" + key; }
        });
        ads.setTaskGateway(new TaskGateway() {
            public void register(Destination d, Tier t) { reported.add("close " + d + " " + t); }
            public void schedule(long id, Destination d, Tier t) { }
            public void setEnabled(Destination d, boolean on) { reported.add("active " + d + " " + on); }
            public boolean isEnabled(Destination d) { return true; }
            public void showBanner(Destination d, View v, LinearLayout c, Activity a) { }
        });
        ads.setFeatureGate(new FeatureGate() {
            public boolean isLoadAllowed() { return true; }
            public boolean isShowAllowed() { return true; }
            public boolean isAllowedAt(String code, long t) { return true; }
            public boolean isAllowedFor(boolean b, String code) { return true; }
            public boolean isPlayAllowed() { return true; }
            public boolean isBlockedFor(boolean b, String code) { return true; }
        });
        // With init false the module stays unset, which SceneActivitiesTest uses to check that a
        // scene activity leaves on its own.
        if (init) {
            ads.init(app);
        }
    }
}
