/*
 * Plain data holder for a product review: an integer grade, text, four float sub-scores, an
 * anonymity flag, user and product identifiers, an image URL and an order id, each exposed through
 * a getter and setter.
 */
package com.velvolor.chacha.entity;

public class Comment {
	/**
	 * No setter checks a range, so any int or float passed in is stored as given.
	 */
	private  int Grade;
	private  String Content;
	/**
	 * The sub-scores are floats, unlike Grade, so they can hold fractional ratings such as 4.5.
	 */
	private  float Logistics;
	private  float SendOut;
	private  float Service;
	private  float Describe;
	private  boolean IsAnonymous;
	private  String UserGuid;
	private  String ImageUrl;
	private  String ProductGuid;
	private  String OrderId;
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getProductGuid() {
		return ProductGuid;
	}
	public void setProductGuid(String productGuid) {
		ProductGuid = productGuid;
	}
	public int getGrade() {
		return Grade;
	}
	public void setGrade(int grade) {
		Grade = grade;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getUserGuid() {
		return UserGuid;
	}
	public void setUserGuid(String userGuid) {
		UserGuid = userGuid;
	}
	/**
	 * The boolean getter keeps the field's Is prefix, giving the name isIsAnonymous.
	 */
	public boolean isIsAnonymous() {
		return IsAnonymous;
	}
	public void setIsAnonymous(boolean isAnonymous) {
		IsAnonymous = isAnonymous;
	}
	public float getDescribe() {
		return Describe;
	}
	public void setDescribe(float describe) {
		Describe = describe;
	}
	public float getService() {
		return Service;
	}
	public void setService(float service) {
		Service = service;
	}
	public float getSendOut() {
		return SendOut;
	}
	public void setSendOut(float sendOut) {
		SendOut = sendOut;
	}
	public float getLogistics() {
		return Logistics;
	}
	public void setLogistics(float logistics) {
		Logistics = logistics;
	}
	
	 
	
}
