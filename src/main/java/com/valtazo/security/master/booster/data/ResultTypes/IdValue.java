/*
 * Entity row of ID_VALUE as mapped by IdValueDao: code is the primary key, null until inserted,
 * and label is stored in the TEXT column.
 */
package com.valtazo.security.master.booster.data.ResultTypes;

public class IdValue {

	public Long code;
	public String label;

	public IdValue(Long code, String label) {
		this.code = code;
		this.label = label;
	}

	public IdValue() {
	}

	public Long getCode() {
		return code;
	}

	public void setCode(Long code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

}
