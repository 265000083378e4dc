/*
 * Holds one OrderId object in AppendData beside the fields inherited from BaseModel.
 */
package com.velvolor.chacha.gson.model;

public class SubmitOrderSerializable extends BaseModel {

	private OrderId AppendData;

	public OrderId getAppendData() {
		return AppendData;
	}

	public void setAppendData(OrderId appendData) {
		AppendData = appendData;
	}

}
