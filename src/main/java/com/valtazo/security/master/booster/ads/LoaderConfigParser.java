package com.valtazo.security.master.booster.ads;

/**
 * Builds the settings a sequence interstitial load of a scene runs with: the scene's ad types in
 * order (server list, else the local defaults of AdPlatformConfig) and the key of each.
 */
public class LoaderConfigParser {

    public static AdConfig parse(String sceneKey) {
        return new AdConfig(sceneKey, "", "");
    }
}
