/*
 * Holds a list of ProductDetail in AppendData beside the inherited BaseModel fields; the list
 * stays null until set.
 */
package com.velvolor.chacha.gson.model;

import java.util.List;

public class ProductListSerializable extends BaseModel {

	private List<ProductDetail> AppendData;

	public List<ProductDetail> getAppendData() {
		return AppendData;
	}

	public void setAppendData(List<ProductDetail> appendData) {
		AppendData = appendData;
	}
	
}
