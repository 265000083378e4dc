/*
 * Wraps a list of City records as the AppendData payload of a BaseModel subclass.
 */
package com.velvolor.chacha.gson.model;

import java.util.List;

public class CitySerializable extends BaseModel {
	private List<City> AppendData;

	public List<City> getAppendData() {
		return AppendData;
	}

	public void setAppendData(List<City> appendData) {
		AppendData = appendData;
	}

}
