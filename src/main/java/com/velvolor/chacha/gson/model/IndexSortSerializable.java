/*
 * Wraps a single IndexSort block as its AppendData payload.
 */
package com.velvolor.chacha.gson.model;

public class IndexSortSerializable extends BaseModel {
	private IndexSort AppendData;

	public IndexSort getAppendData() {
		return AppendData;
	}

	public void setAppendData(IndexSort appendData) {
		AppendData = appendData;
	}

}
