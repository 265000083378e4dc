/*
 * Holds a list of Time key and value groups in AppendData, inherits BaseModel fields and is marked
 * Serializable.
 */
package com.velvolor.chacha.gson.model;

import java.io.Serializable;
import java.util.List;

public class TimeListSerializable extends BaseModel implements Serializable {

	private List<Time> AppendData;

	public List<Time> getAppendData() {
		return AppendData;
	}

	public void setAppendData(List<Time> appendData) {
		AppendData = appendData;
	}
	
	
	
	
}
