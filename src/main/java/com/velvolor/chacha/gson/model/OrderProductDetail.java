/*
 * Models one line of an order: product ids and name, image path, unit price, count, line total,
 * date and deletion flag. Its display getters build a full image address and turn the unit price
 * and the line total into text.
 */
package com.velvolor.chacha.gson.model;

import java.io.Serializable;

/**
 * 订单商品详情实体
 * 
 */
public class OrderProductDetail implements Serializable {
	private int Id;
	private String OrderId;
	private String ProductId;
	private String ProductName;
	private String ImageUrl;
	private double ProductMoney;
	private int ProductCount;
	private double SumMoney;
	private String AddDate;
	private boolean IsDeleted;

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getImageUrl() {
		// Prefixes the fixed host without any empty check, so an empty path yields the bare host
		// and a null path yields the host followed by the text null.
		return "http://admin.store.example/"+ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getProductMoneyStr() {
		// Uses one decimal place in the default locale; 9.99 gives 10.0.
		return String.format("%.1f", ProductMoney);
	}

	public double getProductMoney() {
		return ProductMoney;
	}

	public void setProductMoney(double productMoney) {
		ProductMoney = productMoney;
	}

	public int getProductCount() {
		return ProductCount;
	}

	public void setProductCount(int productCount) {
		ProductCount = productCount;
	}

	// 去掉为零的小数部分
	public String getSumMoneyStr() {
		
		// Double.toString supplies the text, so 25.0 reads 25.0 and 25.5 reads 25.5 before
		// trimming; values of ten million or more come out in E notation.
		String money = SumMoney+"";
		try {
			// Only text with a point is split: the part before the last point is parsed as an int,
			// and the fraction is kept as written only when its numeric value is above zero.
			if (money.indexOf(".") != -1) {
				
				String fraction = money.substring(money.lastIndexOf(".") + 1);
				int integerPart = Integer.parseInt(money.substring(0, money.lastIndexOf(".")));
				int fractionValue = Integer.parseInt(fraction);
				money = integerPart + "";
				
				// For 25.0 the fraction 0 is dropped, giving 25; for 25.05 the fraction 05 parses
				// to 5, so the result is 25.05 with its leading zero kept.
				if (fractionValue > 0) {
					money += "." + fraction;
				}
				
			}
			
		} catch (NumberFormatException e) {
			// If either part fails to parse, as the fraction 0E7 from 1.0E7 does, the stack trace
			// is printed and the untrimmed text is returned, because money has not yet been
			// reassigned.
			e.printStackTrace();
		}
		return money;
	}

	public double getSumMoney() {
		return SumMoney;
	}

	public void setSumMoney(double sumMoney) {
		SumMoney = sumMoney;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setAddDate(String addDate) {
		AddDate = addDate;
	}

	public boolean isIsDeleted() {
		return IsDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		IsDeleted = isDeleted;
	}

}
