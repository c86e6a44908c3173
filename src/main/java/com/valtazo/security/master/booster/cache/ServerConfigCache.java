package com.valtazo.security.master.booster.cache;

import android.text.TextUtils;

import com.valtazo.security.master.booster.accessibility.ConfigDefaults;
import com.valtazo.security.master.booster.event.ServerParamsUpdatedEvent;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.FlagUtils;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.StringUtil2;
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
    public static String prefix;
    public static String listPrefix;
    private static volatile ServerConfigCache instance;
    private static Map<String, String> cache;
    private static Map<String, Long> longCache;
    private static ArrayList<String> keyList;
    private static String longKeyFormat;
    private static String secondLongKeyFormat;
    private static String keyPrefix;
    private static String intKeyPrefix;
    private static String listKeyFormat;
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
        this.loadParams();
    }

    public boolean needsRefresh() {
        final boolean hasTime = PrefsStore.getLong2("", 0L) != 0L;
        final boolean hasEmail = !StringUtil2.isValidEmail(ServerParamManager.getInstance().getParamString());
        return hasTime || hasEmail;
    }

    private void loadParams() {
        String config = ServerParamManager.getInstance().getParamString();
        if (StringUtil2.isNullOrEmpty(config)) {
            config = PrefsStore.getString2("", "");
        }
        if (!StringUtil2.isNullOrEmpty(config)) {
            this.applyConfig(config, true);
        }
    }

    public void refreshParams() {
        final String config = ServerParamManager.getInstance().getParamString();
        if (!StringUtil2.isNullOrEmpty(config) && this.applyConfig(config, false)) {
            PrefsStore.putLong2("", System.currentTimeMillis());
        }
    }

    private boolean applyConfig(final String jsonStr, final boolean isInit) {
        try {
            final JSONObject j = new JSONObject(jsonStr);
            final long time = AnalyticsManager.getLastServerTime();
            storeJson(j);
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
        catch (JSONException t) {
            return false;
        }
    }

    private void saveFetchTime(final long time) {
        PrefsStore.putLong2("", time);
        if (0L == PrefsStore.getLong2("", 0L)) {
            PrefsStore.putLong2("", time);
        }
    }

    private void onApplied() {
    }

    public static String pickVariant(final String featureName, final String formatName, final String defaultValue) {
        String result = "";
        String key = EncryptUtils.encrypt(ServerConfigCache.keyPrefix + "##" + featureName + "##" + formatName);
        try {
            final int rand = (int)(Math.random() * 100.0);
            synchronized (ServerConfigCache.cache) {
                final List<String> v = (List<String>)getValue(key, List.class);
                if (v != null) {
                    for (final String s : v) {
                        final String[] valueAndRare = s.split("##");
                        if (valueAndRare.length > 1) {
                            final String[] randomArr = valueAndRare[1].split("-");
                            final int small = Integer.parseInt(randomArr[0]);
                            final int big = Integer.parseInt(randomArr[1]);
                            if (rand >= small && rand < big) {
                                result = valueAndRare[0];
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
        synchronized (cache) {
            return cache.containsKey(key);
        }
    }


    public static ArrayList<String> pickList(String key) {
        ArrayList<String> rt = null;
        key = EncryptUtils.encrypt(String.format(listKeyFormat, key));

        synchronized (cache) {
            if (cache.containsKey(key)) {
                try {
                    int r = new Random().nextInt(100);
                    List<String> ranges = (List<String>)getValue(key, List.class);

                    for (String range : ranges) {
                        String[] values = range.split("==");
                        String[] hitRange = values[values.length - 1].split("-");
                        if (r < Integer.parseInt(hitRange[1]) && r >= Integer.parseInt(hitRange[0])) {
                            if (values[0].indexOf("##") != -1) {
                                String[] r1 = values[0].split("##");
                                rt = new ArrayList<>(Arrays.asList(r1));
                            }
                            else {
                                rt = new ArrayList<>();
                                try {
                                    rt.add(values[0]);
                                }
                                catch (Exception ex) {}
                            }
                            return rt;
                        }
                    }
                } catch (Exception e) {
                    return rt;
                }
            }
            return rt;
        }
    }

    private static void storeJson(final JSONObject j) {
        if (j != null) {
            final List<String> currentKeyList = new ArrayList<String>();
            final Iterator<String> keys = j.keys();
            synchronized (ServerConfigCache.cache) {
                ServerConfigCache.cache.clear();
                while (keys.hasNext()) {
                    final String k = keys.next();
                    try {
                        final String encryptedKey = EncryptUtils.encrypt(k);
                        ServerConfigCache.cache.put(encryptedKey, j.getString(k));
                        if (k.startsWith(ServerConfigCache.prefix)) {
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

    private static void rebuildLongCache() {
        synchronized (ServerConfigCache.longCache) {
            List<String> rValueList = (List<String>)getValue("", List.class);
            rValueList.addAll((List<String>)getValue("", List.class));
            ServerConfigCache.longCache.clear();
            for (final String r : rValueList) {
                try {
                    final String[] arr = r.split("-");
                    final String key = arr[0];
                    final long value = Long.valueOf(arr[1]);
                    ServerConfigCache.longCache.put(EncryptUtils.encrypt(key), value);
                }
                catch (Exception ex) {}
            }
        }
    }

    public static long getLong(final String productName, final String scopeName) {
        final long defaultValue = getValue("", (Class<Long>)Long.class);
        synchronized (ServerConfigCache.longCache) {
            final String key = EncryptUtils.encrypt(String.format(ServerConfigCache.longKeyFormat, productName, scopeName));
            if (ServerConfigCache.longCache.containsKey(key)) {
                return ServerConfigCache.longCache.get(key);
            }
            return defaultValue;
        }
    }

    public static long getLongSecondary(final String productName, final String scopeName) {
        final long defaultValue = getValue("", (Class<Long>)Long.class);
        synchronized (ServerConfigCache.longCache) {
            final String key = EncryptUtils.encrypt(String.format(ServerConfigCache.secondLongKeyFormat, productName, scopeName));
            if (ServerConfigCache.longCache.containsKey(key)) {
                return ServerConfigCache.longCache.get(key);
            }
            return defaultValue;
        }
    }

    public static <T> T getValue(final String featureKey, final Class<T> clazz) {
        final Map m = ServerConfigCache.typeDefaults.get(clazz);
        if (m == null) {
            FlagUtils.crashIfDebug();
        }
        String s;
        synchronized (ServerConfigCache.cache) {
            s = ServerConfigCache.cache.get(featureKey);
        }
        Object value = s;
        if (value == null) {
            if (m.get(featureKey) != null) {
                value = m.get(featureKey);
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
                value = m.get(featureKey);
            }
        }
        else if (clazz == Integer.class) {
            value = Integer.valueOf(s);
        }
        else if (clazz == Boolean.class) {
            value = Boolean.valueOf(s);
        }
        else if (clazz == String.class) {
            value = String.valueOf(value);
        }
        else if (clazz == Long.class) {
            value = Long.valueOf(s);
        }
        else if (clazz == Float.class) {
            value = Float.valueOf(s);
        }
        else if (clazz == List.class) {
            final List<String> rtValue = new ArrayList<String>();
            try {
                final JSONArray arr = new JSONArray(s);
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

    public boolean hasFlag(final int layoutId) {
        final int value = getValue("", (Class<Integer>)Integer.class);
        return (value & layoutId) > 0;
    }

    public List<String> getKeyList() {
        synchronized (ServerConfigCache.keyList) {
            return (List<String>)ServerConfigCache.keyList.clone();
        }
    }

    public boolean hasValidServerParam() {
        final String param = getServerParam();
        if (StringUtil2.isNullOrEmpty(param)) {
            return false;
        }
        return PackageUtils.isInstalled(param);
    }

    public String getServerParam() {
        return getValue("", (Class<String>)String.class);
    }

    static {
        ServerConfigCache.prefix = EncryptUtils.decrypt("");
        ServerConfigCache.listPrefix = EncryptUtils.decrypt("");
        ServerConfigCache.instance = null;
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

    public static class AdInfo
    {
        public String adTag;
        public String adUnitKey;
        public int loadCount;
        public int showCount;
        public int clickCount;

        public static List<AdInfo> parseList(final List<String> list) {
            final List<AdInfo> rt = new ArrayList<AdInfo>();
            if (list != null && list.size() > 0) {
                for (final String s : list) {
                    final AdInfo r = parse(s);
                    if (r != null) {
                        rt.add(r);
                    }
                }
            }
            return rt;
        }

        public static AdInfo parse(final String str) {
            AdInfo rt = null;
            try {
                final String[] ss = str.split("##");
                rt = new AdInfo();
                rt.adTag = ss[0];
                rt.adUnitKey = ss[1];
                rt.loadCount = Integer.valueOf(ss[2]);
                rt.showCount = Integer.valueOf(ss[3]);
                rt.clickCount = Integer.valueOf(ss[4]);
            }
            catch (Exception ex) {
                rt = null;
            }
            return rt;
        }

        @Override
        public String toString() {
            int localLoadCount = PrefsStore.getInt2(PromotionManager.loadKeyPrefix + this.adUnitKey, 0);
            int localShowCount = PrefsStore.getInt2(PromotionManager.showKeyPrefix + this.adUnitKey, 0);
            int localClickCount = PrefsStore.getInt2(PromotionManager.clickKeyPrefix + this.adUnitKey, 0);
            return "[" + this.adTag + ", " + this.adUnitKey + ", load:" + this.loadCount + "-" + localLoadCount + ", show:" + this.showCount + "-" + localShowCount + ", click:" + this.clickCount + "-" + localClickCount + "]";
        }
    }
}
