package com.github.calroto.axis.timer.model;

/**
 * Field defaults for enabled and priority are always overwritten by the constructor.
 */
public class ProgressEvent {
	
	public int percent;
	public boolean enabled = false;
	public int priority = -1;
	public int delayMillis;
	public int chancePercent;
	public int durationMillis;
	public ProgressEvent(int percent, boolean enabled, int priority) {
		this.percent = percent;
		this.enabled = enabled;
		this.priority = priority;
	}
	
	public int getPercent() {
		return percent;
	}
	
	/**
	 * Setters return this so calls can be chained; an unset delay, duration or chance stays 0.
	 */
	public ProgressEvent setDelayMillis(int delayMillis) {
		this.delayMillis = delayMillis;
		return this;
	}
	
	public ProgressEvent setDurationMillis(int durationMillis) {
		this.durationMillis = durationMillis;
		return this;
	}
	
	public ProgressEvent setChancePercent(int chancePercent) {
		this.chancePercent = chancePercent;
		return this;
	}
}
