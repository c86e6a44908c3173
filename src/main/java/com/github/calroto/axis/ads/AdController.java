/*
 * Central facade that holds a config repository, a feature gate and a task gateway, each injected
 * through a setter, and forwards calls to them with fallbacks when one is null. Gate checks then
 * answer true, placement settings fall back to defaultConfig, descriptions fall back to "", and
 * gateway calls do nothing. The gate and gateway must be set before init. Otherwise init returns
 * false, and it can be called again later. Once init succeeds, it records the first start time,
 * may preload images, and creates the scene and session singletons.
 */
package com.github.calroto.axis.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.github.calroto.axis.monitor.SceneTrigger;
import com.github.calroto.axis.monitor.DescriptionStore;
import com.github.calroto.axis.device.Constants;
import com.github.calroto.axis.device.PrefsStore;
import com.github.calroto.axis.screen.PlacementSettings;
import com.github.calroto.axis.screen.Destination;
import com.github.calroto.axis.screen.NavigationState;
import com.github.calroto.axis.gate.FeatureGate;
import com.github.calroto.axis.loading.ConfigRepository;
import com.github.calroto.axis.loading.TaskGateway;
import com.github.calroto.axis.contacts.SessionTracker;
import com.github.calroto.axis.task.Mode;
import com.github.calroto.axis.task.Tier;
import com.github.calroto.axis.text.KeyAliases;

import java.util.ArrayList;

public class AdController {
    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static AdController instance;
    /**
     * Set only by a successful init; flush and isInitialized read it, and later init calls skip
     * their work once it is true.
     */
    private boolean initialized;
    private ConfigRepository configRepository;
    private FeatureGate featureGate;
    private KeyAliases keyAliases;
    private TaskGateway taskGateway;

    /**
     * static method to provide singleton reference
     */
    public static AdController getInstance() {
        if (instance == null) {
            synchronized (AdController.class) {
                instance = new AdController();
            }
        }
        return instance;
    }

    /** local instance of context */
    private Context context;

    /** device identifier */
    private String deviceId;

    /**
     * Loads each configured resource through Glide
     */
    private void prefetchAll() {

        // Each key is looked up in DescriptionStore, and the resulting value is handed to Glide as
        // a load address.
        for (String url : new ArrayList<String>() {{
            add(DescriptionStore.getInstance().getDescription("f15"));
            add(DescriptionStore.getInstance().getDescription("f16"));
            add(DescriptionStore.getInstance().getDescription("f17"));
            add(DescriptionStore.getInstance().getDescription("f18"));
            add(DescriptionStore.getInstance().getDescription("f19"));
            add(DescriptionStore.getInstance().getDescription("f20"));
            add(DescriptionStore.getInstance().getDescription("f22"));
            add(DescriptionStore.getInstance().getDescription("f33"));
            add(DescriptionStore.getInstance().getDescription("r1"));
            add(DescriptionStore.getInstance().getDescription("r2"));
            add(DescriptionStore.getInstance().getDescription("r3"));
            add(DescriptionStore.getInstance().getDescription("r4"));
            add(DescriptionStore.getInstance().getDescription("r5"));
            add(DescriptionStore.getInstance().getDescription("r6"));
            add(DescriptionStore.getInstance().getDescription("r7"));
            add(DescriptionStore.getInstance().getDescription("r8"));
            add(DescriptionStore.getInstance().getDescription("r9"));
            add(DescriptionStore.getInstance().getDescription("r10"));
            add(DescriptionStore.getInstance().getDescription("r11"));
            add(DescriptionStore.getInstance().getDescription("r12"));
            add(DescriptionStore.getInstance().getDescription("r13"));
            add(DescriptionStore.getInstance().getDescription("r14"));
        }}) {
            // Glide's preload fetches into its cache without a target view; this needs the context
            // that init stores before calling this method.
            Glide.with(context).load(url).preload();
        }
    }

    private NavigationState createDefaultOptions() {
        // Used by getDisplayOptions when the repository holds no session.
        return new NavigationState(true, true, Integer.MAX_VALUE, Mode.A);
    }

    /**
     * Wrapper
     * @param ms
     * @param placement
     * @param tier
     */
    public void trackEvent(long ms, Destination placement, Tier tier) {
        // With no gateway set, the event is dropped silently, as in the other gateway wrappers.
        if (taskGateway != null)
            taskGateway.schedule(ms, placement, tier);
    }

    /**
     * Wrapper
     * @param gateway
     */
    public void setTaskGateway(TaskGateway gateway) {
        this.taskGateway = gateway;
    }

    /**
     * Wrapper
     * @param configRepository
     */
    public void setSettings(ConfigRepository configRepository) {
        this.configRepository = configRepository;
    }

    /**
     * Wrapper
     * @param gate
     */
    public void setFeatureGate(FeatureGate gate) {
        this.featureGate = gate;
    }

    /**
     * Wrapper
     * @param placement position
     * @param view view to display
     * @param viewGroup container
     * @param activity activity instance
     */
    public void display(Destination placement, View view, LinearLayout viewGroup, Activity activity) {
        if (taskGateway != null)
            taskGateway.showBanner(placement, view, viewGroup, activity);
    }

