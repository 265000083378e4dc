// Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener (the old two-callback form); the real
// SDK asks Baidu's servers.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
