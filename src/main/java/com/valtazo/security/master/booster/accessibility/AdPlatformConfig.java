/*
 * Resolves which ad network types to try for a given placement key, using a lazily built
 * singleton. getAdTypes first asks ServerConfigCache for a list. Only when that gives nothing does
 * it fall back to local tables: first platformMap, which the constructor extends with every
 * interstitialMap entry, then per-kind defaults. The placement keys are static strings decrypted
 * when the class loads, so they exist before any instance builds its maps. The static flag
 * useLocalOnly is shared by all callers and makes the fallback skip platformMap, while isValidList
 * lets callers reject lists that are empty or carry the "none" sentinel.
 */
package com.valtazo.security.master.booster.accessibility;

import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.util.ListUtils;
import com.common.sdk.base.util.EncryptUtils;
import com.mopub.ads.api.AdIntegrationAdType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPlatformConfig {

    /**
     * Placement keys used as map keys below; they are decrypted once during class initialization,
     * before the instance field initializers that read them run.
     */
    public static String platformKeyA = EncryptUtils.decrypt("");
    public static String platformKeyB = EncryptUtils.decrypt("");
    public static String gameBoostBannerKey = EncryptUtils.decrypt("");
    public static String bigFileBannerKey = EncryptUtils.decrypt("");
    /**
     * Sentinel ad type; any list containing it is rejected by isValidList, which is how a
     * placement such as platformKeyB is switched off by default.
     */
    public static String noneValue = "none";
    public static String platformKeyE = EncryptUtils.decrypt("");
    public static String securityResultKey = EncryptUtils.decrypt("");
    public static String junkResultKey = EncryptUtils.decrypt("");
    public static String boostResultKey = EncryptUtils.decrypt("");
    public static String platformKeyI = EncryptUtils.decrypt("");
    public static String mainBannerKey = EncryptUtils.decrypt("");
    public static String appScanResultKey = EncryptUtils.decrypt("");
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile AdPlatformConfig instance = null;
    /**
     * When true, getAdTypes ignores platformMap and answers from the per-kind defaults; it is
     * public and static, so setting it affects every caller.
     */
    public static boolean useLocalOnly = false;
    public static String securityResultInterstitialKey = EncryptUtils.decrypt("");
    public static String boostResultInterstitialKey = EncryptUtils.decrypt("");
    public static String junkResultInterstitialKey = EncryptUtils.decrypt("");
    public static String interstitialKeyC = EncryptUtils.decrypt("");
    public static String appScanResultInterstitialKey = EncryptUtils.decrypt("");
    public static String platformKeyM = EncryptUtils.decrypt("");
    public static String platformKeyN = EncryptUtils.decrypt("");
    public static String platformKeyO = EncryptUtils.decrypt("");
    public static String platformKeyP = EncryptUtils.decrypt("");
    public static String platformKeyQ = EncryptUtils.decrypt("");
    public static String platformKeyR = EncryptUtils.decrypt("");
    public static String platformKeyS = EncryptUtils.decrypt("");
    public static String platformKeyT = EncryptUtils.decrypt("");
    public static String platformKeyU = EncryptUtils.decrypt("");
    public static String platformKeyV = EncryptUtils.decrypt("");

    /**
     * Per-kind defaults, each holding one AdMob type. They must stay declared before platformMap,
     * because instance fields initialize in textual order and the map's initializer clones
     * defaultBannerList.
     */
    private ArrayList<String> defaultBannerList = new ArrayList<String>() {{
        add(AdIntegrationAdType.AD_ADMOB_BANNER);
    }};
    private ArrayList<String> defaultInterstitialList = new ArrayList<String>() {{
        add(AdIntegrationAdType.AD_ADMOB_INTERSITIAL);
    }};
    private ArrayList<String> defaultRewardList = new ArrayList<String>() {{
        add(AdIntegrationAdType.AD_ADMOB_REWARD);
    }};

    /**
     * Maps a placement key to its ordered ad types, filled by an anonymous-subclass initializer; a
     * key put later replaces an earlier entry with an equal key.
     */
    private Map<String, List<String>> platformMap = new HashMap<String, List<String>>() {{
        put(platformKeyA, new ArrayList<String>(Arrays.asList(new String[]{AdIntegrationAdType.AD_FACEBOOK})));
        put(platformKeyM, new ArrayList<String>(Arrays.asList(new String[]{AdIntegrationAdType.AD_FACEBOOK})));
        put(platformKeyN, new ArrayList<String>(Arrays.asList(new String[]{AdIntegrationAdType.AD_FACEBOOK})));
        put(platformKeyO, new ArrayList<String>(Arrays.asList(new String[]{AdIntegrationAdType.AD_FACEBOOK})));
        put(platformKeyT, new ArrayList<String>(Arrays.asList(new String[]{AdIntegrationAdType.AD_FACEBOOK})));
        put(platformKeyP, new ArrayList<String>(Arrays.asList(new String[]{AdIntegrationAdType.AD_FACEBOOK})));
        put(platformKeyQ, new ArrayList<String>(Arrays.asList(new String[]{AdIntegrationAdType.AD_FACEBOOK})));
        put(platformKeyR, new ArrayList<String>(Arrays.asList(new String[]{AdIntegrationAdType.AD_FACEBOOK})));
        put(platformKeyS, new ArrayList<String>(Arrays.asList(new String[]{AdIntegrationAdType.AD_FACEBOOK})));
        put(platformKeyE, new ArrayList<String>(Arrays.asList(new String[]{AdIntegrationAdType.AD_FACEBOOK})));
        // Each placement gets its own clone, so editing one entry's list never changes
        // defaultBannerList or another placement.
        put(securityResultKey, (ArrayList<String>) defaultBannerList.clone());
        put(boostResultKey, (ArrayList<String>) defaultBannerList.clone());
        put(platformKeyI, new ArrayList<String>(Arrays.asList(new String[]{AdIntegrationAdType.AD_ADMOB_BANNER})));
        put(junkResultKey, (ArrayList<String>) defaultBannerList.clone());
        put(platformKeyV, new ArrayList<String>(Arrays.asList(new String[]{AdIntegrationAdType.AD_ADMOB_BANNER})));
        put(mainBannerKey, (ArrayList<String>) defaultBannerList.clone());
        put(appScanResultKey, (ArrayList<String>) defaultBannerList.clone());
        put(AdPlatformConfig.bigFileBannerKey, (List<String>) defaultBannerList.clone());
        put(AdPlatformConfig.gameBoostBannerKey, (List<String>) defaultBannerList.clone());
        put(AdPlatformConfig.platformKeyB, new ArrayList<String>(Arrays.asList(new String[]{AdPlatformConfig.noneValue})));
    }};

    /**
     * Interstitial placements; getAdTypes also checks membership here to choose the interstitial
     * default when platformMap is skipped.
     */
    private Map<String, List<String>> interstitialMap = new HashMap<String, List<String>>() {
        {
            put(securityResultInterstitialKey, (ArrayList<String>) defaultInterstitialList.clone());
            put(boostResultInterstitialKey, (ArrayList<String>) defaultInterstitialList.clone());
            put(AdPlatformConfig.platformKeyU, (ArrayList<String>) defaultInterstitialList.clone());
            put(interstitialKeyC, (ArrayList<String>) defaultInterstitialList.clone());
            put(appScanResultInterstitialKey, (ArrayList<String>) defaultInterstitialList.clone());

        }
    };

    /**
     * Starts with no entries, so the reward branch of getAdTypes is taken only once keys are added
     * here.
     */
    private Map<String, List<String>> rewardMap = new HashMap<String, List<String>>() {
    };


    /**
     * Copies interstitial entries into platformMap so the first local lookup covers both kinds;
     * where a key is in both maps, the interstitial list replaces the banner one.
     */
    private AdPlatformConfig() {
        platformMap.putAll(interstitialMap);
    }

    /**
     * The outer check avoids locking once the instance exists; the inner one, under the class
     * lock, stops two threads that both saw null from building two instances.
     */
    public static AdPlatformConfig getInstance() {
        if (instance == null) {
            synchronized (AdPlatformConfig.class) {
                if (instance == null) {
                    instance = new AdPlatformConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Example: null, an empty list and ["none"] all give false, while [AD_FACEBOOK] gives true; a
     * list holding "none" fails even alongside other types.
     */
    public boolean isValidList(List<String> list) {
        return list != null && list.size() > 0 && !list.contains(noneValue);
    }

    // Prefers the cached list, otherwise falls back to the local defaults
    public List<String> getAdTypes(String key) {
        // A null or empty server answer falls through to the local tables rather than being
        // returned.
        List<String> adList = ServerConfigCache.pickList(key);
        if (adList != null && adList.size() > 0) {
            return adList;
        } else {
            // The lock is the platformMap object itself, so these lookups are serialized against
            // any other code synchronizing on the same map.
            synchronized (platformMap) {
                // Example: a key from interstitialMap normally hits here through the entries
                // merged in by the constructor; with useLocalOnly set it falls to the next branch
                // and gets the default interstitial list instead.
                if (!useLocalOnly && platformMap.containsKey(key)) {
                    return ListUtils.copyList(platformMap.get(key));
                } else if (interstitialMap.containsKey(key)) {
                    // Returns a fresh clone of the default rather than a stored list, so callers
                    // can modify the result without touching shared state.
                    return (List<String>) defaultInterstitialList.clone();
                } else if (rewardMap.containsKey(key)) {
                    return (List<String>) defaultRewardList.clone();
                } else {
                    // Any key found in none of the maps gets a clone of the banner default.
                    return (List<String>) defaultBannerList.clone();
                }
            }
        }
    }
}
