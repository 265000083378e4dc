// Stand-in for the Baidu location SDK's BDLocationListener; the real SDK needs a device's GPS and network.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
