/*
 * Holds a list of HoteSearchKey entries in AppendData; unlike CitySerializable and similar
 * wrappers, it does not extend BaseModel.
 */
package com.velvolor.chacha.gson.model;

import java.util.List;

/**
 * 热门搜索 列表
 * 
 */
public class HoteSearchKeyListSerializable {
	private List<HoteSearchKey> AppendData;

	public List<HoteSearchKey> getAppendData() {
		return AppendData;
	}

	public void setAppendData(List<HoteSearchKey> appendData) {
		AppendData = appendData;
	}

}
