/*
 * Models one order with its buyer, contact, payment, coupon, refund and delivery details and its
 * list of OrderProductDetail lines. Twelve int constants give the status codes, and several
 * getters shape values for display: the money is formatted to one decimal, and the add and pay
 * dates go through DateUtils.getStrByTime. Those two date getters write the converted text back
 * into their own fields, so after a read the stored value is no longer what the setter received.
 * The remaining members are plain accessors.
 */
package com.velvolor.chacha.gson.model;

import com.velvolor.chacha.utils.DateUtils;
import com.velvolor.chacha.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 订单实体
 * 
 */
public class Order implements Serializable {
	/**
	 * Status codes run from 0 to 11 with no gaps or repeats, so a new code must take 12 or higher
	 * to stay distinct from these.
	 */
	public static final int order_wps = 0;
	public static final int order_pswc = 1;
	public static final int order_qrsh = 2;
	public static final int order_wjd = 3;
	public static final int order_zzps = 4;
	public static final int order_ddyc = 5;
	
	public static final int order_wzf = 6;//未支付
	public static final int order_qxdd = 7;//取消订单
	public static final int order_shop_cancel = 8;//商家取消订单
	public static final int order_apply_tk = 9;
	public static final int order_finsh_tk = 10;
	public static final int order_fail_tk = 11;

	private int Id;
	private String OrderId;
	private String UserId;
	private String CompanyId;
	private double Money;
	private int Type;// 支付方式
	private boolean IsPay;// 是否已经支付
	private String PayDate;// 支付时间
	private String AddDate;
	private String AddDates;// 添加时间带分

	/**
	 * Returns AddDates exactly as stored; unlike getAddDate, it applies no conversion.
	 */
	public String getAddDates() {
		return AddDates;
	}

	public void setAddDates(String addDates) {
		AddDates = addDates;
	}

	private boolean IsDeleted;// 是否删除
	private String UserName;// 用户名
	private String Address;// 地址
	private String Mobile;// 手机
	private String Remark;// 备注
	private int State;// 订单状态
	private boolean IsComment;// 是否已评论
	/**
	 * Each element is an OrderProductDetail, which is itself Serializable, so the order and its
	 * lines serialize together when the list implementation is serializable too.
	 */
	private List<OrderProductDetail> OrderList;
	private String CouponId;
	private boolean IsCoupon;
	private boolean IsRefund;
	private int DeliveryType;// 配送方式
	private String PresetTime;
	
	/**
	 * Kept as a whole number in an int, whereas Money is a double.
	 */
	private int DeliveryPrice ;// 配送方式的价格

	public int getDeliveryPrice() {
		return DeliveryPrice;
	}

	public void setDeliveryPrice(int deliveryPrice) {
		DeliveryPrice = deliveryPrice;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}

	/**
	 * Formats Money to one decimal place in the default locale, rounding the remaining digits; for
	 * example 9.99 gives 10.0 and 12 gives 12.0.
	 */
	public String getMoneyStr() {
		return String.format("%.1f", Money);
	}

	public double getMoney() {
		return Money;
	}

	public void setMoney(double money) {
		Money = money;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public boolean isIsPay() {
		return IsPay;
	}

	public void setIsPay(boolean isPay) {
		IsPay = isPay;
	}

	public String getPayDate() {

		// Only a value that StringUtils.isEmpty reports as non-empty goes through
		// DateUtils.getStrByTime; an empty or null value is returned unchanged.
		if (!StringUtils.isEmpty(PayDate)) {
			// The converted text replaces the field, so each later call converts the already
			// converted value again, and a serialized copy made after a read holds the converted
			// form.
			PayDate = DateUtils.getStrByTime(PayDate);
		}

		return PayDate;
	}

	public void setPayDate(String payDate) {
		// Stores the raw value; the next getPayDate call converts this new value.
		PayDate = payDate;
	}

	public String getCouponId() {
		return CouponId;
	}

	public void setCouponId(String couponId) {
		CouponId = couponId;
	}

	public boolean isIsCoupon() {
		return IsCoupon;
	}

	public void setIsCoupon(boolean isCoupon) {
		IsCoupon = isCoupon;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getAddDate() {

		// Follows the same path as getPayDate: a non-empty AddDate is converted in place, and the
		// new field value is returned.
		if (!StringUtils.isEmpty(AddDate)) {
			AddDate = DateUtils.getStrByTime(AddDate);
		}

		return AddDate;
	}

	public void setAddDate(String addDate) {
		// Overwrites any converted value; the next getAddDate call converts this new value.
		AddDate = addDate;
	}

	public boolean isIsDeleted() {
		return IsDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		IsDeleted = isDeleted;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public boolean isIsComment() {
		return IsComment;
	}

	public void setIsComment(boolean isComment) {
		IsComment = isComment;
	}

	public List<OrderProductDetail> getOrderList() {
		return OrderList;
	}

	public void setOrderList(List<OrderProductDetail> orderList) {
		OrderList = orderList;
	}

	public boolean isIsRefund() {
		return IsRefund;
	}

	public void setIsRefund(boolean isRefund) {
		IsRefund = isRefund;
	}

	public int getDeliveryType() {
		return DeliveryType;
	}

	public void setDeliveryType(int deliveryType) {
		DeliveryType = deliveryType;
	}

	public String getPresetTime() {
		return PresetTime;
	}

	public void setPresetTime(String presetTime) {
		PresetTime = presetTime;
	}

}
