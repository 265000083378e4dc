/*
 * Holds a single String in AppendData beside the fields inherited from BaseModel.
 */
package com.velvolor.chacha.gson.model;

public class UpLoadImgSerializable extends BaseModel {

	private String AppendData;

	public String getAppendData() {
		return AppendData;
	}

	public void setAppendData(String appendData) {
		AppendData = appendData;
	}

}
