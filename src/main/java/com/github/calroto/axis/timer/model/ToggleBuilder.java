package com.github.calroto.axis.timer.model;

/**
 * Starts false; setFlag returns this so calls can be chained.
 */
public class ToggleBuilder {

	public boolean flag;

	public ToggleBuilder() {
		flag = false;
	}

	public ToggleBuilder setFlag(boolean flag) {
		this.flag = flag;
		return this;
	}

}
