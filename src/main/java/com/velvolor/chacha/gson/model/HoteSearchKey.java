/*
 * Holds one search word with its int id, sort position, deletion flag and added-date string, all
 * exposed through plain accessors.
 */
package com.velvolor.chacha.gson.model;

import java.io.Serializable;

public class HoteSearchKey implements Serializable {
	
	private int Id;
	private String Word;
	private int OrderId;
	private boolean IsDeleted;
	private String AddDate;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getWord() {
		return Word;
	}
	public void setWord(String word) {
		Word = word;
	}
	public int getOrderId() {
		return OrderId;
	}
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	/**
	 * Bean-style name for a boolean field called IsDeleted; renaming the getter changes the
	 * property name that bean tools derive from it.
	 */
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

}
