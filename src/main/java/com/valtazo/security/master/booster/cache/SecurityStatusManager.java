/*
 * Decides the security status shown to the user and supplies its title and summary text. It keeps
 * a map of ItemRecord entries keyed by title, mirrored in RecordRepository, whose size counts
 * problems. It also keeps a list of unscanned package names, persisted in PrefsStore as one
 * @@-joined string. Both are loaded once, when getInstance first builds the single instance.
 * getStatus combines these counts with the stored lastScan time to pick a SecurityStatus, which
 * getStatusTitle and getStatusSummary turn into HTML-rendered text.
 */
package com.valtazo.security.master.booster.cache;

import android.text.Html;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.appcache.ItemRecord;
import com.valtazo.security.master.booster.appcache.RecordRepository;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.StringUtil;
import com.valtazo.security.master.booster.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityStatusManager {
    private static SecurityStatusManager instance = null;

    /**
     * Keyed by record title; if titles repeat at load time, the last record read wins.
     */
    private Map<String, ItemRecord> appInfos = new HashMap<>();
    /**
     * Ordered from oldest to newest addition, which trimToSize relies on.
     */
    private List<String> unscannedPackages = new ArrayList<>();

    private SecurityStatusManager() {
        List<ItemRecord> allRecords = RecordRepository.getAllRecords();
        for (ItemRecord record : allRecords) {
            this.appInfos.put(record.title, record);
        }
        this.loadUnscannedPackages();
    }

    public static SecurityStatusManager getInstance() {
        if (instance == null) {
            synchronized (SecurityStatusManager.class) {
                if (instance == null) {
                    instance = new SecurityStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * Checks run in priority order, so problem records outrank everything else; for example, no
     * problems, a lastScan from yesterday and 6 unscanned packages give
     * SECURITY_HAS_UN_SCANNED_APP.
     */
    public SecurityStatus getStatus() {
        SecurityStatus securityStatus;
        boolean longNoScan;
        int unscannedCount;
        boolean scannedToday;
        long lastScan = PrefsStore.getLong("yhdfvbh_sdf", 0L);
        longNoScan = TimeUtils.isOlderThanDays(lastScan, 2);
        synchronized (this.unscannedPackages) {
            unscannedCount = this.unscannedPackages.size();
        }

        int count = getInstance().getAppInfoCount();
        scannedToday = TimeUtils.isToday(PrefsStore.getLong("yhdfvbh_sdf", 0L));
        if (count > 0) {
            securityStatus = SecurityStatus.SECURITY_HAS_PROBLEM;
        } else if (0 == lastScan) {
            securityStatus = SecurityStatus.SECURITY_NEVER_SCAN;
        } else if (!scannedToday && unscannedCount >= 5) {
            securityStatus = SecurityStatus.SECURITY_HAS_UN_SCANNED_APP;
        } else if (longNoScan) {
            securityStatus = SecurityStatus.SECURITY_LONG_TIME_NO_SCAN;
        } else {
            securityStatus = SecurityStatus.SECURITY_SAFE;
        }
        return securityStatus;
    }

    /**
     * The counts are read before the switch so the format strings get current numbers;
     * SECURITY_HAS_PROBLEM uses the same text whatever shortTxt is.
     */
    public CharSequence getStatusTitle(SecurityStatus status, boolean shortTxt) {
        int unscannedPacks;
        String text = "";
        int days = TimeUtils.daysSince(PrefsStore.getLong("yhdfvbh_sdf", 0L));
        synchronized (unscannedPackages) {
            unscannedPacks = unscannedPackages.size();
        }
        int count = getInstance().getAppInfoCount();
        switch (status) {
            case SECURITY_SAFE:
                text = ResourceHelper.getString(shortTxt ? R.string.ab : R.string.y);
                break;
            case SECURITY_NEVER_SCAN:
                text = ResourceHelper.getString(shortTxt ? R.string.x : R.string.jq);
                break;
            case SECURITY_HAS_UN_SCANNED_APP:
                text = String
                        .format(ResourceHelper.getString(shortTxt ? R.string.kd : R.string.ke),
                                unscannedPacks);
                break;
            case SECURITY_HAS_PROBLEM:
                text = String.format(ResourceHelper.getString(R.string.n), count);
                break;
            case SECURITY_LONG_TIME_NO_SCAN:
                text = String.format(ResourceHelper.getString(shortTxt ? R.string.kc : R.string.bz), days);
                break;
        }
        // Html.fromHtml renders any markup in the resource text into a styled CharSequence.
        return Html.fromHtml(text);
    }

    public CharSequence getStatusSummary(SecurityStatus status) {
        String text = "";
        // SAFE and NEVER_SCAN share one summary, as do HAS_UN_SCANNED_APP and LONG_TIME_NO_SCAN.
        switch (status) {
            case SECURITY_SAFE:
                text = ResourceHelper.getString(R.string.ae);
                break;
            case SECURITY_NEVER_SCAN:
                text = ResourceHelper.getString(R.string.ae);
                break;
            case SECURITY_HAS_UN_SCANNED_APP:
                text = ResourceHelper.getString(R.string.c0);
                break;
            case SECURITY_HAS_PROBLEM:
                text = ResourceHelper.getString(R.string.c1);
                break;
            case SECURITY_LONG_TIME_NO_SCAN:
                text = ResourceHelper.getString(R.string.c0);
                break;
        }
        return Html.fromHtml(text);
    }

    public void saveAppInfo(ItemRecord info) {
        synchronized (SecurityStatusManager.this.appInfos) {
            // The map holds a copy, so later changes to the caller's object do not alter the
            // cached entry, while the repository receives the original.
            SecurityStatusManager.this.appInfos.put(info.title, info.copy());
            RecordRepository.saveRecord(info, false);
        }
    }

    public void removeAppInfo(ItemRecord info) {
        synchronized (SecurityStatusManager.this.appInfos) {
            // The repository is deleted from only when the title is present in the map.
            if (SecurityStatusManager.this.appInfos.containsKey(info.title)) {
                SecurityStatusManager.this.appInfos.remove(info.title);
                RecordRepository.deleteRecord(info, false);
            }
        }
    }

    public int getAppInfoCount() {
        synchronized (SecurityStatusManager.this.appInfos) {
            return SecurityStatusManager.this.appInfos.size();
        }
    }

    public HashMap<String, ItemRecord> getAppInfos() {
        synchronized (SecurityStatusManager.this.appInfos) {
            // HashMap.clone is shallow, so the returned map shares its ItemRecord objects with the
            // cache.
            return (HashMap<String, ItemRecord>) ((HashMap<String, ItemRecord>) SecurityStatusManager.this.appInfos)
                    .clone();
        }
    }

    public void addUnscannedPackage(String packageName) {
        synchronized (unscannedPackages) {
            // Duplicates are ignored; a new name goes to the end, and the list is capped at 30
            // before saving.
            if (!unscannedPackages.contains(packageName)) {
                unscannedPackages.add(packageName);
            }
            trimToSize(unscannedPackages, 30);
            this.saveUnscannedPackages();
        }
    }

    public void removeUnscannedPackage(String packageName) {
        synchronized (unscannedPackages) {
            // Only the in-memory list changes; storage picks this up at the next save from add or
            // clear.
            unscannedPackages.remove(packageName);
        }
    }

    public void clearUnscannedPackages() {
        synchronized (unscannedPackages) {
            unscannedPackages.clear();
        }
        this.saveUnscannedPackages();
    }

    // Persists the package list joined with "@@"
    private void saveUnscannedPackages() {
        final StringBuilder sb = new StringBuilder();
        synchronized (unscannedPackages) {
            for (String packageName : unscannedPackages) {
                sb.append(packageName).append("@@");
            }
        }
        final String packed = sb.toString();
        // For example, a and b build "a@@b@@", which the substring cuts to "a@@b"; an empty list
        // stays an empty string.
        final String joined = StringUtil.isNullOrEmpty(packed) ? packed
                : packed.substring(0, packed.length() - "@@".length());

        // The joined string is fixed before scheduling, so later list changes cannot alter this
        // write.
        ThreadUtils.schedule(0, new Runnable() {
            @Override
            public void run() {
                PrefsStore.putString("xxcv_bdf_bdfbhdf", joined);
            }
        });
    }

    private void loadUnscannedPackages() {
        String packed = PrefsStore.getString("xxcv_bdf_bdfbhdf", "");
        // Skipping an empty value avoids split turning it into a single empty package name.
        if (!StringUtil.isNullOrEmpty(packed)) {
            synchronized (unscannedPackages) {
                unscannedPackages.addAll(Arrays.asList(packed.split("@@")));
            }
        }
    }

    // Drops the oldest entries until the list holds at most size items
    private List<String> trimToSize(List<String> list, int size) {
        // Removing index 0 drops the oldest entries; for example, 31 entries lose the first one.
        if (list != null && list.size() > size) {
            while (list.size() > size) {
                list.remove(0);
            }
        }
        return list;
    }

    /**
     * The outcomes getStatus can return; each carries a numeric code set through the constructor.
     */
    public enum SecurityStatus {
        SECURITY_SAFE(1), SECURITY_NEVER_SCAN(2), SECURITY_HAS_UN_SCANNED_APP(4), SECURITY_HAS_PROBLEM(5), SECURITY_LONG_TIME_NO_SCAN(6);

        private int code;

        SecurityStatus(int code) {
            this.code = code;
        }
    }
}
