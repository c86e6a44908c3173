package com.valtazo.security.master.booster.data.ResultTypes;

public class Token {

	public Long code;
	public String label;

	public Token(Long code, String label) {
		this.code = code;
		this.label = label;
	}

	public Token() {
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
