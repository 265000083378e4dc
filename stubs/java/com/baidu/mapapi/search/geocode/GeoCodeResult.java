// Stand-in for the Baidu search SDK's GeoCodeResult: the point found for an address; the real SDK asks
// Baidu's servers.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	private LatLng location;

	GeoCodeResult(ERRORNO error, LatLng location) {
		this.error = error;
		this.location = location;
	}

	/** The point of the address; null when nothing was found. */
	public LatLng getLocation() {
		return location;
	}
}
