// Stand-in for the Baidu map SDK's BaiduMap: keeps the map's status and type and tells the
// OnMapStatusChangeListener when the status changes; nothing is drawn (the real SDK only runs on a device).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	/** Where the map opens when its options give no centre or zoom (Tiananmen, Beijing, zoom 12). */
	static final LatLng DEFAULT_TARGET = new LatLng(39.915, 116.404);
	static final float DEFAULT_ZOOM = 12f;

	private MapStatus mapStatus;
	private int mapType = MAP_TYPE_NORMAL;
	private OnMapStatusChangeListener listener;

	BaiduMap(MapStatus initial) {
		mapStatus = new MapStatus(DEFAULT_TARGET, DEFAULT_ZOOM);
		if (initial != null) {
			mapStatus = new MapStatusUpdate(initial.target, initial.zoom).applyTo(mapStatus);
		}
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	public void setMapType(int type) {
		this.mapType = type;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/**
	 * Applies the change at once and calls the listener synchronously, unlike the SDK, which
	 * animates over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		MapStatus next = update.applyTo(mapStatus);
		if (sameStatus(mapStatus, next)) {
			return;
		}
		OnMapStatusChangeListener l = listener;
		if (l != null) {
			l.onMapStatusChangeStart(mapStatus);
		}
		mapStatus = next;
		if (l != null) {
			l.onMapStatusChange(next);
			l.onMapStatusChangeFinish(next);
		}
	}

	private static boolean sameStatus(MapStatus a, MapStatus b) {
		return Float.compare(a.zoom, b.zoom) == 0 && a.target.latitude == b.target.latitude
				&& a.target.longitude == b.target.longitude;
	}
}
