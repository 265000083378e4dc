/*
 * Holds one WxSubmitOrderSuccessSerializable object in AppendData, plus the fields it inherits
 * from BaseModel.
 */
package com.velvolor.chacha.gson.model;

public class WxSubmitSuccessSerializable extends BaseModel {

	private WxSubmitOrderSuccessSerializable AppendData;

	public WxSubmitOrderSuccessSerializable getAppendData() {
		return AppendData;
	}

	public void setAppendData(WxSubmitOrderSuccessSerializable appendData) {
		AppendData = appendData;
	}

}
