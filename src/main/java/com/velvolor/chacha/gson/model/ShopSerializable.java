/*
 * Holds one Shop entity in AppendData; it does not extend BaseModel, so it has no other fields.
 */
package com.velvolor.chacha.gson.model;

import com.velvolor.chacha.entity.Shop;

public class ShopSerializable {

	private Shop AppendData;

	public Shop getAppendData() {
		return AppendData;
	}

	public void setAppendData(Shop appendData) {
		AppendData = appendData;
	}
	
}
