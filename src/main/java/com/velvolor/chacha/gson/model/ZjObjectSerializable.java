/*
 * Holds a single ZjObject in AppendData beside the fields inherited from BaseModel.
 */
package com.velvolor.chacha.gson.model;

public class ZjObjectSerializable extends BaseModel {

	private ZjObject AppendData;

	public ZjObject getAppendData() {
		return AppendData;
	}

	public void setAppendData(ZjObject appendData) {
		AppendData = appendData;
	}

}
