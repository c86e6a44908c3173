package com.github.calroto.axis.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.base.TimeoutActivity;
import com.github.calroto.axis.callerid.SplashActivity;
import com.github.calroto.axis.contacts.AfterCallPage;
import com.github.calroto.axis.contacts.PromptGate;
import com.github.calroto.axis.contacts.BatteryTimePage;
import com.github.calroto.axis.device.Constants;
import com.github.calroto.axis.device.PrefsStore;
import com.github.calroto.axis.event.EventBus;
import com.github.calroto.axis.loading.BannerAnimationActivity;
import com.github.calroto.axis.promo.PromoPage;
import com.github.calroto.axis.timer.model.ScreenOffEvent;
import com.github.calroto.axis.timer.model.UnlockEvent;
import com.github.calroto.axis.timer.model.UserPresentEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Starts the scenes on their system events, each when PromptGate says it may show:
 * - screen unlocked (screen off, then the user present: SessionTracker turns the two events into
 *   an UnlockEvent): scene A, as its page when the app may draw over other apps, else as its
 *   Activity; failing A, scene D;
 * - charger plugged in: scene C, the battery time report;
 * - call ended: scene G, the after-call card.
 * It also keeps the scenes on screen, so that releaseScenes can close them.
 */
public class SceneTrigger extends BroadcastReceiver {
    private static SceneTrigger instance;
    private static final List<Runnable> scenes = new ArrayList<>();
    private static final String[] COUNT_KEYS = {Constants.KEY_A_SHOW_COUNT, Constants.KEY_B_SHOW_COUNT,
            Constants.KEY_C_SHOW_COUNT, Constants.KEY_D_SHOW_COUNT, Constants.KEY_E_SHOW_COUNT,
            Constants.KEY_F_SHOW_COUNT, Constants.KEY_G_SHOW_COUNT, Constants.KEY_H_SHOW_COUNT};

    private final Context context;
    private String callState = TelephonyManager.EXTRA_STATE_IDLE;
    private String callNumber = "";
    private int callType;
    private long callStart;

    private SceneTrigger(Context context) {
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        this.context.registerReceiver(this, filter);
        EventBus.getInstance().register(this);
    }

    public static SceneTrigger getInstance() {
        if (instance == null) {
            synchronized (SceneTrigger.class) {
                if (instance == null) {
                    instance = new SceneTrigger(AdController.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public static synchronized void addScene(Runnable closer) {
        scenes.add(closer);
    }

    public static synchronized void removeScene(Runnable closer) {
        scenes.remove(closer);
    }

    /**
     * Forgets the scenes on screen; with close, closes them first (the user left for an ad).
     */
    public void releaseScenes(boolean close) {
        List<Runnable> open;
        synchronized (SceneTrigger.class) {
            open = new ArrayList<>(scenes);
            scenes.clear();
        }
        if (close) {
            for (Runnable closer : open) {
                closer.run();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            EventBus.getInstance().post(new ScreenOffEvent());
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            EventBus.getInstance().post(new UserPresentEvent());
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            startNewDay();
            if (PromptGate.getInstance().canShowC()) {
                new BatteryTimePage(this.context).show();
            }
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            onCallState(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnlockEvent event) {
        startNewDay();
        PromptGate gate = PromptGate.getInstance();
        if (gate.canShowA()) {
            if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) {
                new PromoPage(context).show();
            } else {
                TimeoutActivity.launch(context, BannerAnimationActivity.class);
            }
        } else if (gate.canShowD()) {
            TimeoutActivity.launch(context, SplashActivity.class);
        }
    }

    /**
     * Follows one call through its states: ringing then idle is a missed call, ringing then
     * off-hook an incoming one, off-hook from idle an outgoing one. Back to idle ends it.
     */
    private void onCallState(Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (number != null) {
            callNumber = number;
        }
        if (state == null || state.equals(callState)) {
            return;
        }
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            callType = CallLog.Calls.MISSED_TYPE;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            callType = TelephonyManager.EXTRA_STATE_RINGING.equals(callState)
                    ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.OUTGOING_TYPE;
            callStart = SystemClock.elapsedRealtime();
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            long duration = callType == CallLog.Calls.MISSED_TYPE ? 0 : SystemClock.elapsedRealtime() - callStart;
            startNewDay();
            if (PromptGate.getInstance().canShowG()) {
                AfterCallPage card = new AfterCallPage(context);
                card.phone = callNumber;
                card.callType = callType;
                card.duration = duration;
                card.show();
            }
            callNumber = "";
        }
        callState = state;
    }

    /**
     * Show counts are per day: the first event of a new day sets them back to 0.
     */
    private void startNewDay() {
        Calendar now = Calendar.getInstance();
        long day = now.get(Calendar.YEAR) * 1000L + now.get(Calendar.DAY_OF_YEAR);
        if (PrefsStore.getLong(context, Constants.KEY_COUNT_DAY, 0) != day) {
            for (String key : COUNT_KEYS) {
                PrefsStore.putInt(context, key, 0);
            }
            PrefsStore.putLong(context, Constants.KEY_COUNT_DAY, day);
        }
    }
}
