// Stand-in for the Baidu map SDK's MapStatusUpdate: a change to the map's centre and/or zoom, made by
// MapStatusUpdateFactory; the real SDK only runs on a device.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	final LatLng target;	// null: keep the current centre
	final float zoom;		// NaN: keep the current zoom

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** The status after applying this update to the current one. */
	MapStatus applyTo(MapStatus current) {
		return new MapStatus(target != null ? target : current.target, Float.isNaN(zoom) ? current.zoom : zoom);
	}
}
