/*
 * Carries a list of SortModel entries in AppendData, together with the fields inherited from
 * BaseModel.
 */
package com.velvolor.chacha.gson.model;

import java.util.List;

public class ProductSortName extends BaseModel {

	private List<SortModel> AppendData;

	public List<SortModel> getAppendData() {
		return AppendData;
	}

	public void setAppendData(List<SortModel> appendData) {
		AppendData = appendData;
	}
	
}
