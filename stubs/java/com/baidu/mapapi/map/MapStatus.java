// Stand-in for the Baidu map SDK's MapStatus: the map's centre and zoom, built with MapStatus.Builder;
// the real SDK only runs on a device.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	/** Centre of the map; null when the builder was not given one. */
	public final LatLng target;
	/** Zoom level; NaN when the builder was not given one. */
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder() {
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
