/*
 * Holds a list of AddressInfo records in AppendData, read and replaced through one plain getter
 * and one plain setter.
 */
package com.velvolor.chacha.gson.model;

import java.util.List;

public class AddressListSerializable {

	private List<AddressInfo> AppendData;

	public List<AddressInfo> getAppendData() {
		return AppendData;
	}

	public void setAppendData(List<AddressInfo> appendData) {
		AppendData = appendData;
	}

}
