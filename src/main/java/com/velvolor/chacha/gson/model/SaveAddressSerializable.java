/*
 * Holds an int in AppendData beside the inherited BaseModel fields; it reads 0 until set, and the
 * class is Serializable.
 */
package com.velvolor.chacha.gson.model;

import java.io.Serializable;

public class SaveAddressSerializable extends BaseModel implements Serializable {

	protected int AppendData;

	public int getAppendData() {
		return AppendData;
	}

	public void setAppendData(int appendData) {
		AppendData = appendData;
	}
	
}
