/*
 * Carries a company id, an order type, an order list kept as one string and a list of
 * CheckProductItem rows, each read and replaced through a plain getter and setter.
 */
package com.velvolor.chacha.gson.model;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable with no serialVersionUID, so Java derives the stream id from the class
 * shape and any change to its members alters that id.
 */
public class CheckProduct implements Serializable{
	private int CompanyId;
	private int OrderType;
	private String OrderList;
	private List<CheckProductItem> ListOrder;

	public int getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}

	public int getOrderType() {
		return OrderType;
	}

	public void setOrderType(int orderType) {
		OrderType = orderType;
	}

	public String getOrderList() {
		return OrderList;
	}

	public void setOrderList(String orderList) {
		OrderList = orderList;
	}

	public List<CheckProductItem> getListOrder() {
		return ListOrder;
	}

	public void setListOrder(List<CheckProductItem> listOrder) {
		ListOrder = listOrder;
	}

	

}
