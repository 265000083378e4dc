/*
 * Holds a list of Yhq entities in AppendData; it does not extend BaseModel, so nothing else.
 */
package com.velvolor.chacha.gson.model;

import com.velvolor.chacha.entity.Yhq;

import java.util.List;

public class YhqListSerializable{

	private List<Yhq> AppendData;

	public List<Yhq> getAppendData() {
		return AppendData;
	}

	public void setAppendData(List<Yhq> appendData) {
		AppendData = appendData;
	}
	
}
