// Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener; the real SDK asks Baidu's servers.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
