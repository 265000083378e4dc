/*
 * Holds one UserInfo record in AppendData beside the fields inherited from BaseModel.
 */
package com.velvolor.chacha.gson.model;

public class UserInfoSerializable extends BaseModel {

	private UserInfo AppendData;

	public UserInfo getAppendData() {
		return AppendData;
	}

	public void setAppendData(UserInfo appendData) {
		AppendData = appendData;
	}

}
