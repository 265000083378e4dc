/*
 * One place found by the map search: its name (shown as the city name), its address and its
 * coordinates.
 */
package com.velvolor.chacha.entity;

import com.baidu.mapapi.model.LatLng;

public class Address {
	/**
	 * Holds the place's name, not a city; screens show it where a city name goes.
	 */
	private String cityname;// 地点名称
	private String detail;// 详细地址
	private LatLng latlng;// 坐标

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public LatLng getLatlng() {
		return latlng;
	}

	public void setLatlng(LatLng latlng) {
		this.latlng = latlng;
	}

}
