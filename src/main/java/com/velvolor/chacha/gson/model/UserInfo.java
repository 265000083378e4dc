/*
 * Serializable record for one user: an int id, a mobile string, a Guid string, a WxOpenId string,
 * a FaceImg string and a lock flag. Each accessor reads or writes its field directly, so strings
 * stay null and the flag stays false until set.
 */
package com.velvolor.chacha.gson.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private int Id;
	private String Mobile;
	private String Guid;
	private String WxOpenId;
	private String FaceImg;
	/**
	 * Its getter is isIsLock, so bean tools see a property named isLock rather than lock.
	 */
	private boolean IsLock;
	
	
	
	public String getGuid() {
		return Guid;
	}

	public void setGuid(String guid) {
		Guid = guid;
	}

	public String getWxOpenId() {
		return WxOpenId;
	}

	public void setWxOpenId(String wxOpenId) {
		WxOpenId = wxOpenId;
	}

	public String getFaceImg() {
		return FaceImg;
	}

	public void setFaceImg(String faceImg) {
		FaceImg = faceImg;
	}

	public boolean isIsLock() {
		return IsLock;
	}

	public void setIsLock(boolean isLock) {
		IsLock = isLock;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

}
