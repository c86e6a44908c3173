package com.github.calroto.axis.contacts;

import android.content.Context;

import com.github.calroto.axis.event.EventBus;
import com.github.calroto.axis.device.DeviceState;
import com.github.calroto.axis.timer.model.ScreenOffEvent;
import com.github.calroto.axis.timer.model.UnlockEvent;
import com.github.calroto.axis.timer.model.UserPresentEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionTracker {

    private static SessionTracker instance;
    private long screenOffTime = 0;
    private PromptGate gate;
    private Context context;

    private SessionTracker(Context context) {
        this.context = context;
        gate = PromptGate.getInstance();
        // Registers at most once, so events are not delivered twice to this instance.
        if (!EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().register(this);
        }
    }

    public static SessionTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionTracker.class) {
                instance = new SessionTracker(context);
            }
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScreenOffEvent event) {
        // A non-zero value marks that a ScreenOffEvent is pending.
        screenOffTime = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserPresentEvent event) {

        // Posts only if a ScreenOffEvent came earlier and the device is unlocked with the screen on.
        if (screenOffTime != 0
                && !DeviceState.isDeviceLocked(context)
                && DeviceState.isScreenOn(context)) {
            EventBus.getInstance().post(new UnlockEvent());
            // Resetting to 0 means each ScreenOffEvent yields at most one UnlockEvent.
            screenOffTime = 0;
        }
    }

}
