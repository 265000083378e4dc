package com.velvolor.chacha;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.entity.MapLocation;
import com.velvolor.chacha.net.service.RequestManager;
import com.velvolor.chacha.utils.MyReceiver;

/**
 * The program's start: creates the request queue, the image loader and the location service that
 * the screens expect. A screen asks for a fix with the "app.location.start" broadcast (extra
 * fromDdzt says who asks); the fix is kept in Constants.map and answered with the broadcast that
 * screen waits for.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run first: later requests take the queue from RequestManager.getRequestQueue(),
		// which is null until init.
		RequestManager.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		Constants.mLocationClient = new LocationClient(this);
		Constants.myListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				MapLocation map = new MapLocation();
				map.setLatitude(location.getLatitude());
				map.setLontitude(location.getLongitude());
				map.setCity(location.getCity());
				map.setDistrict(location.getDistrict());
				map.setLocationDescribe(location.getLocationDescribe());
				map.setDetailAddress(location.getAddrStr());
				// Stored before the broadcast goes out, so a screen reacting to it finds this fix
				// in Constants.map.
				Constants.map = map;
				answer(map);
			}
		};
		Constants.mLocationClient.registerLocationListener(Constants.myListener);
		Constants.myReceiverApplication = new MyReceiver(new MyReceiver.MyReceiverListener() {

			@Override
			public void onSuccess(Intent intent) {
				// Recorded before the fix is requested, because answer() reads it when the fix
				// arrives. A missing extra gives -1, which answer() ignores.
				Constants.fromDdzt = intent.getIntExtra("fromDdzt", -1);
				Constants.mLocationClient.requestLocation();
			}
		});
		registerReceiver(Constants.myReceiverApplication, new IntentFilter(Constants.app_start_location_action));
		// Listener and receiver are both registered before start(), so every fix goes through
		// onReceiveLocation.
		Constants.mLocationClient.start();
	}

	/** Sends the fix to the screen that asked for it. */
	private void answer(MapLocation map) {
		Intent intent;
		// Only 1, 2, 4 and 5 get a reply; any other value returns without a broadcast, though
		// Constants.map is still updated.
		switch (Constants.fromDdzt) {
		case 1:// 地图选址、门店自提
			intent = new Intent("map.location.success");
			intent.putExtra("Address", map.getLocationDescribe());
			intent.putExtra("CityName", map.getCity());
			intent.putExtra("Latitude", map.getLatitude());
			intent.putExtra("Lontitude", map.getLontitude());
			break;
		case 2:// 送货上门：使用当前位置
			intent = new Intent("main.location.success");
			intent.putExtra("add_addr", map.getLocationDescribe());
			break;
		case 4:// 购物车
			intent = new Intent("get.shop.location");
			intent.putExtra("Latitude", map.getLatitude());
			intent.putExtra("Lontitude", map.getLontitude());
			break;
		case 5:// 首页、闪送小超、新鲜预定：重新定位
			Intent located = new Intent("main.location.success");
			located.putExtra("main_addr", map.getLocationDescribe());
			sendBroadcast(located);
			intent = new Intent("main.index.refresh");
			intent.putExtra("type", 0);
			intent.putExtra("main_addr", map.getLocationDescribe());
			break;
		default:
			return;
		}
		sendBroadcast(intent);
	}
}
