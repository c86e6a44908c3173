/*
 * Decides whether each of seven ad placements may be shown right now, using placement settings
 * from AdController and counters and timestamps stored in PrefsStore. Each canShowX method first
 * calls canShow for the shared gates, then checks a local on/off switch and a show-count cap for
 * its placement. Most placements also need a minimum gap since their own last show. E also needs
 * the device to have been charging for 30 s, and F only passes from 09:00 local time onward. The
 * class only reads these values; the counts and show times must be written by callers after a
 * show.
 */
package com.github.calroto.axis.contacts;

import android.content.Context;

import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.promo.BatteryMonitor;
import com.github.calroto.axis.monitor.TimeGate;
import com.github.calroto.axis.device.Constants;
import com.github.calroto.axis.device.PrefsStore;
import com.github.calroto.axis.screen.Destination;
import com.github.calroto.axis.state.ShowState;
import com.github.calroto.axis.base.TimeoutActivity;

import java.util.Calendar;

public class PromptGate {

    /**
     * Lazily created singleton; every caller shares this one instance and its context.
     */
    private static PromptGate instance;

    private Context context;
    private final BatteryMonitor batteryMonitor;

    private boolean checking = false;

    /**
     * Also calls BatteryChargeTracker.getInstance() and discards the result, so that tracker is
     * created along with the gate.
     */
    public PromptGate(Context context) {
        this.context = context;
        batteryMonitor = BatteryMonitor.getInstance(context);
        BatteryChargeTracker.getInstance();
    }

    /**
     * Takes its context from AdController, so AdController must be ready before the first call
     * here.
     */
    public static PromptGate getInstance() {
        if (instance == null) {
            synchronized (PromptGate.class) {
                instance = new PromptGate(AdController.getInstance().getContext());
            }
        }
        return instance;
    }


    /**
     * Shared gate for every placement; the destination argument is not read here. The hours
     * threshold is computed in long, so 24 hours becomes 86,400,000 ms of required time since
     * first init.
     */
    public boolean canShow(boolean enabled, int hours, Destination destination) {

        // Fails fast on the cheap flags before any prefs timestamp is read.
        if (!enabled || ShowState.busy.get() || TimeoutActivity.isLaunching() || TimeGate.getMillisSinceFirstInit(context) < hours * 3600000L) {
            return false;
        }

        // Shared cool-down: at least 30 s since the last ad and since the last banner
        long lastADShowTime = PrefsStore.getLong(context, Constants.KEY_LAST_AD_SHOW_TIME, 0);
        // A missing key reads as 0, so a device that has never shown an ad passes at once.
        if (System.currentTimeMillis() - lastADShowTime < 30L * 1000) {
            return false;
        }
        long lastBannerShowTime = PrefsStore.getLong(context, Constants.KEY_LAST_BANNER_SHOW_TIME, 0);
        if (System.currentTimeMillis() - lastBannerShowTime < 30L * 1000) {
            return false;
        }

        return true;
    }


    /**
     * C has no per-placement interval, so once the shared gates and the cap pass it is always
     * allowed.
     */
    public boolean canShowC() {

        // The local switch defaults to true, so a placement is on unless something has stored
        // false for it.
        if (!canShow(AdController.getInstance().getPlacementConfig(Destination.C).enabled, AdController
                .getInstance().getPlacementConfig(Destination.C).hours, Destination.C)
                || !PrefsStore.getBoolean(context, Constants.KEY_C_ENABLED, true)) {
            return false;
        }

        int adShowCount = PrefsStore.getInt(context, Constants.KEY_C_SHOW_COUNT, 0);
        // A maxCount of -1 means no cap. With maxCount 3 and a stored count of 3 this returns
        // false, and maxCount 0 blocks the placement outright.
        if (AdController.getInstance().getPlacementConfig(Destination.C).maxCount != -1
                && adShowCount >= AdController.getInstance().getPlacementConfig(Destination.C).maxCount) {
            return false;
        }

        return true;
    }


