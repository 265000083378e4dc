/*
 * The current location fix (Constants.map): coordinates, city, district and the address text.
 */
package com.velvolor.chacha.entity;

public class MapLocation {
	private double latitude;// 纬度
	/**
	 * Spelled lontitude here, in its accessors and in the "Lontitude" extra the location
	 * broadcasts carry.
	 */
	private double lontitude;// 经度
	private String city;// 城市
	private String district;// 区县
	/**
	 * Short description of the spot near the fix. The location broadcasts send this, not
	 * detailAddress, as the address text.
	 */
	private String locationDescribe;// 位置描述
	/**
	 * Filled from the fix's full address string. The class gives it a setter but no getter.
	 */
	private String detailAddress;// 详细地址

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLontitude() {
		return lontitude;
	}

	public void setLontitude(double lontitude) {
		this.lontitude = lontitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}

	public void setLocationDescribe(String locationDescribe) {
		this.locationDescribe = locationDescribe;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

}
