// Stand-in for the Baidu search SDK's PoiResult: one page of places found; the real SDK asks Baidu's servers.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private List<PoiInfo> allPoi;

	PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
		this.error = error;
		this.allPoi = allPoi;
	}

	/** The places of this page; null when nothing was found. */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
