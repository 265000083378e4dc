/*
 * Wraps a list of IndexSort blocks as the AppendData payload of a BaseModel subclass.
 */
package com.velvolor.chacha.gson.model;

import java.util.List;

public class IndexSortListSerializable extends BaseModel {
	private List<IndexSort> AppendData;

	public List<IndexSort> getAppendData() {
		return AppendData;
	}

	public void setAppendData(List<IndexSort> appendData) {
		AppendData = appendData;
	}

}
