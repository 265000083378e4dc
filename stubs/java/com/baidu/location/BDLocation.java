// Stand-in for the Baidu location SDK's BDLocation: one location fix, as LocationClient reports it; the
// real SDK needs a device's GPS and network.
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	String city;
	String district;
	String addrStr;
	String locationDescribe;

	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}
}
