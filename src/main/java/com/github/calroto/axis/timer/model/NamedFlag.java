package com.github.calroto.axis.timer.model;

/**
 * Same fields as FlagHolder, but both are set through the constructor.
 */
public class NamedFlag {
	public String label;
	public boolean active;
	
	public NamedFlag(String label, boolean active) {
		this.label = label;
		this.active = active;
	}
}
