/*
 * The order being placed from the cart (passed to SubmitOrderPayActivity as the "order" extra and
 * sent by RequestUrl.submitOrder). Not the same class as gson.model.Order.
 */
package com.velvolor.chacha.entity;

import com.velvolor.chacha.gson.model.ProductDetail;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can travel as an intent extra. Shop, ProductDetail and the list that holds
 * them must be serializable too, or writing the extra throws.
 */
public class Order implements Serializable {
	private Shop shop;// 门店
	private int type;// 支付方式
	/**
	 * 0 is the no-coupon value. Nothing here keeps it in step with isCoupon, so a caller changing
	 * the coupon sets both fields.
	 */
	private int couponId;// 优惠券id，0表示不使用
	private boolean isCoupon;// 是否使用优惠券
	/**
	 * 0 stands for self-pickup. Like couponId, it is not tied to deliveryType by this class, so
	 * pickup orders need addId 0 and deliveryType 2 set together.
	 */
	private int addId;// 收货地址id，0表示自提
	private String remark;// 备注
	private String presetTime;// 预约时间
	/**
	 * The field notes pair the two fees with this value: orderType 1 (flash delivery) goes with
	 * songDeliveryPrice and 2 (reservation) with freshDeliveryPrice.
	 */
	private int orderType;// 1.闪送 2.预订
	private int deliveryType;// 1.配送 2.自提
	private List<ProductDetail> products;// 商品
	/**
	 * The fees are whole ints while totalPrice is a double. No code here adds them up, so the
	 * total holds whatever the caller computed and stored.
	 */
	private int freshDeliveryPrice;// 预订配送费
	private int songDeliveryPrice;// 闪送配送费
	private double totalPrice;// 总价

	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public boolean isIsCoupon() {
		return isCoupon;
	}

	public void setIsCoupon(boolean isCoupon) {
		this.isCoupon = isCoupon;
	}

	public int getAddId() {
		return addId;
	}

	public void setAddId(int addId) {
		this.addId = addId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPresetTime() {
		return presetTime;
	}

	public void setPresetTime(String presetTime) {
		this.presetTime = presetTime;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(int deliveryType) {
		this.deliveryType = deliveryType;
	}

	public List<ProductDetail> getProducts() {
		return products;
	}

	public void setProducts(List<ProductDetail> products) {
		this.products = products;
	}

	public int getFreshDeliveryPrice() {
		return freshDeliveryPrice;
	}

	public void setFreshDeliveryPrice(int freshDeliveryPrice) {
		this.freshDeliveryPrice = freshDeliveryPrice;
	}

	public int getSongDeliveryPrice() {
		return songDeliveryPrice;
	}

	public void setSongDeliveryPrice(int songDeliveryPrice) {
		this.songDeliveryPrice = songDeliveryPrice;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

}
