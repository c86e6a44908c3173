package com.github.calroto.axis.timer.model;

/**
 * The false initializer is always replaced by the constructor argument.
 */
public class Toggle {
	public boolean flag = false;

	public Toggle(boolean flag) {
		this.flag = flag;
	}

}
