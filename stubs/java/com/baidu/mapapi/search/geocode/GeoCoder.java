// Stand-in for the Baidu search SDK's GeoCoder: looks addresses and points up in the place table (see
// PlaceTable) instead of Baidu's servers and answers the listener later on the main thread, as the real
// SDK does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** The point of the first place (in option.city, when one is given) whose address or name matches. */
	public boolean geocode(GeoCodeOption option) {
		LatLng location = null;
		for (PlaceTable.Place place : PlaceTable.load()) {
			boolean cityOk = option.city == null || option.city.trim().length() == 0
					|| PlaceTable.inCity(place, option.city);
			if (cityOk && PlaceTable.matches(place, option.address)) {
				location = new LatLng(place.lat, place.lng);
				break;
			}
		}
		final GeoCodeResult result = new GeoCodeResult(location != null ? SearchResult.ERRORNO.NO_ERROR
				: SearchResult.ERRORNO.RESULT_NOT_FOUND, location);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** The address of the place nearest to option.location. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		PlaceTable.Place place = null;
		if (option.location != null) {
			place = PlaceTable.nearest(option.location.latitude, option.location.longitude);
		}
		final ReverseGeoCodeResult result = place != null
				? new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, place.address)
				: new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
