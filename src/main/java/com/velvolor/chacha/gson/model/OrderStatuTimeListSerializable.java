/*
 * Wraps a list of OrderStatuTime steps as AppendData, extending BaseModel and also declaring
 * Serializable.
 */
package com.velvolor.chacha.gson.model;

import java.io.Serializable;
import java.util.List;

public class OrderStatuTimeListSerializable extends BaseModel implements
		Serializable {
	private List<OrderStatuTime> AppendData;

	public List<OrderStatuTime> getAppendData() {
		return AppendData;
	}

	public void setAppendData(List<OrderStatuTime> appendData) {
		AppendData = appendData;
	}
}
