// Stand-in for the Baidu map SDK's BaiduMapOptions: the settings a MapView is created with; the real
// SDK only runs on a device.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	boolean zoomControlsEnabled = true;
	boolean scaleControlEnabled = true;
	MapStatus mapStatus;

	public BaiduMapOptions() {
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		this.scaleControlEnabled = enabled;
		return this;
	}

	public BaiduMapOptions mapStatus(MapStatus status) {
		this.mapStatus = status;
		return this;
	}
}
