/*
 * Chooses which of three conditions to act on next: a boost being due, a security threat, or junk
 * being present. It cycles through a fixed order and keeps its position in preferences. The
 * constructor stores a fallback install timestamp during the first day of use, and
 * getFirstInstallTime reads that fallback when the package manager reports no time. The class also
 * reads the last scan and boost timestamps and turns the install time into a day count.
 */
package com.valtazo.security.master.booster.cache;

import android.content.pm.PackageInfo;

import com.valtazo.security.master.booster.activity.BoostAnimationActivity;
import com.valtazo.security.master.booster.util.ApplicationEx;

import java.util.ArrayList;
import java.util.List;

public class ProtectionRotator
{
    private static ProtectionRotator instance;
    /**
     * Set to 1, 2, 3 in the static block; nextStrategy indexes it modulo its size, so the order
     * wraps around.
     */
    private static List<Integer> strategyOrder;

    public static ProtectionRotator getInstance() {
        if (ProtectionRotator.instance == null) {
            synchronized (ProtectionRotator.class) {
                if (ProtectionRotator.instance == null) {
                    ProtectionRotator.instance = new ProtectionRotator();
                }
            }
        }
        return ProtectionRotator.instance;
    }

    private ProtectionRotator() {
        final long t = this.getFirstInstallTime();
        // The current time is written only when the install time is unknown or less than one day
        // old (86400000 ms) and no fallback is stored yet, so later constructions leave the stored
        // value alone.
        if ((t == 0L || System.currentTimeMillis() - t < 86400000L) && PrefsStore.getLong("lfgnnxvm_dsjhfgjc_dfshf", 0L) == 0L) {
            PrefsStore.putLong("lfgnnxvm_dsjhfgjc_dfshf", System.currentTimeMillis());
        }
    }

    /**
     * Tries each strategy at most once, starting one position past the saved index, and returns
     * the first id whose condition holds, or -1. For example, with saved index 0 it checks
     * position 1 (id 2), then 2 (id 3), then 3 % 3 = 0 (id 1).
     */
    public int nextStrategy(final boolean auto) {
        boolean ok = false;
        // The -1 default makes a first call start at position 0, which is strategy 1.
        int index = PrefsStore.getInt("ubnbnJHHh_njhIU", -1);
        int matchId = -1;
        for (int i = 0; i < ProtectionRotator.strategyOrder.size(); ++i) {
            ++index;
            matchId = ProtectionRotator.strategyOrder.get(index % ProtectionRotator.strategyOrder.size());
            switch (matchId) {
                case 2: {
                    if (BoostAnimationActivity.isBoostDue()) {
                        ok = true;
                        break;
                    }
                    break;
                }
                case 1: {
                    if (hasSecurityThreat()) {
                        ok = true;
                        break;
                    }
                    break;
                }
                case 3: {
                    if (hasJunk()) {
                        ok = true;
                        break;
                    }
                    break;
                }
            }
            if (!ok) {
                continue;
            }
            // Only auto calls save the new position; a non-auto call returns the same id without
            // advancing the rotation.
            if (auto) {
                PrefsStore.putInt("ubnbnJHHh_njhIU", index);
                return matchId;
            }
            return matchId;
        }
        return -1;
    }

    public static boolean hasSecurityThreat() {
        return SecurityStatusManager.getInstance().getStatus() != SecurityStatusManager.SecurityStatus.SECURITY_SAFE;
    }

    public static boolean hasJunk() {
        return JunkState.getInstance().getJunkLevel() != JunkState.JunkLevel.JUNK_EMPTY;
    }

    /**
     * The package's own install time is preferred. If the lookup throws or yields 0, the
     * preference fallback is used, and that can also be 0.
     */
    public long getFirstInstallTime() {
        long t = 0L;
        try {
            final PackageInfo i = ApplicationEx.getInstance().getPackageManager().getPackageInfo(ApplicationEx.getInstance().getPackageName(), 0);
            t = i.firstInstallTime;
        }
        catch (Exception ex) {}
        if (t == 0L) {
            t = PrefsStore.getLong("lfgnnxvm_dsjhfgjc_dfshf", 0L);
        }
        return t;
    }

    public long getLastScanTime() {
        return PrefsStore.getLong("qsdfj_gjnm_vdfnmm_fbgd", 0L);
    }

    public long getLastBoostTime() {
        return PrefsStore.getLong("wdfjhjhj_vcnfdg_dsfnmgfb", 0L);
    }

    /**
     * Whole days since install, raised to at least 1. For example, 0.4 days gives 1 and 2.5 days
     * gives 2.
     */
    public int getInstallDays() {
        int t = (int)((System.currentTimeMillis() - this.getFirstInstallTime()) / 86400000L);
        if (t <= 1) {
            t = 1;
        }
        return t;
    }

    static {
        ProtectionRotator.instance = null;
        ProtectionRotator.strategyOrder = new ArrayList<Integer>() {
            {
                this.add(1);
                this.add(2);
                this.add(3);
            }
        };
    }
}
