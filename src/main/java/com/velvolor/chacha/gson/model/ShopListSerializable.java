/*
 * Holds a list of Shop entities in AppendData; it does not extend BaseModel, so it carries no
 * other fields.
 */
package com.velvolor.chacha.gson.model;

import com.velvolor.chacha.entity.Shop;

import java.util.List;

public class ShopListSerializable{

	private List<Shop> AppendData;

	public List<Shop> getAppendData() {
		return AppendData;
	}

	public void setAppendData(List<Shop> appendData) {
		AppendData = appendData;
	}
	
}
