/*
 * Holds one labelled record with start and end times, a count and a duration in public fields,
 * filled either all at once by the six-argument constructor or field by field after the empty one;
 * being Serializable lets a record be stored or passed whole.
 */
package com.valtazo.security.master.booster.data.ResultTypes;

import java.io.Serializable;

public class SessionRecord implements Serializable {

	public SessionRecord(Long recordId, String label, long startTime,
			long endTime, int count, long duration) {
		this.rowId = recordId;
		this.label = label;
		this.startTime = startTime;
		this.endTime = endTime;
		this.count = count;
		this.duration = duration;
	}

	public SessionRecord() {
	}

	public Long rowId;
	public String label;
	public long startTime;
	public long endTime;
	public int count;
	public long duration;
	/**
	 * Every record, from either constructor, starts out active.
	 */
	public boolean active = true;

	public Long getRowId() {
		return rowId;
	}

	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}

	public String getLabel() {
		return label;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getCount() {
		return count;
	}

	public long getDuration() {
		return duration;
	}

}
