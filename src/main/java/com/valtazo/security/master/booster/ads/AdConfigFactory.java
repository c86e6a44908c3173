/*
 * Returns a new AdConfig for the scene key with both other arguments empty on every call.
 */
package com.valtazo.security.master.booster.ads;

/**
 * Builds the settings a sequence interstitial load of a scene runs with: the scene's ad types in
 * order (server list, else the local defaults of AdPlatformConfig) and the key of each.
 */
public class AdConfigFactory {

    public static AdConfig create(String sceneKey) {
        return new AdConfig(sceneKey, "", "");
    }
}