    /**
     * Wrapper
     * @param placement
     * @param tier
     */
    public void reportExit(Destination placement, Tier tier) {

        if (taskGateway != null)
            taskGateway.register(placement, tier);
    }

    public void setActive(Destination placement, boolean active) {
        if (taskGateway != null)
            taskGateway.setEnabled(placement, active);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns true when this call initializes or when an earlier call already did, and false when
     * a required collaborator is missing.
     */
    public boolean init(Context context) {
        synchronized (AdController.class) {
            if (!initialized) {
                // The context is stored before the checks, so it is replaced even when this
                // attempt returns false.
                this.context = context;

                // getPlacementConfig falls back to defaultConfig when no repository is set, so
                // this third check does not depend on setSettings having been called.
                if (featureGate != null && taskGateway != null && getPlacementConfig(Destination.D) != null) {

                    initialized = true;

                    if (keyAliases != null) {
                        PrefsStore.setKeyAliases(keyAliases.getAliases());
                    }

                    // Written only when the key is absent, so the first recorded time survives
                    // later init calls.
                    if (!PrefsStore.contains(context, Constants.FIRST_INIT_TIME))
                        PrefsStore.putLong(context, Constants.FIRST_INIT_TIME, System.currentTimeMillis());

                    // Preloading happens only when the repository exists and reports isLoggedIn.
                    if (isPreloadEnabled())
                        prefetchAll();

                    // Called only so that the singletons are created now; SessionTracker also
                    // receives the context.
                    SceneTrigger.getInstance();

                    SessionTracker.getInstance(context);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isReady(Destination placement) {
        // False until a gateway is set; otherwise the gateway decides per placement.
        if (taskGateway == null)
            return false;
        return taskGateway.isEnabled(placement);
    }

    public boolean isAllowedAt(String code, long minutes) {
        // A missing gate allows everything; the other gate delegates below follow the same rule.
        if (featureGate == null)
            return true;

        return featureGate.isAllowedAt(code, minutes);

    }

    public boolean isAllowedFor(boolean allowLimited, String code) {
        if (featureGate == null)
            return true;

        return featureGate.isBlockedFor(allowLimited, code);
    }

    public PlacementSettings getPlacementConfig(Destination placement) {
        // Defaults are used when there is no repository or it has no entry for this placement.
        if (configRepository == null || configRepository.getSettings(placement) == null)
            return defaultConfig();
        else
            return configRepository.getSettings(placement);
    }

    public boolean checkGate(boolean allowLimited, String code) {

        if (featureGate == null)
            return true;

        return featureGate.isAllowedFor(allowLimited, code);
    }

    public PlacementSettings defaultConfig() {
        // Builds a new object on each call instead of sharing one.
        return new PlacementSettings(false, Integer.MAX_VALUE, Integer.MAX_VALUE, -1, 0, 0, -1, 0L);
    }

    public Context getContext() {
        return context;
    }

    public boolean hasSettings() {
        // True only when a repository is set and reports it is ready.
        return configRepository != null && configRepository.isReady();
    }

    public NavigationState getDisplayOptions() {
        // Returns createDefaultOptions when the repository holds no session.
        if (configRepository.getSession() == null) {
            return createDefaultOptions();
        }
        return configRepository.getSession();
    }

    /**
     * A screen text or image address from the repository; "" when there is none.
     */
    public String getDescription(String key) {
        String text = configRepository == null ? null : configRepository.getDescription(key);
        // A null repository or an unknown key both give "".
        return text == null ? "" : text;
    }

    public boolean isPreloadEnabled() {
        return configRepository == null ? false : configRepository.isLoggedIn();
    }

    /**
     * @return device id
     */
    public String getDeviceId() {
        return deviceId;
    }


    /**
     * Delegates to the SceneTrigger once initialized
     */
    public void flush() {
        // Before init this does nothing; afterwards it calls releaseScenes with true.
        if (initialized)
            SceneTrigger.getInstance().releaseScenes(true);
    }


    /**
     * Start time from the settings, or the current time when none is set
     * @return time in milliseconds
     */
    public long getTimestamp() {
        // A start time of 0 counts as unset, so 0 gives the current clock value instead.
        if (configRepository == null || configRepository.getStartTime() == 0)
            return System.currentTimeMillis();
        else
            return configRepository.getStartTime();
    }

    public long getDuration() {
        // Returns 0 when no repository is set.
        return configRepository == null ? 0 : configRepository.getEndTime();
    }


    /*
    Feature Gate Delegates
     */

    /**
     * delegate to the featureGate
     */
    public boolean isLoadAllowed() {
        if (featureGate == null)
            return true;
        return featureGate.isLoadAllowed();
    }

    /**
     * delegate to the featureGate
     */
    public boolean isShowAllowed() {

        if (featureGate == null)
            return true;

        return featureGate.isShowAllowed();
    }

    /**
     * delegate to the featureGate
     */
    public boolean isPlayAllowed() {

        if (featureGate == null)
            return true;

        return this.featureGate.isPlayAllowed();
    }

}
