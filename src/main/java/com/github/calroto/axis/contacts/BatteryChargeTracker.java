package com.github.calroto.axis.contacts;

import android.content.Context;

import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.device.DeviceInfo;
import com.github.calroto.axis.event.EventBus;
import com.github.calroto.axis.timer.model.BatteryEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryChargeTracker {
	
	private static BatteryChargeTracker instance;
	private static double capacity;
	private double remainingCapacity;
	private int percent;
	private int chancePercent;
	private int delayMillis;

	/**
	 * The first getInstance call builds this with the AdController context and registers it for
	 * events.
	 */
	private BatteryChargeTracker(Context context) {
		capacity = DeviceInfo.getCapacity(context);
		EventBus.getInstance().register(this);
	}
	
	/**
	 * Returns 0 until the first BatteryEvent arrives; the context argument is not used, and the
	 * fraction is truncated.
	 */
	public static int getRemainingCapacity(Context context) {
		return (int) getInstance().remainingCapacity;
	}
	
	public static BatteryChargeTracker getInstance() {
		if (instance == null) {
			synchronized (BatteryChargeTracker.class) {
				if (instance == null) {
					instance = new BatteryChargeTracker(AdController.getInstance().getContext());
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
		// With capacity 4000 and percent 25, remainingCapacity is 4000 * 25 / 100.0 = 1000.
		remainingCapacity = capacity * percent / 100.0;
		delayMillis = event.delayMillis;
		chancePercent = event.chancePercent;
	}
}
