package com.github.calroto.axis.timer.model;

/**
 * Plain mutable holder; active starts false and label null until assigned.
 */
public class FlagHolder {
	public boolean active;
	public String label;
}
