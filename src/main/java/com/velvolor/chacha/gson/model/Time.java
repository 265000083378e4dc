/*
 * Pairs a string Key with a list of TimeList values; neither has a default, so both start null.
 */
package com.velvolor.chacha.gson.model;

import java.util.List;

public class Time {

	private String Key;

	private List<TimeList> Value;

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public List<TimeList> getValue() {
		return Value;
	}

	public void setValue(List<TimeList> value) {
		Value = value;
	}
	
	
	
	
}
