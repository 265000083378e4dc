/*
 * A user's delivery address (element of AddressListSerializable.AppendData, also
 * Constants.currentAddressInfo). Coordinate_x is the longitude, Coordinate_y the latitude.
 */
package com.velvolor.chacha.gson.model;

import java.io.Serializable;

/**
 * Serializable so a chosen address can be passed as an intent extra or kept in
 * Constants.currentAddressInfo. The capitalized field names are the response keys Gson matches by
 * name.
 */
public class AddressInfo implements Serializable {

	private int Id;
	private String Name;// 联系人
	private String Mobile;
	/**
	 * Stored as a boolean; which value stands for which sex is not set down in this class.
	 */
	private boolean Sex;
	private String Address;// 地址
	/**
	 * Holds the door number, separate from the street-level Address text.
	 */
	private String AddressDetail;// 门牌号
	private String CityId;
	private String CityName;
	/**
	 * x is the longitude and y the latitude, which is the reverse of LatLng's (latitude,
	 * longitude) constructor order. Swap the two when building one.
	 */
	private double Coordinate_x;// 经度
	private double Coordinate_y;// 纬度
	/**
	 * Comes filled in by the response and is not computed here. Its unit is not stated in this
	 * class.
	 */
	private double Distance;// 距当前位置的距离

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public boolean isSex() {
		return Sex;
	}

	public void setSex(boolean sex) {
		Sex = sex;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getAddressDetail() {
		return AddressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		AddressDetail = addressDetail;
	}

	public String getCityId() {
		return CityId;
	}

	public void setCityId(String cityId) {
		CityId = cityId;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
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

	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

}
