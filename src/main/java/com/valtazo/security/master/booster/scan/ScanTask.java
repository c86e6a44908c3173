/*
 * Finds installed apps that carry a bad server verdict and reports them as viruses or malicious
 * apps, depending on flags. configure sets the action and refresh interval from flags.
 * loadInstalledPackages fills the package, target and ignore lists on a worker thread while
 * holding the installedPackages lock. run takes the same lock, so it cannot read the lists while a
 * load is filling them. It then gathers verdicts through findVerdicts and keeps those whose level
 * matches a set flag bit, storing them in threats and safe.
 */
package com.valtazo.security.master.booster.scan;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.valtazo.security.master.booster.appcache.AppCloudSync;
import com.valtazo.security.master.booster.appcache.AppVerdict;
import com.valtazo.security.master.booster.appcache.ScoreRecord;
import com.valtazo.security.master.booster.appcache.ScoreRecordStore;
import com.valtazo.security.master.booster.appcache.HistoryRepository;
import com.valtazo.security.master.booster.appcache.ItemRecord;
import com.valtazo.security.master.booster.appcache.PackageCacheManager;
import com.valtazo.security.master.booster.appcache.ScanTarget;
import com.valtazo.security.master.booster.log.WhitelistStore;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.FlagUtils;
import com.valtazo.security.master.booster.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用扫描：对已安装应用按已存的和服务器给出的判定查找病毒和恶意应用。flags 64 报病毒，8 报恶意应用。
 * A verdict is the level the server gives an APK's md5 (kept in the score records): -1 none,
 * 0 clean, 1 a malicious app, 2 and above a virus.
 */
public abstract class ScanTask extends TaskBase {
    /**
     * Verdict level from which a finding counts as a virus (type 0); level 1 counts as a malicious
     * app (type 5).
     */
    private static final int VIRUS_LEVEL = 2;

    protected Context context = ApplicationEx.getInstance();
    protected final List<PackageInfo> installedPackages = new ArrayList<>();
    protected List<ScanTarget> scanItems = new ArrayList<>();
    protected List<String> ignoreList = new ArrayList<>();
    /**
     * Bit set: 64 asks for viruses, 8 for malicious apps; set it before configure and run, which
     * both read it.
     */
    protected int flags;
    protected boolean safe = true;
    /**
     * Set at the end of run to the list of found ItemRecords.
     */
    protected Object threats;
    /**
     * A stored verdict older than this is asked of the server again.
     */
    protected long updateInterval;

    public ScanTask(TaskBase.Listener listener) {
        super(listener);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    protected abstract void init();

    protected void configure() {
        duration = 3000;
        // Flag 64 wins the label: with both bits set the task is marked a virus scan, though run
        // still reports both kinds.
        action = FlagUtils.hasFlag(flags, 64) ? Action.ACTION_VIRUS : Action.ACTION_SPITE_APP;
        // One day in milliseconds, 86,400,000.
        updateInterval = 24 * 60 * 60 * 1000;
    }

    protected void loadInstalledPackages() {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                // Held for the whole load so that run, which locks the same list, does not read
                // the lists half filled.
                synchronized (installedPackages) {
                    try {
                        installedPackages.addAll(PackageCacheManager.getInstance().getInstalledPackages(true));
                        scanItems.addAll(PackageCacheManager.getInstance()
                                .resolveApps(new ArrayList<>(installedPackages)));
                        // findVerdicts matches each target's package name and its md5 against this
                        // list, so an entry of either kind excludes a target.
                        ignoreList.addAll(WhitelistStore.getWhitelist());
                        ignoreList.addAll(HistoryRepository.listTargets());
                    } catch (Exception e) {
                    }
                }
            }

        });
    }

    @Override
    public void run() {
        beforeRun();
        markRunning();
        List<ItemRecord> found = new ArrayList<>();
        synchronized (installedPackages) {
            try {
                for (AppVerdict verdict : findVerdicts()) {
                    // Level 2 or more gives type 0 (virus); anything lower gives type 5 (malicious
                    // app).
                    int type = verdict.getVerdictLevel() >= VIRUS_LEVEL ? 0 : 5;
                    // Levels 0 (clean) and -1 (none) are dropped. A level-1 verdict is kept only
                    // with flag 8, and a level-3 one only with flag 64; with flags 72 both are
                    // kept.
                    if (verdict.getVerdictLevel() > 0 && FlagUtils.hasFlag(flags, 0 == type ? 64 : 8)) {
                        found.add(ItemRecord.fromSource(verdict, type));
                    }
                }
            } catch (Exception e) {
            }
        }
        threats = found;
        // safe is simply whether nothing was found.
        safe = found.isEmpty();
        finish();
    }

    /**
     * Stored verdicts first; those missing or older than updateInterval are asked of the server
     * when a network is up, and its answers replace them.
     */
    private List<AppVerdict> findVerdicts() {
        List<ScanTarget> targets = new ArrayList<>();
        for (ScanTarget target : scanItems) {
            // Targets whose package name or md5 is on the ignore list are left out before any
            // look-up.
            if (!ignoreList.contains(target.getPackageName()) && !ignoreList.contains(target.getMd5())) {
                targets.add(target);
            }
        }
        // Starts from the locally stored verdicts for every remaining target.
        List<AppVerdict> verdicts = AppCloudSync.applyLocalRecords(targets).getItems();
        Map<String, ScoreRecord> stored = ScoreRecordStore.getRecordMap();
        List<ScanTarget> ask = new ArrayList<>();
        for (ScanTarget target : targets) {
            ScoreRecord record = stored.get(target.getMd5());
            // Asked again when no score record exists for the md5 or the record is older than
            // updateInterval, e.g. one stored 25 hours ago under the one-day interval.
            if (null == record || System.currentTimeMillis() - record.timestamp > updateInterval) {
                ask.add(target);
            }
        }
        // Without a network the stored verdicts stand, however old.
        if (!ask.isEmpty() && NetworkUtils.isConnected(context)) {
            for (AppVerdict answer : AppCloudSync.queryApps(ask).getItems()) {
                // A server answer of -1 carries no verdict, so the stored one is kept.
                if (answer.getVerdictLevel() != -1) {
                    // Replaces the entry that indexOf matches to the answer, keeping the list's
                    // order.
                    verdicts.set(verdicts.indexOf(answer), answer);
                }
            }
        }
        return verdicts;
    }
}
