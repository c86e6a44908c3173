package com.github.calroto.axis.contacts;

import android.content.Context;

import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.device.DeviceInfo;
import com.github.calroto.axis.event.EventBus;
import com.github.calroto.axis.timer.model.BatteryEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProgressTracker {
	
	private static ProgressTracker instance;
	private static double baseValue;
	private double scaledValue;
	private int percent;
	private int chancePercent;
	private int delayMillis;

	/**
	 * The first getInstance call builds this with the AdController context and registers it for
	 * events.
	 */
	private ProgressTracker(Context context) {
		baseValue = DeviceInfo.getCapacity(context);
		EventBus.getInstance().register(this);
	}
	
	/**
	 * Returns 0 until the first BatteryEvent arrives; the context argument is not used, and the
	 * fraction is truncated.
	 */
	public static int getScaledValue(Context context) {
		return (int) getInstance().scaledValue;
	}
	
	public static ProgressTracker getInstance() {
		if (instance == null) {
			synchronized (ProgressTracker.class) {
				if (instance == null) {
					instance = new ProgressTracker(AdController.getInstance().getContext());
				}
			}
		}
		return instance;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (!EventBus.getInstance().isRegistered(this)) {
			EventBus.getInstance().unregister(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BatteryEvent event) {
		percent = event.getPercent();
		// With baseValue 4000 and percent 25, scaledValue is 4000 * 25 / 100.0 = 1000.
		scaledValue = baseValue * percent / 100.0;
		delayMillis = event.delayMillis;
		chancePercent = event.chancePercent;
	}
}
