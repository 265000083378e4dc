/*
 * A coupon (优惠券) of the user (element of YhqListSerializable.AppendData). EndDate is in the
 * form yy/MM/dd HH:mm.
 */
package com.velvolor.chacha.entity;

public class Yhq {
	/**
	 * There is no setter, so Id is filled only by Gson. Gson matches these capitalized fields to
	 * the response keys by name.
	 */
	private int Id;
	private String Name;
	private String Alert;
	private double Money;
	private String StartDate;
	/**
	 * Text in yy/MM/dd HH:mm form. It must be parsed with that pattern before it can be compared
	 * as a time.
	 */
	private String EndDate;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAlert() {
		return Alert;
	}

	public void setAlert(String alert) {
		Alert = alert;
	}

	public double getMoney() {
		return Money;
	}

	public void setMoney(double money) {
		Money = money;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

}
