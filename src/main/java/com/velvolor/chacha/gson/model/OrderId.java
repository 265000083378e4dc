/*
 * AppendData of SubmitOrderSerializable: the id of the order just submitted.
 */
package com.velvolor.chacha.gson.model;

public class OrderId {

	/**
	 * Named like its class; Gson fills it from the JSON key "OrderId".
	 */
	private String OrderId;

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

}
