// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a point; the real SDK
// asks Baidu's servers.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private String address;

	ReverseGeoCodeResult(ERRORNO error, String address) {
		this.error = error;
		this.address = address;
	}

	/** The address of the point; null when nothing was found. */
	public String getAddress() {
		return address;
	}
}
