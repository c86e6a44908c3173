package com.github.calroto.axis.timer.model;

/**
 * Field defaults for charging and status are always overwritten by the constructor.
 */
public class BatteryEvent {
	
	public int percent;
	public boolean charging = false;
	public int status = -1;
	public int delayMillis;
	public int chancePercent;
	public int durationMillis;
	public BatteryEvent(int percent, boolean charging, int status) {
		this.percent = percent;
		this.charging = charging;
		this.status = status;
	}
	
	public int getPercent() {
		return percent;
	}
	
	/**
	 * Setters return this so calls can be chained; an unset delay, duration or chance stays 0.
	 */
	public BatteryEvent setDelayMillis(int delayMillis) {
		this.delayMillis = delayMillis;
		return this;
	}
	
	public BatteryEvent setDurationMillis(int durationMillis) {
		this.durationMillis = durationMillis;
		return this;
	}
	
	public BatteryEvent setChancePercent(int chancePercent) {
		this.chancePercent = chancePercent;
		return this;
	}
}
