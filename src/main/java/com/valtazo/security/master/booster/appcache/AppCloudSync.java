package com.valtazo.security.master.booster.appcache;

import android.text.TextUtils;

import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.util.JsonUtils;
import com.valtazo.security.master.booster.util.RequestHelper;
import com.valtazo.security.master.booster.util.StringUtil;
import com.common.sdk.base.util.EncryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.HttpResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCloudSync {
    /** System property naming the verdict server; the default is the stand-in on this machine. */
    public static final String CLOUD_SYNC_URL_PROPERTY = "cloudsync.url";
    public static final String DEFAULT_CLOUD_SYNC_URL = "http://127.0.0.1:8097/enter.php";

    private static AppRecord toAppEntry(ScanTarget scanTarget) {
        AppRecord app = scanTarget == null ? null : new AppRecord(scanTarget.getName());
        if (app != null) {
            app.setLabel(scanTarget.getPackageName());
            app.setValue(scanTarget.getPath());
            app.setTimestamp(scanTarget.getSize());
        }
        return app;
    }

    private static AppListResult buildResult(List<ScanTarget> packages) {
        AppListResult result = new AppListResult();
        result.setItems(toAppEntries(packages));
        result.setEnabled(true);
        return result;
    }

    private static List<AppRecord> toAppEntries(List<ScanTarget> packages) {
        List<AppRecord> entries = new ArrayList<>();
        for (ScanTarget pkg : packages) {
            entries.add(toAppEntry(pkg));
        }
        return entries;
    }

    public static AppListResult applyLocalRecords(List<ScanTarget> packages) {
        AppListResult result = buildResult(packages);
        List<AppRecord> items = result.getItems();
        Map<String, AppRecord2> recordMap = AppRecordStore.getRecordMap();
        for (AppRecord item : items) {
            String packagePath = item.getValue();
            if (item.getPriority() == -1 && recordMap.containsKey(packagePath)) {
                AppRecord2 record = recordMap.get(packagePath);
                item.setPriority(record.version);
                item.setSummary(record.serverTag);
            }
        }
        result.setItems(items);
        return result;
    }

    private static ScanTarget findAppByPackage(List<ScanTarget> packages, String packagePath) {
        if (!TextUtils.isEmpty(packagePath)) {
            for (ScanTarget pkg : packages) {
                if (packagePath.equals(pkg.getPath())) {
                    return pkg;
                }
            }
        }
        return null;
    }

    public static AppListResult queryApps(List<ScanTarget> packages) {
        return queryAppsAndStore(packages);
    }

    public static AppListResult queryAppsAndStore(List<ScanTarget> packages) {
        AppListResult result = fetchCloudInfo(packages);
        List matchPackages = new ArrayList<>();

        List<AppRecord> items = result.getItems();
        Map<String, Integer> indexMap = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            AppRecord item = items.get(i);
            String packagePath = item.getValue();
            if (item.getPriority() == -1) {
                ScanTarget matchedApp = findAppByPackage(packages, packagePath);
                matchPackages.add(matchedApp);
                indexMap.put(packagePath, i);
                UnresolvedAppStore.save(item.getKey(), item.getValue());
            }
        }
        result.setItems(items);
        return result;
    }

    private static AppListResult fetchCloudInfo(List<ScanTarget> packages) {
        AppListResult result = buildResult(packages);
        result.setEnabled(false);

        String decrypted = EncryptUtils.decrypt("");
        JSONObject info = RequestHelper.buildEventJson(decrypted);
        Map pack = new HashMap();
        StringBuffer sb = new StringBuffer();
        for (ScanTarget pkg : packages) {
            sb.append(Math.abs(pkg.getName().hashCode()) + ":" + pkg.getPath());
            if (packages.indexOf(pkg) < packages.size() - 1) {
                sb.append(",");
            }
        }
        try {
            info.put(EncryptedStrings.encryptedString1, sb.toString());
            pack.put(EncryptedStrings.encryptedString15, EncryptUtils.encrypt(info.toString()));
            pack.put(EncryptUtils.decrypt(""), 140);
            HttpResult response = RequestHelper.postSync(System.getProperty(CLOUD_SYNC_URL_PROPERTY, DEFAULT_CLOUD_SYNC_URL), pack);
            boolean success = response.isSuccessful();
            String data = response.getBody().getText();
            applyCloudResponse(data, result.getItems());
            result.setEnabled(success);
            persistRecords(result.getItems());
        } catch (Exception ignored) {
        } catch (Throwable ignored) {
        }
        return result;
    }

    private static void applyCloudResponse(String data, List<AppRecord> items) {
        if (StringUtil.isNullOrEmpty(data) || items == null || items.size() == 0)
            return;

        try {
            JSONObject info = new JSONObject(data);
            String string = JsonUtils.optString(info, EncryptedStrings.encryptedString15, "");
            string = EncryptUtils.decrypt(string);
            info = new JSONObject(string);

            JSONArray jsonArray = JsonUtils.optJsonArray(info, "list", null);
            if (jsonArray == null)
                return;

            Map<String, AppRecord> itemMap = new HashMap<String, AppRecord>();
            for (AppRecord item : items) {
                itemMap.put(item.getValue(), item);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                info = jsonArray.getJSONObject(i);
                String key = JsonUtils.optString(info, EncryptedStrings.encryptedString99, "");
                AppRecord item = itemMap.get(key);
                if (item != null) {
                    int priority = JsonUtils.optInt(info, EncryptedStrings.encryptedString156, -1);
                    item.setPriority(priority);
                    String summary = JsonUtils.optString(info, EncryptedStrings.encryptedString142, "");
                    item.setSummary(summary);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void persistRecords(List<AppRecord> items) {
        List<AppRecord2> reords = new ArrayList();
        for (AppRecord item : items) {
            if (item.getPriority() != -1) {
                AppRecord2 record = AppRecord2.createRecord(item.getValue(), item.getKey(), item.getPriority(), item.getSummary());
                reords.add(record);
            }
        }
        AppRecordStore.saveRecords(reords);
    }
}
