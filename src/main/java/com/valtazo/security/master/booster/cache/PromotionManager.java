/*
 * Loads per-key lists of ad entries from ServerConfigCache and hands out the next entry whose tag
 * matches and whose load, show and click counts are below its limits. Those counters and the last
 * picked index per key and tag are persisted in PrefsStore. recordAction advances the counters. A
 * ServerParamsUpdatedEvent reloads the lists on the main thread.
 */
package com.valtazo.security.master.booster.cache;

import android.text.TextUtils;

import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.event.ServerParamsUpdatedEvent;
import com.valtazo.security.master.booster.util.StringUtil;
import com.common.sdk.base.util.EncryptUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromotionManager {
    /**
     * Decrypted once at class load; these prefixes are joined with a package name to form the
     * PrefsStore counter keys.
     */
    public static String promotionKeyPrefix = EncryptUtils.decrypt("");
    public static String promotionKeySuffix = EncryptUtils.decrypt("");
    public static String statsKeyPrefix = EncryptUtils.decrypt("");
    public static String statsKeySuffix = EncryptUtils.decrypt("");
    public static String loadKeyPrefix = EncryptUtils.decrypt("");
    public static String showKeyPrefix = EncryptUtils.decrypt("");
    public static String clickKeyPrefix = EncryptUtils.decrypt("");

    private static PromotionManager instance = null;
    /**
     * Keyed by ServerConfigCache keys and also used as the lock for reloads and lookups.
     */
    private Map<String, List<ServerConfigCache.AdInfo>> actionsByKey;
    private Set<String> keysSeen;

    public static PromotionManager getInstance() {
        if (instance == null) {
            synchronized (PromotionManager.class) {
                if (instance == null) {
                    instance = new PromotionManager();
                }
            }
        }
        return instance;
    }

    private PromotionManager() {
        actionsByKey = new HashMap<>();
        keysSeen = new HashSet<>();
        EventBus.getDefault().register(this);
        reloadConfig();
        onConfigChanged();
    }

    /**
     * Clears and refills under the lock so nextPromotionPackage never sees a half-built map.
     */
    private void reloadConfig() {
        synchronized (actionsByKey) {
            actionsByKey.clear();
            for (String key : ServerConfigCache.getInstance().getKeyList()) {
                List<ServerConfigCache.AdInfo> actionList = ServerConfigCache.AdInfo.parseList(
                        ServerConfigCache.getValue(key, List.class));
                actionsByKey.put(key, actionList);
            }
        }
    }

    /**
     * A case-insensitive order by adUnitKey keeps stored rotation indexes meaningful whatever
     * order the server sends.
     */
    private class NameComparator implements Comparator<ServerConfigCache.AdInfo> {
        @Override
        public int compare(ServerConfigCache.AdInfo o1, ServerConfigCache.AdInfo o2) {
            return compareByName(o1, o2);
        }
        public int compareByName(ServerConfigCache.AdInfo o1, ServerConfigCache.AdInfo o2) {
            return o1.adUnitKey.compareToIgnoreCase(o2.adUnitKey);
        }
    }

    /**
     * One stored index per key and tag pair.
     */
    private String buildKey(String key, String tag) {
        return key + tag + EncryptedStrings.promotionIndexSuffix;
    }

    // Rotates through the configured entries, starting after the last one handed out.
    public String nextPromotionPackage(String key, String tag) {
        // Starts one past the stored index (default -1, so the first call starts at 0), wraps
        // modulo the list size, and checks each entry at most once. Example: with 4 entries and a
        // stored index of 2, it checks 3, 0, 1 and 2. The map is looked up by the encrypted
        // prefixed key, so callers pass the plain key.
        String result = "";
        synchronized (actionsByKey) {
            String encKey = EncryptUtils.encrypt(ServerConfigCache.prefix + key);
            List<ServerConfigCache.AdInfo> actionList = actionsByKey.get(encKey);
            if (actionList == null || actionList.size() <= 0) {
                return "";
            }
            int lastIndex = PrefsStore.getInt(buildKey(key, tag), -1);
            int idx = Math.max(0, lastIndex + 1);
            // Sorts the list held in the map in place, so the order persists for later calls.
            Collections.sort(actionList, new NameComparator());
            int startIdx = idx % actionList.size();
            int i = startIdx;
            while (i < actionList.size() + startIdx) {
                ServerConfigCache.AdInfo promo = actionList.get(i % actionList.size());
                // Every count must be strictly below its limit, so a limit of 0 excludes the
                // entry.
                if (promo.adTag.equals(tag) &&
                        getActionCount(PromotionAction.ACTION_CLICK, promo.adUnitKey) < promo.clickCount &&
                        getActionCount(PromotionAction.ACTION_LOAD, promo.adUnitKey) < promo.loadCount &&
                        getActionCount(PromotionAction.ACTION_SHOW, promo.adUnitKey) < promo.showCount) {
                    result = promo.adUnitKey;
                    PrefsStore.putInt(buildKey(key, tag), i % actionList.size());
                    break;
                }
                i++;
            }
            if (StringUtil.isNullOrEmpty(result)) {
                // Resetting to -1 makes the next search start at index 0.
                PrefsStore.putInt(buildKey(key, tag), -1);
            }
            return result;
        }
    }

    public void recordAction(PromotionAction action, String packageName) {
        // Empty package names are ignored, leaving the counters untouched.
        if (!TextUtils.isEmpty(packageName)) {
            incrementActionCount(action, packageName);
            onConfigChanged();
        }
    }

    /**
     * The reload takes the map lock, so a concurrent nextPromotionPackage waits for the new lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerParamsUpdatedEvent event) {
        reloadConfig();
        onConfigChanged();
    }

    private void incrementActionCount(PromotionAction action, String packageName) {
        switch (action) {
            case ACTION_LOAD:
                PrefsStore.incrementCounter(loadKeyPrefix + packageName);
                break;
            case ACTION_SHOW:
                PrefsStore.incrementCounter(showKeyPrefix + packageName);
                break;
            case ACTION_CLICK:
                PrefsStore.incrementCounter(clickKeyPrefix + packageName);
                break;
        }
    }

    private int getActionCount(PromotionAction action, String packageName) {
        int result = 0;
        // An empty package name yields 0 without reading the store.
        if (!TextUtils.isEmpty(packageName)) {
            switch (action) {
                case ACTION_LOAD:
                    result = PrefsStore.getInt(loadKeyPrefix + packageName, 0);
                    break;
                case ACTION_SHOW:
                    result = PrefsStore.getInt(showKeyPrefix + packageName, 0);
                    break;
                case ACTION_CLICK:
                    result = PrefsStore.getInt(clickKeyPrefix + packageName, 0);
                    break;
            }
        }
        return result;
    }

    private void onConfigChanged() {
    }

    public enum PromotionAction {
        ACTION_LOAD,
        ACTION_SHOW,
        ACTION_CLICK;

        @Override
        public String toString() {
            return "";
        }
    }
}
