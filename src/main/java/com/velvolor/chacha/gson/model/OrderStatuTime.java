/*
 * Records one timed step of an order: its id, order id, an int operation type, a deletion flag and
 * paired date strings, each returned exactly as stored.
 */
package com.velvolor.chacha.gson.model;

/**
 * 订单状态时间
 * 
 */
public class OrderStatuTime {
	private int Id;
	private boolean IsDeleted;
	/**
	 * AddDate and AddDates are separate strings, as are OptDatetime and OptDatetimes; the getters
	 * do no conversion, unlike the date getters of Order.
	 */
	private String AddDate;
	private String AddDates;
	private String OrderId;
	private String OptDatetime;
	private String OptDatetimes;
	private int OptType;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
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

	public String getAddDates() {
		return AddDates;
	}

	public void setAddDates(String addDates) {
		AddDates = addDates;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getOptDatetime() {
		return OptDatetime;
	}

	public void setOptDatetime(String optDatetime) {
		OptDatetime = optDatetime;
	}

	public String getOptDatetimes() {
		return OptDatetimes;
	}

	public void setOptDatetimes(String optDatetimes) {
		OptDatetimes = optDatetimes;
	}

	public int getOptType() {
		return OptType;
	}

	public void setOptType(int optType) {
		OptType = optType;
	}

}
