/*
 * Plain data holder for one sort entry: an int id and a string id, a name, FatherId and OrderId
 * values, an activity id, a deletion flag and a list of ProductDetail. It has no logic; each
 * accessor reads or writes its matching field directly.
 */
package com.velvolor.chacha.gson.model;

import java.util.List;

public class SortModel {

	private int Id;
	private String StringId;
	private String Name;// 显示的数据
	private int FatherId;
	private int OrderId;
	private int ActivityId;
	/**
	 * Defaults to false; its getter is named isIsDeleted after the field, so bean tools see a
	 * property called isDeleted.
	 */
	private boolean IsDeleted;

	/**
	 * Stays null unless set, so code that loops over it must check for null first.
	 */
	private List<ProductDetail> ActivityProduct;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getStringId() {
		return StringId;
	}

	public void setStringId(String stringId) {
		StringId = stringId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getFatherId() {
		return FatherId;
	}

	public void setFatherId(int fatherId) {
		FatherId = fatherId;
	}

	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public int getActivityId() {
		return ActivityId;
	}

	public void setActivityId(int activityId) {
		ActivityId = activityId;
	}

	public boolean isIsDeleted() {
		return IsDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		IsDeleted = isDeleted;
	}

	public List<ProductDetail> getActivityProduct() {
		return ActivityProduct;
	}

	public void setActivityProduct(List<ProductDetail> activityProduct) {
		ActivityProduct = activityProduct;
	}

}
