/*
 * Wraps a list of Order records as the AppendData payload of a BaseModel subclass.
 */
package com.velvolor.chacha.gson.model;

import java.util.List;

public class OrderListSerializable extends BaseModel {

	private List<Order> AppendData;

	public List<Order> getAppendData() {
		return AppendData;
	}

	public void setAppendData(List<Order> appendData) {
		AppendData = appendData;
	}

}
