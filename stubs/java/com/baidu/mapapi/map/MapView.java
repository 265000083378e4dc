// Stand-in for the Baidu map SDK's MapView: a plain View holding a BaiduMap; the real SDK only runs on a device.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(options != null ? options.mapStatus : null);
	}

	public final BaiduMap getMap() {
		return map;
	}

	// The lifecycle calls drive the real SDK's renderer; there is nothing to pause, resume or free here.
	public final void onPause() {
	}

	public final void onResume() {
	}

	public final void onDestroy() {
	}
}
