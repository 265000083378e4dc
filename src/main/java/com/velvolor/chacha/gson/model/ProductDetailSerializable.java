/*
 * Holds one ProductDetail in AppendData, next to whatever fields it inherits from BaseModel.
 */
package com.velvolor.chacha.gson.model;

public class ProductDetailSerializable extends BaseModel {

	private ProductDetail AppendData;

	public ProductDetail getAppendData() {
		return AppendData;
	}

	public void setAppendData(ProductDetail appendData) {
		AppendData = appendData;
	}

}
