/*
 * AppendData of VerfiyMessage: the logged-in user's id and token. Both are strings, as they are
 * stored as string preferences.
 */
package com.velvolor.chacha.gson.model;

public class VerfiySerializable {

	/**
	 * Userid, with a lower-case i, is the exact key Gson matches.
	 */
	private String Userid;
	private String Token;

	public String getUserid() {
		return Userid;
	}

	public void setUserid(String userid) {
		Userid = userid;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

}