    public boolean canShowE() {

        if (!canShow(AdController.getInstance().getPlacementConfig(Destination.E).enabled, AdController
                .getInstance().getPlacementConfig(Destination.E).hours, Destination.E)
                || !PrefsStore.getBoolean(context, Constants.KEY_E_ENABLED, true)) {
            return false;
        }

        int adShowCount = PrefsStore.getInt(context, Constants.KEY_E_SHOW_COUNT, 0);
        if (AdController.getInstance().getPlacementConfig(Destination.E).maxCount != -1
                && adShowCount >= AdController.getInstance().getPlacementConfig(Destination.E).maxCount) {
            return false;
        }

        // For example, 29,000 ms of charging fails and 30,000 ms passes.
        long chargingDuration = batteryMonitor.getChargingDuration();
        if (chargingDuration < 30L * 1000) { //充电30s
            return false;
        }

        // Multiplying by 60000L does the maths in long, so large minute counts cannot overflow
        // int. For example, 15 minutes is 900,000 ms.
        int adInterval = AdController.getInstance().getPlacementConfig(Destination.E).intervalMinutes;
        long eventLockShowTime = PrefsStore.getLong(context, Constants.KEY_E_SHOW_TIME, 0);

        // With a stored time of 0 the first show passes. An interval of 0 minutes or less makes
        // this check always true.
        return System.currentTimeMillis() - eventLockShowTime >= adInterval * 60000L;
    }


    public boolean canShowB() {

        if (!canShow(AdController.getInstance().getPlacementConfig(Destination.B).enabled, AdController.getInstance()
                .getPlacementConfig(Destination.B).hours, Destination.B) || !PrefsStore.getBoolean(context, Constants.KEY_B_ENABLED, true)) {
            return false;
        }

        int adShowCount = PrefsStore.getInt(context, Constants.KEY_B_SHOW_COUNT, 0);
        if (AdController.getInstance().getPlacementConfig(Destination.B).maxCount != -1
                && adShowCount >= AdController.getInstance().getPlacementConfig(Destination.B).maxCount) {
            return false;
        }


        // Same interval rule as E: with intervalMinutes 10, a last show 9 minutes ago returns
        // false.
        int adInterval = AdController.getInstance().getPlacementConfig(Destination.B).intervalMinutes;
        long resultShowTime = PrefsStore.getLong(context, Constants.KEY_B_SHOW_TIME, 0);

        return System.currentTimeMillis() - resultShowTime >= adInterval * 60000L;
    }


    public boolean canShowA() {
        if (!canShow(AdController.getInstance().getPlacementConfig(Destination.A).enabled, AdController.getInstance()
                .getPlacementConfig(Destination.A).hours, Destination.A) || !PrefsStore.getBoolean(context, Constants.KEY_A_ENABLED, true)) {
            return false;
        }

        int adShowCount = PrefsStore.getInt(context, Constants.KEY_A_SHOW_COUNT, 0);
        if (AdController.getInstance().getPlacementConfig(Destination.A).maxCount != -1
                && adShowCount >= AdController.getInstance().getPlacementConfig(Destination.A).maxCount) {
            return false;
        }

        int adInterval = AdController.getInstance().getPlacementConfig(Destination.A).intervalMinutes;
        long mainShowTime = PrefsStore.getLong(context, Constants.KEY_A_SHOW_TIME, 0);

        // Without a stored A show time the elapsed value is the whole epoch time, so the first A
        // show is never blocked here.
        return System.currentTimeMillis() - mainShowTime >= adInterval * 60000L;

    }


