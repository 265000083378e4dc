package com.velvolor.chacha.gson.model;

/**
 * Response wrapper carrying the newest AppVersion under AppendData.
 */
public class AppVersionSerializable extends BaseModel {

	/**
	 * Null when the response carries no AppendData; check ResultType first.
	 */
	private AppVersion AppendData;

	public AppVersion getAppendData() {
		return AppendData;
	}

}
