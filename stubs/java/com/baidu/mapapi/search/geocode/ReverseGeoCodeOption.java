// Stand-in for the Baidu search SDK's ReverseGeoCodeOption: a point to turn into an address; the real SDK
// asks Baidu's servers.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng location;

	public ReverseGeoCodeOption() {
	}

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
