// Stand-in for the Baidu location SDK's LocationClient: reports the location given by the system property
// "stub.location" ("lat,lng"; when unset, the first place of the place table, see PlaceTable), with the
// city, district, address and description of the nearest place in the table. The real SDK needs a
// device's GPS and network.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
	public static final String LOCATION_PROPERTY = "stub.location";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Starts locating; one fix is delivered to the listeners. */
	public void start() {
		deliverFix();
	}

	/** Asks for one more fix, delivered to the listeners; 0 means the request was taken. */
	public int requestLocation() {
		// Always 0, even before start(). The SDK returns a nonzero code when the client is not
		// started.
		deliverFix();
		return 0;
	}

	private void deliverFix() {
		final BDLocation location = currentLocation();
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static BDLocation currentLocation() {
		BDLocation location = new BDLocation();
		String setting = System.getProperty(LOCATION_PROPERTY);
		PlaceTable.Place place;
		if (setting != null && setting.trim().length() > 0) {
			String[] parts = setting.split(",");
			location.latitude = Double.parseDouble(parts[0].trim());
			location.longitude = Double.parseDouble(parts[1].trim());
			place = PlaceTable.nearest(location.latitude, location.longitude);
		} else {
			List<PlaceTable.Place> places = PlaceTable.load();
			place = places.isEmpty() ? null : places.get(0);
			if (place != null) {
				location.latitude = place.lat;
				location.longitude = place.lng;
			}
		}
		if (place != null) {
			location.city = place.city;
			location.district = place.district;
			location.addrStr = place.address;
			location.locationDescribe = "在" + place.name + "附近";
		}
		return location;
	}
}
