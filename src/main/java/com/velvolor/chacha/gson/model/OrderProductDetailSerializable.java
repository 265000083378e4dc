/*
 * Wraps a single Order as its AppendData payload, implementing Serializable directly rather than
 * extending BaseModel.
 */
package com.velvolor.chacha.gson.model;

import java.io.Serializable;

/**
 * 订单
 * 
 */
public class OrderProductDetailSerializable implements Serializable {
	private Order AppendData;

	public Order getAppendData() {
		return AppendData;
	}

	public void setAppendData(Order appendData) {
		AppendData = appendData;
	}

}
