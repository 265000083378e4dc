/*
 * Serializable data holder for one store: identity, address and coordinates, distance, delivery
 * and pickup fees, opening hours, business status and service type. Opening hours exist both as
 * startTime and endTime strings set through setters and as separate hour and minute integers;
 * getStartTime and getEndTime build their text from the integers. Numeric fields default to 0
 * except type, which starts at 2.
 */
package com.velvolor.chacha.entity;

import com.velvolor.chacha.utils.StringUtils;

import java.io.Serializable;

public class Shop  implements Serializable   {
	private int Id;//主键
	private boolean IsLock;//是否删除
	private String CompanyName;//门店名称
	private String Address;//门店地址
	/**
	 * Coordinates are doubles with no range check; both are 0.0 until set.
	 */
	private double Coordinate_x;//横坐标
	private double Coordinate_y;//纵坐标
	private int Distance;//距离
	private String startTime;//门店开门时间
	private String endTime;//门店关门时间
	/**
	 * Money amounts are whole ints, so fractional prices cannot be held in these fields.
	 */
	private int SumMoney;//起送金额 
	private int DeliveryPrice;//配送费 
	private int FromGetPrice;//自提费
	private int FreshDeliveryPrice;//生鲜配送费
	private int FreshFromGetPrice;//生鲜自提费
	private int ShopStartHour;//开始时间的小时
	private int ShopStartMinute;//开始时间的分钟
	private int ShopEndHour;//结束时间的小时
	private int ShopEndMinute;//结束时间的分钟
	private int BusinessStage;//门店营业状况(1正常营业,2临时关店)
	private boolean IsPass;//是否通过配送线路审核
	private int type= 2;//类型     1 生鲜     2：一般商品    3复合
	/**
	 * Stored as a plain int; no check limits it to the five levels named in its comment.
	 */
	private int CompnayType;   //标识门店服务类型 1,2,3,4,5星服务
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public boolean isIsLock() {
		return IsLock;
	}
	public void setIsLock(boolean isLock) {
		IsLock = isLock;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
 
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public double getCoordinate_x() {
		return Coordinate_x;
	}
	public void setCoordinate_x(double coordinate_x) {
		Coordinate_x = coordinate_x;
	}
	public double getCoordinate_y() {
		return Coordinate_y;
	}
	public void setCoordinate_y(double coordinate_y) {
		Coordinate_y = coordinate_y;
	}
	 
	public int getDistance() {
		return Distance;
	}
	public void setDistance(int distance) {
		Distance = distance;
	}
	public String getStartTime() {
		// "00" is the fallback used only when the StringUtils check treats the minute text as
		// empty.
		String minutes = "00";
		if (!StringUtils.isEmpty(ShopStartMinute+"")) {
			// One-digit minutes get a leading zero: minute 5 becomes "05", while 30 is used as is.
			if ((ShopStartMinute + "").length() == 1) {
				minutes = "0"+ShopStartMinute;
			} else {
				minutes = ShopStartMinute+"";
			}
		}
		// The hour is not padded: hour 9 with minute 5 gives "9:05", and hour 14 with minute 30
		// gives "14:30".
		return ShopStartHour + ":" + minutes;
	}
	/**
	 * The stored string is kept apart from ShopStartHour and ShopStartMinute; setting it does not
	 * change what getStartTime returns.
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		String minutes = "00";
		if (!StringUtils.isEmpty(ShopEndMinute+"")) {
			// Same padding as getStartTime: end hour 21 and minute 0 give "21:00".
			if ((ShopEndMinute + "").length() == 1) {
				minutes = "0"+ShopEndMinute;
			} else {
				minutes = ShopEndMinute+"";
			}
		}
		return ShopEndHour + ":"+ minutes;
	}
	/**
	 * Likewise independent of getEndTime, which reads only ShopEndHour and ShopEndMinute.
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public int getSumMoney() {
		return SumMoney;
	}
	public void setSumMoney(int sumMoney) {
		SumMoney = sumMoney;
	}
	public int getShopStartHour() {
		return ShopStartHour;
	}
	public void setShopStartHour(int shopStartHour) {
		ShopStartHour = shopStartHour;
	}
	public int getShopStartMinute() {
		return ShopStartMinute;
	}
	public void setShopStartMinute(int shopStartMinute) {
		ShopStartMinute = shopStartMinute;
	}
	public int getShopEndHour() {
		return ShopEndHour;
	}
	public void setShopEndHour(int shopEndHour) {
		ShopEndHour = shopEndHour;
	}
	public int getShopEndMinute() {
		return ShopEndMinute;
	}
	public void setShopEndMinute(int shopEndMinute) {
		ShopEndMinute = shopEndMinute;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getBusinessStage() {
		return BusinessStage;
	}
	public void setBusinessStage(int businessStage) {
		BusinessStage = businessStage;
	}
	public int getFromGetPrice() {
		return FromGetPrice;
	}
	public void setFromGetPrice(int fromGetPrice) {
		FromGetPrice = fromGetPrice;
	}
	public int getDeliveryPrice() {
		return DeliveryPrice;
	}
	public void setDeliveryPrice(int deliveryPrice) {
		DeliveryPrice = deliveryPrice;
	}
	public boolean isIsPass() {
		return IsPass;
	}
	public void setIsPass(boolean isPass) {
		IsPass = isPass;
	}
	
	
	public int getFreshDeliveryPrice() {
		return FreshDeliveryPrice;
	}
	public void setFreshDeliveryPrice(int freshDeliveryPrice) {
		FreshDeliveryPrice = freshDeliveryPrice;
	}
	public int getFreshFromGetPrice() {
		return FreshFromGetPrice;
	}
	public void setFreshFromGetPrice(int freshFromGetPrice) {
		FreshFromGetPrice = freshFromGetPrice;
	}
	public int getCompnayType() {
		return CompnayType;
	}
	public void setCompnayType(int compnayType) {
		CompnayType = compnayType;
	}
 
	 
	
}
