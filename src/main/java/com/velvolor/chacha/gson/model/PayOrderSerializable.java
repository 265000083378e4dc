/*
 * Wraps one PayInfoSerializable as the AppendData payload of a BaseModel subclass.
 */
package com.velvolor.chacha.gson.model;

/**
 * 支付订单实体
 * 
 */
public class PayOrderSerializable extends BaseModel {
	private PayInfoSerializable AppendData;

	public PayInfoSerializable getAppendData() {
		return AppendData;
	}

	public void setAppendData(PayInfoSerializable appendData) {
		AppendData = appendData;
	}

}
