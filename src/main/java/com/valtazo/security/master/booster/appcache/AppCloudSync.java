/*
 * Builds verdict lists for scanned apps, either by posting each package's name hash and MD5 to a
 * verdict server or by filling gaps from locally stored score records. queryApps goes through
 * queryAppsAndStore to fetchCloudInfo, which turns the targets into AppVerdict entries with
 * buildResult, posts the encrypted request, merges the decrypted reply by MD5 in
 * applyCloudResponse, and saves every resolved entry with persistRecords. Throughout, a verdict
 * level of -1 is treated as unresolved. Entries still at -1 after a query are handed to
 * UnresolvedAppStore, and applyLocalRecords later fills such entries from ScoreRecordStore.
 */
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

    /**
     * Copies package name, APK path, MD5 and size into a new AppVerdict; a null target yields a
     * null entry in the list rather than being skipped.
     */
    private static AppVerdict toAppEntry(ScanTarget scanTarget) {
        AppVerdict app = scanTarget == null ? null : new AppVerdict(scanTarget.getPackageName());
        if (app != null) {
            app.setApkPath(scanTarget.getApkPath());
            app.setMd5(scanTarget.getMd5());
            app.setApkSize(scanTarget.getSize());
        }
        return app;
    }

    /**
     * Entries come out in the same order as the input targets, one per target; the result starts
     * enabled, and fetchCloudInfo turns that off until a response arrives.
     */
    private static AppListResult buildResult(List<ScanTarget> packages) {
        AppListResult result = new AppListResult();
        result.setItems(toAppEntries(packages));
        result.setEnabled(true);
        return result;
    }

    private static List<AppVerdict> toAppEntries(List<ScanTarget> packages) {
        List<AppVerdict> entries = new ArrayList<>();
        for (ScanTarget pkg : packages) {
            entries.add(toAppEntry(pkg));
        }
        return entries;
    }

    /**
     * Only entries still at -1 whose MD5 is a key in the stored record map are changed, taking the
     * record's version as the verdict level plus its server tag. For example, an entry with MD5
     * "AB12" and level -1 gets level 3 when the map holds a record for "AB12" with version 3;
     * entries that already have a level keep it.
     */
    public static AppListResult applyLocalRecords(List<ScanTarget> packages) {
        AppListResult result = buildResult(packages);
        List<AppVerdict> items = result.getItems();
        Map<String, ScoreRecord> recordMap = ScoreRecordStore.getRecordMap();
        for (AppVerdict item : items) {
            String md5 = item.getMd5();
            if (item.getVerdictLevel() == -1 && recordMap.containsKey(md5)) {
                ScoreRecord record = recordMap.get(md5);
                item.setVerdictLevel(record.version);
                item.setServerTag(record.serverTag);
            }
        }
        result.setItems(items);
        return result;
    }

    /**
     * Returns the first target whose MD5 equals the given one, or null when the MD5 is empty or
     * nothing matches.
     */
    private static ScanTarget findAppByMd5(List<ScanTarget> packages, String md5) {
        if (!TextUtils.isEmpty(md5)) {
            for (ScanTarget pkg : packages) {
                if (md5.equals(pkg.getMd5())) {
                    return pkg;
                }
            }
        }
        return null;
    }

    public static AppListResult queryApps(List<ScanTarget> packages) {
        return queryAppsAndStore(packages);
    }

    /**
     * After the cloud query, each entry the server left at -1 is saved to UnresolvedAppStore by
     * package name and MD5.
     */
    public static AppListResult queryAppsAndStore(List<ScanTarget> packages) {
        AppListResult result = fetchCloudInfo(packages);
        List matchPackages = new ArrayList<>();

        List<AppVerdict> items = result.getItems();
        Map<String, Integer> indexMap = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            AppVerdict item = items.get(i);
            String md5 = item.getMd5();
            if (item.getVerdictLevel() == -1) {
                ScanTarget matchedApp = findAppByMd5(packages, md5);
                matchPackages.add(matchedApp);
                indexMap.put(md5, i);
                UnresolvedAppStore.save(item.getPackageName(), item.getMd5());
            }
        }
        result.setItems(items);
        return result;
    }

    private static AppListResult fetchCloudInfo(List<ScanTarget> packages) {
        AppListResult result = buildResult(packages);
        // Starts disabled so that any failure before the response is read returns a result marked
        // not enabled.
        result.setEnabled(false);

        String decrypted = EncryptUtils.decrypt("");
        JSONObject info = RequestHelper.buildEventJson(decrypted);
        Map pack = new HashMap();
        StringBuffer sb = new StringBuffer();
        // The payload lists one "hash:md5" pair per target, using the absolute value of the
        // package name's hashCode, with a comma between pairs, so two targets give
        // "12345:AB..,67890:CD.." with no trailing comma.
        for (ScanTarget pkg : packages) {
            sb.append(Math.abs(pkg.getPackageName().hashCode()) + ":" + pkg.getMd5());
            if (packages.indexOf(pkg) < packages.size() - 1) {
                sb.append(",");
            }
        }
        try {
            info.put(EncryptedStrings.encryptedString1, sb.toString());
            // The whole event JSON is encrypted into one form field, sent together with a second
            // field fixed at 140.
            pack.put(EncryptedStrings.encryptedString15, EncryptUtils.encrypt(info.toString()));
            pack.put(EncryptUtils.decrypt(""), 140);
            // The endpoint comes from the cloudsync.url system property, falling back to
            // DEFAULT_CLOUD_SYNC_URL.
            HttpResult response = RequestHelper.postSync(System.getProperty(CLOUD_SYNC_URL_PROPERTY, DEFAULT_CLOUD_SYNC_URL), pack);
            boolean success = response.isSuccessful();
            String data = response.getBody().getText();
            // The reply body is merged before the success flag is applied, so enabled mirrors the
            // HTTP outcome while the entries reflect whatever the body held; records are then
            // persisted.
            applyCloudResponse(data, result.getItems());
            result.setEnabled(success);
            persistRecords(result.getItems());
        } catch (Exception ignored) {
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * The reply is a JSON object whose field holds an encrypted JSON string; once decrypted, its
     * "list" array is matched to entries by MD5. A matched element without a level sets the entry
     * to -1, and one without a tag sets an empty tag. When several entries share an MD5, the map
     * keeps only the last, so only that one is updated. Empty data, no entries, a missing list or
     * any parse error leave the entries untouched.
     */
    private static void applyCloudResponse(String data, List<AppVerdict> items) {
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

            Map<String, AppVerdict> itemMap = new HashMap<String, AppVerdict>();
            for (AppVerdict item : items) {
                itemMap.put(item.getMd5(), item);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                info = jsonArray.getJSONObject(i);
                String md5 = JsonUtils.optString(info, EncryptedStrings.encryptedString99, "");
                AppVerdict item = itemMap.get(md5);
                if (item != null) {
                    int verdictLevel = JsonUtils.optInt(info, EncryptedStrings.encryptedString156, -1);
                    item.setVerdictLevel(verdictLevel);
                    String serverTag = JsonUtils.optString(info, EncryptedStrings.encryptedString142, "");
                    item.setServerTag(serverTag);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only entries with a level other than -1 become ScoreRecords; the list goes to the store even
     * when it is empty.
     */
    private static void persistRecords(List<AppVerdict> items) {
        List<ScoreRecord> records = new ArrayList();
        for (AppVerdict item : items) {
            if (item.getVerdictLevel() != -1) {
                ScoreRecord record = ScoreRecord.createRecord(item.getMd5(), item.getPackageName(), item.getVerdictLevel(), item.getServerTag());
                records.add(record);
            }
        }
        ScoreRecordStore.saveRecords(records);
    }
}
