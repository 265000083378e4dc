/*
 * Data holder for one Zj record: its id, an IP string, a user id, a lucky product id and name,
 * change and add times, a mobile string and two flags. Each accessor reads or writes its field
 * directly and nothing is computed. It also extends BaseModel, so each record carries the
 * inherited fields too; ZjObjectSerializable wraps one record and ZjObjectListSerializable a list.
 */
package com.velvolor.chacha.gson.model;

public class ZjObject extends BaseModel {

	private int Id;
	private String IP;
	private String UserId;
	private int LuckyProductId;
	private String LuckyProductName;
	private String ChangeTime;
	/**
	 * Both flags default to false; their getters are named isIsChange and isIsDeleted after the
	 * fields.
	 */
	private boolean IsChange;
	private boolean IsDeleted;
	private String AddDate;
	private String Mobile;
	/**
	 * AddDates and ChangeTimes are separate strings from AddDate and ChangeTime; nothing here
	 * derives one from the other, so each must be set on its own.
	 */
	private String AddDates;
	private String ChangeTimes;
	
	
	
	
	public String getAddDates() {
		return AddDates;
	}

	public void setAddDates(String addDates) {
		AddDates = addDates;
	}

	public String getChangeTimes() {
		return ChangeTimes;
	}

	public void setChangeTimes(String changeTimes) {
		ChangeTimes = changeTimes;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String iP) {
		IP = iP;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public int getLuckyProductId() {
		return LuckyProductId;
	}

	public void setLuckyProductId(int luckyProductId) {
		LuckyProductId = luckyProductId;
	}

	public String getLuckyProductName() {
		return LuckyProductName;
	}

	public void setLuckyProductName(String luckyProductName) {
		LuckyProductName = luckyProductName;
	}

	public String getChangeTime() {
		return ChangeTime;
	}

	public void setChangeTime(String changeTime) {
		ChangeTime = changeTime;
	}

	public boolean isIsChange() {
		return IsChange;
	}

	public void setIsChange(boolean isChange) {
		IsChange = isChange;
	}

	public boolean isIsDeleted() {
		return IsDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		IsDeleted = isDeleted;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setAddDate(String addDate) {
		AddDate = addDate;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

}
