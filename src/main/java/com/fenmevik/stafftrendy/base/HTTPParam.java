/*
 * Key/value pair whose value is stored as text for form-encoding by HTTPTransaction. Ints become
 * decimal strings, a null String becomes empty, and Booleans become "1" or "0".
 */
package com.fenmevik.stafftrendy.base;

public class HTTPParam {
	String key;
	String value;

	public HTTPParam(String key, int value) {
		this.key = key;
		this.value = ""+value;
	}

	public HTTPParam(String key, String value) {
		this.key = key;
		this.value = value==null?"":value;
	}

	public HTTPParam(String key, Boolean value) {
		this.key = key;
		this.value = value?"1":"0";
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
