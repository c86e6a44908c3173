package com.github.calroto.axis.timer.model;

/**
 * label is fixed at construction; count and timestamp start at 0.
 */
public class LabeledCounter {
	public final String label;
	public int count;
	public long timestamp;
	
	public LabeledCounter(String label) {
		this.label = label;
	}
}
