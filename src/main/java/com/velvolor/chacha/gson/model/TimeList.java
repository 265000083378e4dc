/*
 * One delivery time slot of a Time group: Key is the start, Value the end.
 */
package com.velvolor.chacha.gson.model;

public class TimeList {

	/**
	 * Both ends are strings as sent; nothing here parses them as times.
	 */
	private String Key;

	private String Value;

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

}