    public boolean canShowD() {
        if (!canShow(AdController.getInstance().getPlacementConfig(Destination.D).enabled, AdController.getInstance()
                .getPlacementConfig(Destination.D).hours, Destination.D) || !PrefsStore.getBoolean(context, Constants.KEY_D_ENABLED, true)) {
            return false;
        }

        int adShowCount = PrefsStore.getInt(context, Constants.KEY_D_SHOW_COUNT, 0);
        if (AdController.getInstance().getPlacementConfig(Destination.D).maxCount != -1
                && adShowCount >= AdController.getInstance().getPlacementConfig(Destination.D).maxCount) {
            return false;
        }

        int adInterval = AdController.getInstance().getPlacementConfig(Destination.D).intervalMinutes;
        long alarmShowTime = PrefsStore.getLong(context, Constants.KEY_D_SHOW_TIME, 0);

        // Each placement keeps its own show-time key, so D's interval is independent of A, B, E, F
        // and H.
        return System.currentTimeMillis() - alarmShowTime >= adInterval * 60000L;
    }


    public boolean canShowH() {

        if (!canShow(AdController.getInstance().getPlacementConfig(Destination.H).enabled, AdController.getInstance()
                .getPlacementConfig(Destination.H).hours, Destination.H) || !PrefsStore.getBoolean(context, Constants.KEY_H_ENABLED, true)) {
            return false;
        }

        int adShowCount = PrefsStore.getInt(context, Constants.KEY_H_SHOW_COUNT, 0);
        if (AdController.getInstance().getPlacementConfig(Destination.H).maxCount != -1
                && adShowCount >= AdController.getInstance().getPlacementConfig(Destination.H).maxCount) {
            return false;
        }

        // adInterval is a long here, so the product below is already computed in long.
        long adInterval = AdController.getInstance().getPlacementConfig(Destination.H).intervalMinutes;
        long bannerShowTime = PrefsStore.getLong(context, Constants.KEY_H_SHOW_TIME, 0);

        return System.currentTimeMillis() - bannerShowTime >= adInterval * 1000 * 60L;
    }


    public boolean canShowF() {

        if (!canShow(AdController.getInstance().getPlacementConfig(Destination.F).enabled, AdController.getInstance()
                .getPlacementConfig(Destination.F).hours, Destination.F) || !PrefsStore.getBoolean(context, Constants.KEY_F_ENABLED, true)) {
            return false;
        }

        int adShowCount = PrefsStore.getInt(context, Constants.KEY_F_SHOW_COUNT, 0);
        if (AdController.getInstance().getPlacementConfig(Destination.F).maxCount != -1
                && adShowCount >= AdController.getInstance().getPlacementConfig(Destination.F).maxCount) {
            return false;
        }

        // Hours 0 to 8 are rejected, so 08:45 (hour 8) fails while 09:00 (hour 9) passes; the hour
        // comes from the device's default calendar and time zone.
        int startHour = 8;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour <= startHour) {
            return false;
        }

        long notificationShowTime = PrefsStore.getLong(context, Constants.KEY_F_SHOW_TIME, 0);
        int adInterval = AdController.getInstance().getPlacementConfig(Destination.F).intervalMinutes;
        // The time-of-day check and this elapsed-time check use separate clock reads; only this
        // one is compared with the stored show time.
        long now = System.currentTimeMillis();

        return now - notificationShowTime >= adInterval * 60000L;

    }


    /**
     * Like C, G has no interval or time-of-day rule, only the shared gates, local switch and cap.
     */
    public boolean canShowG() {

        if (!canShow(AdController.getInstance().getPlacementConfig(Destination.G).enabled, AdController.getInstance()
                .getPlacementConfig(Destination.G).hours, Destination.G) || !PrefsStore.getBoolean(context, Constants.KEY_G_ENABLED, true)) {
            return false;
        }

        int adShowCount = PrefsStore.getInt(context, Constants.KEY_G_SHOW_COUNT, 0);
        if (AdController.getInstance().getPlacementConfig(Destination.G).maxCount != -1
                && adShowCount >= AdController.getInstance().getPlacementConfig(Destination.G).maxCount) {
            return false;
        }

        return true;
    }


}
