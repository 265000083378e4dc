// Stand-in for the Baidu search SDK's PoiSearch: searches the place table (see PlaceTable) instead of
// Baidu's servers and answers the listener later on the main thread, as the real SDK does.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Places of option.city whose name or address matches option.keyword, the page option.pageNum of
	 * option.pageCapacity places; RESULT_NOT_FOUND when that page is empty.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PlaceTable.Place place : PlaceTable.load()) {
			if (PlaceTable.inCity(place, option.city) && PlaceTable.matches(place, option.keyword)) {
				PoiInfo info = new PoiInfo();
				info.name = place.name;
				info.address = place.address;
				info.location = new LatLng(place.lat, place.lng);
				found.add(info);
			}
		}
		int from = option.pageNum * option.pageCapacity;
		int to = Math.min(found.size(), from + option.pageCapacity);
		final PoiResult result;
		if (from < 0 || from >= to) {
			result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			result = new PoiResult(SearchResult.ERRORNO.NO_ERROR, new ArrayList<PoiInfo>(found.subList(from, to)));
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	/** After this no more answers are delivered. */
	public void destroy() {
		listener = null;
		mainHandler.removeCallbacksAndMessages(null);
	}
}
