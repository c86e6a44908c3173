/*
 * Caches server-supplied JSON parameters in memory under the encrypted form of each JSON key, and
 * answers typed lookups that fall back to per-type defaults from ConfigDefaults. Parameters come
 * from ServerParamManager; when the cache is first built and that string is empty, they come from
 * a string stored in preferences. applyConfig parses the JSON, and storeJson replaces the cache,
 * the prefixed key list and the long-value cache, after which a ServerParamsUpdatedEvent is
 * posted. pickVariant and pickList choose among percent ranges using a random roll from 0 to 99.
 * Each shared static collection is guarded by synchronizing on that collection itself.
 */
package com.valtazo.security.master.booster.cache;

import android.text.TextUtils;

import com.valtazo.security.master.booster.accessibility.ConfigDefaults;
import com.valtazo.security.master.booster.event.ServerParamsUpdatedEvent;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.FlagUtils;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.StringUtil;
import com.common.sdk.base.manager.AnalyticsManager;
import com.common.sdk.base.manager.ServerParamManager;
import com.common.sdk.base.util.EncryptUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfigCache {
    /**
     * storeJson collects into keyList every JSON key that starts with this decrypted value.
     */
    public static String prefix;
    public static String listPrefix;
    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed instance.
     */
    private static volatile ServerConfigCache instance;
    /**
     * Maps an encrypted JSON key to its raw string value. storeJson clears and refills it, and it
     * also serves as the lock for every read of it.
     */
    private static Map<String, String> cache;
    /**
     * Maps an encrypted entry name to a long parsed from list parameters in rebuildLongCache;
     * getLong and getLongSecondary read from it.
     */
    private static Map<String, Long> longCache;
    /**
     * Holds the encrypted keys whose plain key starts with prefix; getKeyList hands out copies.
     */
    private static ArrayList<String> keyList;
    /**
     * These format and prefix strings are decrypted in the static block. Callers combine them with
     * arguments and encrypt the result before looking anything up.
     */
    private static String longKeyFormat;
    private static String secondLongKeyFormat;
    private static String keyPrefix;
    private static String intKeyPrefix;
    private static String listKeyFormat;
    /**
     * Maps each supported value class to its default map; getValue consults it when the cache has
     * no entry for a key.
     */
    private static final Map<Class, Map> typeDefaults;

    public static ServerConfigCache getInstance() {
        if (ServerConfigCache.instance == null) {
            synchronized (ServerConfigCache.class) {
                if (ServerConfigCache.instance == null) {
                    ServerConfigCache.instance = new ServerConfigCache();
                }
            }
        }
        return ServerConfigCache.instance;
    }

    private ServerConfigCache() {
        // Loading here means the first getInstance call fills the cache before returning.
        this.loadParams();
    }

    /**
     * True when the timestamp read here is non-zero, or when the server parameter string is not a
     * valid email according to StringUtil.
     */
    public boolean needsRefresh() {
        final boolean hasTime = PrefsStore.getLong("", 0L) != 0L;
        final boolean lacksValidEmail = !StringUtil.isValidEmail(ServerParamManager.getInstance().getParamString());
        return hasTime || lacksValidEmail;
    }

    /**
     * Loads with isInit true, so neither the fetch time nor onApplied runs at startup; the update
     * event is still posted.
     */
    private void loadParams() {
        String config = ServerParamManager.getInstance().getParamString();
        if (StringUtil.isNullOrEmpty(config)) {
            config = PrefsStore.getString("", "");
        }
        if (!StringUtil.isNullOrEmpty(config)) {
            this.applyConfig(config, true);
        }
    }

    public void refreshParams() {
        final String config = ServerParamManager.getInstance().getParamString();
        // Only a successful parse records the current time. Empty or malformed input leaves both
        // the cache and the timestamp unchanged.
        if (!StringUtil.isNullOrEmpty(config) && this.applyConfig(config, false)) {
            PrefsStore.putLong("", System.currentTimeMillis());
        }
    }

    /**
     * The JSONObject constructor throws before storeJson runs, so malformed JSON returns false and
     * keeps the old cache. The server time is read before storing, and the event is scheduled with
     * a 0 ms delay.
     */
    private boolean applyConfig(final String jsonStr, final boolean isInit) {
        try {
            final JSONObject json = new JSONObject(jsonStr);
            final long time = AnalyticsManager.getLastServerTime();
            storeJson(json);
            if (!isInit) {
                this.saveFetchTime(time);
                this.onApplied();
            }
            ThreadUtils.schedule(0L, new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new ServerParamsUpdatedEvent());
                }
            });
            return true;
        }
        catch (JSONException e) {
            return false;
        }
    }

    /**
     * Writes the given server time. The second write happens only if its key still reads 0 after
     * the first write.
     */
    private void saveFetchTime(final long time) {
        PrefsStore.putLong("", time);
        if (0L == PrefsStore.getLong("", 0L)) {
            PrefsStore.putLong("", time);
        }
    }

    private void onApplied() {
    }

    /**
     * Looks up an encrypted key built as keyPrefix##feature##format; its value is a JSON list of
     * "value##low-high" strings. It returns the first value whose half-open range [low, high)
     * contains the roll. For example, a roll of 42 against ["a##0-50", "b##50-100"] gives "a". A
     * missing key, no matching range, an empty value or a parse error all return defaultValue, and
     * entries without "##" are skipped.
     */
    public static String pickVariant(final String featureName, final String formatName, final String defaultValue) {
        String result = "";
        String key = EncryptUtils.encrypt(ServerConfigCache.keyPrefix + "##" + featureName + "##" + formatName);
        try {
            // Truncating Math.random() * 100 gives an integer from 0 to 99, so a range of 0-100
            // always matches.
            final int rand = (int)(Math.random() * 100.0);
            synchronized (ServerConfigCache.cache) {
                final List<String> v = getValue(key, List.class);
                if (v != null) {
                    for (final String s : v) {
                        final String[] valueAndRange = s.split("##");
                        if (valueAndRange.length > 1) {
                            final String[] randomArr = valueAndRange[1].split("-");
                            final int small = Integer.parseInt(randomArr[0]);
                            final int big = Integer.parseInt(randomArr[1]);
                            if (rand >= small && rand < big) {
                                result = valueAndRange[0];
                                break;
                            }
                            result = "";
                        }
                    }
                }
                else {
                    result = "";
                }
            }
        }
        catch (Exception ex) {}
        if (TextUtils.isEmpty(result)) {
            return defaultValue;
        }
        return result;
    }

    /**
     * Returns whether the key is in the cache.
     */
    public static boolean hasKey(String key) {
        // Callers must pass the key already encrypted, because the cache stores only encrypted
        // keys.
        synchronized (cache) {
            return cache.containsKey(key);
        }
    }


    /**
     * The key comes from listKeyFormat and is encrypted. Each list entry has the form
     * "items==low-high", where items are joined by "##" and the range is taken from the last "=="
     * part. The first range holding a roll from 0 to 99 wins. For example, "x##y==0-30" with a
     * roll of 10 gives [x, y], and "z==0-30" gives [z]. The result is null when the key is absent,
     * no range matches, or parsing fails.
     */
    public static ArrayList<String> pickList(String key) {
        ArrayList<String> result = null;
        key = EncryptUtils.encrypt(String.format(listKeyFormat, key));

        synchronized (cache) {
            if (cache.containsKey(key)) {
                try {
                    int roll = new Random().nextInt(100);
                    List<String> ranges = getValue(key, List.class);

                    for (String range : ranges) {
                        String[] values = range.split("==");
                        String[] hitRange = values[values.length - 1].split("-");
                        if (roll < Integer.parseInt(hitRange[1]) && roll >= Integer.parseInt(hitRange[0])) {
                            if (values[0].indexOf("##") != -1) {
                                String[] items = values[0].split("##");
                                result = new ArrayList<>(Arrays.asList(items));
                            }
                            else {
                                result = new ArrayList<>();
                                try {
                                    result.add(values[0]);
                                }
                                catch (Exception ex) {}
                            }
                            return result;
                        }
                    }
                } catch (Exception e) {
                    return result;
                }
            }
            return result;
        }
    }

    /**
     * A null json leaves all state unchanged. A key whose value getString cannot read is skipped.
     * keyList is replaced after the cache lock is released, so a reader in between can see the new
     * cache alongside the old key list; the long cache is rebuilt last.
     */
    private static void storeJson(final JSONObject json) {
        if (json != null) {
            final List<String> currentKeyList = new ArrayList<String>();
            final Iterator<String> keys = json.keys();
            synchronized (ServerConfigCache.cache) {
                ServerConfigCache.cache.clear();
                while (keys.hasNext()) {
                    final String jsonKey = keys.next();
                    try {
                        final String encryptedKey = EncryptUtils.encrypt(jsonKey);
                        ServerConfigCache.cache.put(encryptedKey, json.getString(jsonKey));
                        if (jsonKey.startsWith(ServerConfigCache.prefix)) {
                            currentKeyList.add(encryptedKey);
                        }
                    }
                    catch (Exception ex) {}
                }
            }
            synchronized (ServerConfigCache.keyList) {
                ServerConfigCache.keyList.clear();
                ServerConfigCache.keyList.addAll(currentKeyList);
            }
            rebuildLongCache();
        }
    }

    /**
     * The lookup key is intKeyPrefix##key, encrypted; a stored value that is not an integer leaves
     * defaultValue in place.
     */
    public static int getInt(final String key, int defaultValue) {
        final String realKey = EncryptUtils.encrypt(ServerConfigCache.intKeyPrefix + "##" + key);
        synchronized (ServerConfigCache.cache) {
            if (ServerConfigCache.cache.containsKey(realKey)) {
                try {
                    defaultValue = Integer.valueOf(ServerConfigCache.cache.get(realKey));
                }
                catch (Throwable t) {}
            }
            return defaultValue;
        }
    }

    /**
     * Joins two list parameters whose entries have the form "name-value", and stores each value
     * under the encrypted name; entries that fail to split or parse are skipped. getValue takes
     * the cache lock while the longCache lock is held, so these locks are always taken in the
     * order longCache, then cache.
     */
    private static void rebuildLongCache() {
        synchronized (ServerConfigCache.longCache) {
            List<String> entries = getValue("", List.class);
            entries.addAll(getValue("", List.class));
            ServerConfigCache.longCache.clear();
            for (final String entry : entries) {
                try {
                    final String[] arr = entry.split("-");
                    final String key = arr[0];
                    final long value = Long.valueOf(arr[1]);
                    ServerConfigCache.longCache.put(EncryptUtils.encrypt(key), value);
                }
                catch (Exception ex) {}
            }
        }
    }

    /**
     * The fallback is read before longCache is locked, which keeps the lock order from
     * rebuildLongCache. The key is longKeyFormat filled with product and scope, then encrypted.
     */
    public static long getLong(final String productName, final String scopeName) {
        final long defaultValue = getValue("", Long.class);
        synchronized (ServerConfigCache.longCache) {
            final String key = EncryptUtils.encrypt(String.format(ServerConfigCache.longKeyFormat, productName, scopeName));
            if (ServerConfigCache.longCache.containsKey(key)) {
                return ServerConfigCache.longCache.get(key);
            }
            return defaultValue;
        }
    }

    /**
     * Same as getLong but with secondLongKeyFormat; both formats share longCache, so their keys
     * only need to differ after formatting.
     */
    public static long getLongSecondary(final String productName, final String scopeName) {
        final long defaultValue = getValue("", Long.class);
        synchronized (ServerConfigCache.longCache) {
            final String key = EncryptUtils.encrypt(String.format(ServerConfigCache.secondLongKeyFormat, productName, scopeName));
            if (ServerConfigCache.longCache.containsKey(key)) {
                return ServerConfigCache.longCache.get(key);
            }
            return defaultValue;
        }
    }

    /**
     * Looks up featureKey exactly as given, without encrypting it. A missing value takes the
     * type's ConfigDefaults entry, or otherwise 0, false, "", 0L, 0.0f or an empty list. A present
     * value is converted to the requested type, and a non-numeric string for a number type throws
     * NumberFormatException to the caller. Boolean.valueOf yields true only for "true" in any
     * case.
     */
    public static <T> T getValue(final String featureKey, final Class<T> clazz) {
        final Map defaults = ServerConfigCache.typeDefaults.get(clazz);
        if (defaults == null) {
            FlagUtils.crashIfDebug();
        }
        String stored;
        synchronized (ServerConfigCache.cache) {
            stored = ServerConfigCache.cache.get(featureKey);
        }
        Object value = stored;
        if (value == null) {
            if (defaults.get(featureKey) != null) {
                value = defaults.get(featureKey);
            }
            else if (clazz == Integer.class) {
                value = 0;
            }
            else if (clazz == Boolean.class) {
                value = false;
            }
            else if (clazz == String.class) {
                value = "";
            }
            else if (clazz == Long.class) {
                value = 0L;
            }
            else if (clazz == Float.class) {
                value = 0.0f;
            }
            else if (clazz == List.class) {
                value = new ArrayList();
            }
            else {
                value = defaults.get(featureKey);
            }
        }
        else if (clazz == Integer.class) {
            value = Integer.valueOf(stored);
        }
        else if (clazz == Boolean.class) {
            value = Boolean.valueOf(stored);
        }
        else if (clazz == String.class) {
            value = String.valueOf(value);
        }
        else if (clazz == Long.class) {
            value = Long.valueOf(stored);
        }
        else if (clazz == Float.class) {
            value = Float.valueOf(stored);
        }
        else if (clazz == List.class) {
            final List<String> rtValue = new ArrayList<String>();
            try {
                // Invalid JSON yields an empty list, and an element error keeps the elements read
                // before it.
                final JSONArray arr = new JSONArray(stored);
                for (int i = 0; i < arr.length(); ++i) {
                    final String element = arr.getString(i);
                    rtValue.add(element);
                }
            }
            catch (Exception ex) {}
            value = rtValue;
        }
        return (T)value;
    }

    /**
     * Bitmask test. For example, a value of 6 with flag 2 gives 2 > 0, which is true, and flag 1
     * gives 0, which is false; a result with only the sign bit set is negative and also reports
     * false.
     */
    public boolean hasFlag(final int flag) {
        final int value = getValue("", Integer.class);
        return (value & flag) > 0;
    }

    public List<String> getKeyList() {
        synchronized (ServerConfigCache.keyList) {
            // The shallow copy lets callers iterate without holding the lock while storeJson
            // replaces the list.
            return (List<String>)ServerConfigCache.keyList.clone();
        }
    }

    /**
     * Treats the parameter as a package name; the result is true only when it is non-empty and
     * PackageUtils reports that package installed.
     */
    public boolean hasValidServerParam() {
        final String param = getServerParam();
        if (StringUtil.isNullOrEmpty(param)) {
            return false;
        }
        return PackageUtils.isInstalled(param);
    }

    public String getServerParam() {
        return getValue("", String.class);
    }

    static {
        ServerConfigCache.prefix = EncryptUtils.decrypt("");
        ServerConfigCache.listPrefix = EncryptUtils.decrypt("");
        ServerConfigCache.instance = null;
        // These run at class initialization, before any static method, so the maps exist before
        // the constructor calls loadParams.
        ServerConfigCache.cache = new HashMap<String, String>();
        ServerConfigCache.longCache = new HashMap<String, Long>();
        ServerConfigCache.keyList = new ArrayList<String>();
        typeDefaults = new HashMap<Class, Map>() {
            {
                this.put(Integer.class, ConfigDefaults.intValues);
                this.put(Long.class, ConfigDefaults.longValues);
                this.put(String.class, ConfigDefaults.stringValues);
                this.put(Boolean.class, ConfigDefaults.booleanValues);
                this.put(List.class, ConfigDefaults.listValues);
                this.put(Float.class, ConfigDefaults.floatValues);
            }
        };
        longKeyFormat = EncryptUtils.decrypt("");
        secondLongKeyFormat = EncryptUtils.decrypt("");
        keyPrefix = EncryptUtils.decrypt("");
        intKeyPrefix = EncryptUtils.decrypt("");
        listKeyFormat = EncryptUtils.decrypt("");
    }

    /**
     * One server-described ad slot, parsed from a string of the form
     * "tag##unitKey##load##show##click".
     */
    public static class AdInfo
    {
        public String adTag;
        public String adUnitKey;
        public int loadCount;
        public int showCount;
        public int clickCount;

        /**
         * Drops entries that parse returns as null; a null or empty input gives an empty list.
         */
        public static List<AdInfo> parseList(final List<String> list) {
            final List<AdInfo> infos = new ArrayList<AdInfo>();
            if (list != null && list.size() > 0) {
                for (final String s : list) {
                    final AdInfo info = parse(s);
                    if (info != null) {
                        infos.add(info);
                    }
                }
            }
            return infos;
        }

        /**
         * Returns null when any of the five fields is missing or a count is not an integer; extra
         * fields are ignored. For example, "t##u1##3##2##1" gives load 3, show 2 and click 1.
         */
        public static AdInfo parse(final String str) {
            AdInfo info = null;
            try {
                final String[] fields = str.split("##");
                info = new AdInfo();
                info.adTag = fields[0];
                info.adUnitKey = fields[1];
                info.loadCount = Integer.valueOf(fields[2]);
                info.showCount = Integer.valueOf(fields[3]);
                info.clickCount = Integer.valueOf(fields[4]);
            }
            catch (Exception ex) {
                info = null;
            }
            return info;
        }

        @Override
        public String toString() {
            // Pairs each server count with the count stored locally under the PromotionManager
            // prefix plus the unit key, printed as "server-local".
            int localLoadCount = PrefsStore.getInt(PromotionManager.loadKeyPrefix + this.adUnitKey, 0);
            int localShowCount = PrefsStore.getInt(PromotionManager.showKeyPrefix + this.adUnitKey, 0);
            int localClickCount = PrefsStore.getInt(PromotionManager.clickKeyPrefix + this.adUnitKey, 0);
            return "[" + this.adTag + ", " + this.adUnitKey + ", load:" + this.loadCount + "-" + localLoadCount + ", show:" + this.showCount + "-" + localShowCount + ", click:" + this.clickCount + "-" + localClickCount + "]";
        }
    }
}
