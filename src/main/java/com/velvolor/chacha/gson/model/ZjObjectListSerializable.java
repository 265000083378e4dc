/*
 * Holds a list of ZjObject records in AppendData beside the fields inherited from BaseModel.
 */
package com.velvolor.chacha.gson.model;

import java.util.List;

public class ZjObjectListSerializable extends BaseModel {

	private List<ZjObject> AppendData;

	public List<ZjObject> getAppendData() {
		return AppendData;
	}

	public void setAppendData(List<ZjObject> appendData) {
		AppendData = appendData;
	}

}
