/*
 * Wraps one CheckProduct as its AppendData payload, alongside whatever members BaseModel
 * contributes.
 */
package com.velvolor.chacha.gson.model;

import java.io.Serializable;

public class CheckProductToShopSerializable extends BaseModel implements
		Serializable {
	private CheckProduct AppendData;

	public CheckProduct getAppendData() {
		return AppendData;
	}

	public void setAppendData(CheckProduct appendData) {
		AppendData = appendData;
	}

}
