/*
 * Lets the user pick an address, either from a list of nearby points of interest or by moving a
 * map, and hands the choice back to another screen. On create it shows a loading dialog and
 * broadcasts "app.location.start". The location reply comes back to onSuccess as a
 * map_location_action broadcast through MyReceiver, which is registered only between onStart and
 * onStop. That reply sets cityName and currentAddr and runs a city POI search, whose results
 * onGetPoiResult writes into itemAddress, the list the adapter shows. Typing runs a POI search on
 * the text, and when the map is shown it also geocodes the text to recentre the map; when the map
 * stops moving, its centre is reverse-geocoded and the returned address is searched. Tapping a row
 * writes the name and coordinate into DpztFragment's singleton when addressType is 3, or into
 * EditAddressActivity's static fields otherwise, then closes the screen.
 */
package com.velvolor.chacha.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.MapAddressItemsAdapter;
import com.velvolor.chacha.adapter.ShopAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.entity.Address;
import com.velvolor.chacha.fragment.DpztFragment;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.MyReceiver;
import com.velvolor.chacha.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选择
 */
public class MapChooseAddrActivity extends BaseActivity implements View.OnClickListener,
		OnGetPoiSearchResultListener, MyReceiver.MyReceiverListener, OnGetGeoCoderResultListener {
	/**
	 * Action the location reply must carry for onSuccess to act on it; it is the only action the
	 * filter in onStart registers.
	 */
	public static final String map_location_action = "map.location.success";											// 广播的ACTION
	/* 界面元素 */
	private EditText edit_addr;																						// 搜索地址
	private ImageView imgv_black;																					// 返回
	private LinearLayout llayout_map;																				// 地图填充布局
	private ListView listv_show_near_addr;																			// 显示附近地址的列表
	private ShopAdapter shopAdapter;
	/**
	 * Created in initData only when addressType is not 1, so it stays null on the list-only
	 * screen.
	 */
	private GeoCoder mGeoCoder = null; 								// 逆地址转换
	private PoiSearch mPoiSearch = null;
	private MapView mapView = null;
	private MyReceiver myReceiver = null;
	private BaiduMap mBaiduMap = null;
	private MapAddressItemsAdapter mapAdapter = null;
	/**
	 * Backing list shared with mapAdapter; onGetPoiResult clears and refills it in place, so
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private List<Address> itemAddress = null;
	/**
	 * Map centre: taken from Constants.map in initView, then replaced in onCreate when the intent
	 * carries both coordinate extras.
	 */
	private LatLng latLng;
	private Dialog dailog = null;
	/**
	 * City used by POI and geocode searches; empty until the location broadcast arrives.
	 */
	private String cityName = "";
	/**
	 * Address from the last location broadcast; it is searched again when the search box is
	 * emptied.
	 */
	private String currentAddr = "";
	/**
	 * From the "addressType" extra, default 1: 1 hides the map, 3 sends the pick to DpztFragment,
	 * and any other value sends it to EditAddressActivity.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_choose_addr_layout);
		type = getIntent().getIntExtra("addressType", 1);
		itemAddress = new ArrayList<Address>();
		// initView must run before initData, because initData uses mBaiduMap and the map
		// container's parent, which initView creates.
		initView();
		initData();
		// Runs after initView, so an explicit coordinate passed in the intent replaces the one
		// taken from Constants.map for latLng, and the map, built centred on the earlier value,
		// is moved to it.
		if (getIntent().hasExtra("Lontitude") && getIntent().hasExtra("Latitude")) {
			latLng = new LatLng(getIntent().getDoubleExtra("Latitude", 0), getIntent().getDoubleExtra("Lontitude", 0));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		}
		// The dialog stays open until onSuccess receives the location broadcast.
		dailog = DialogUtils.loadAlert(this, "定位中...");
		// The reply is handled only if it arrives while the receiver registered in onStart is
		// active.
		Intent intent = new Intent("app.location.start");
		intent.putExtra("fromDdzt", 1);
		sendBroadcast(intent);
	}

	private void initView() {
		imgv_black = (ImageView) findViewById(R.id.imgv_black);
		edit_addr = (EditText) findViewById(R.id.edit_addr_input);
		llayout_map = (LinearLayout) findViewById(R.id.llayout_bmapView_id);
		listv_show_near_addr = (ListView) findViewById(R.id.listv_show_address_items);
		/* 地图 */
		BaiduMapOptions mapOption = new BaiduMapOptions();
		mapOption.zoomControlsEnabled(false);																// 不显示缩放按钮
		mapOption.scaleControlEnabled(false);																// 不显示标尺
		// Without Constants.map, the map is built with no target set.
		if (Constants.map != null) {
			if (latLng == null) {
				latLng = new LatLng(Constants.map.getLatitude(), Constants.map.getLontitude());
			}
			mapOption.mapStatus(new MapStatus.Builder().target(latLng).build());
		}
		mapView = new MapView(MapChooseAddrActivity.this, mapOption);										// MapView设置
		mBaiduMap = mapView.getMap();																		// 获取百度地图
		// Zoom level 15 is applied as a separate status update after the view is built.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));
		llayout_map.addView(mapView);
		mapAdapter = new MapAddressItemsAdapter(MapChooseAddrActivity.this, itemAddress);
		listv_show_near_addr.setAdapter(mapAdapter);
		mPoiSearch = PoiSearch.newInstance();																// 创建搜索对象
		mPoiSearch.setOnGetPoiSearchResultListener(this);													// 设置搜索回调
		listv_show_near_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes itemAddress directly, since it is the same list the adapter
				// draws its rows from.
				Address address = itemAddress.get(position);
				// Type 3 updates DpztFragment's location and address label, then reloads its shop
				// data; if that location is null, nothing happens and the screen stays open.
				if (type == 3) {
					if (address != null) {
						LatLng latLng = address.getLatlng();
						if (latLng != null) {
							if (DpztFragment.getInstance().location != null) {
								DpztFragment.getInstance().location.setLatitude(latLng.latitude);
								DpztFragment.getInstance().location.setLongitude(latLng.longitude);
								DpztFragment.getInstance().txtv_show_addr.setText(address.getCityname());
								// finish() only schedules the close, so the getShopData call below
								// still runs.
								finish();
								/* 执行获取数据操作 */
								DpztFragment.getInstance().getShopData(DpztFragment.getInstance().location);
							}
						}
					}
				} else {
					// Other types write the name into EditAddressActivity; the coordinate is
					// copied only when both its location and the POI's coordinate exist, and the
					// screen stays open if edit_addr is null.
					if (EditAddressActivity.edit_addr != null) {
						EditAddressActivity.edit_addr.setText(itemAddress.get(position).getCityname());
						if (EditAddressActivity.location != null && address != null && address.getLatlng() != null) {
							Log.e("applog", ">>>>>>>>>>>>>>>选中的地址坐标>>>longitude>" + address.getLatlng().longitude + "\n>>latitude>" + address.getLatlng().latitude);
							EditAddressActivity.location.setLongitude(address.getLatlng().longitude);
							EditAddressActivity.location.setLatitude(address.getLatlng().latitude);
						}
						finish();
					}
				}
			}
		});
		edit_addr.setOnClickListener(this);
		imgv_black.setOnClickListener(this);
		edit_addr.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// Clearing the box brings back the list for the located address.
				if (cs.length() <= 0) {
					searchNeayBy(currentAddr);
				} else {
					String input_addr = edit_addr.getText().toString();
					// mGeoCoder is only created when the map container is visible (addressType other
					// than 1), so the geocode call is guarded by the same visibility check.
					if (((RelativeLayout) llayout_map.getParent()).getVisibility() == View.VISIBLE) {
						// The result arrives in onGetGeoCodeResult, which animates the map to it.
						mGeoCoder.geocode(new GeoCodeOption().city(cityName).address(input_addr));			// 将地址转换成经纬度
					}
					// The POI search runs whether or not the map is shown.
					searchNeayBy(input_addr);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 附近信息查询
	 * @param keyStr 关键字
	 */
	private void searchNeayBy(String keyStr) {
		// Searches for keyStr within cityName, asking for the first page (index 0) of at most 30
		// results; the answer arrives asynchronously in onGetPoiResult.
		PoiCitySearchOption option = new PoiCitySearchOption();
		option.keyword(keyStr);
		option.city(cityName);
		option.pageNum(0);
		option.pageCapacity(30);
		mPoiSearch.searchInCity(option);
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(map_location_action);
		// A fresh receiver is made on each onStart and dropped in onStop, so location replies are
		// handled only while the screen is visible.
		myReceiver = new MyReceiver(this);
		registerReceiver(myReceiver, intentFilter);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}

	private void initData() {
		// For type 1, the map's parent container is hidden and no geocoder is created, leaving
		// just the search box and the list.
		if (type == 1) {
			((RelativeLayout) llayout_map.getParent()).setVisibility(View.GONE);
			edit_addr.setHint("请输入地址");
		} else {
			mGeoCoder = GeoCoder.newInstance();																// 初始化逆地址转换
			mGeoCoder.setOnGetGeoCodeResultListener(this);													// 设置地址逆转换回调
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			if (Constants.map != null) {
				// The pan listener is attached only when Constants.map exists; without it, moving
				// the map triggers no search.
				mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					@Override
					public void onMapStatusChangeStart(MapStatus status) {
					}
					
					@Override
					public void onMapStatusChangeFinish(MapStatus status) {
						if (status != null) {
							// Reverse-geocodes the new centre each time a pan or zoom ends;
							// onGetReverseGeoCodeResult then searches near the returned address.
							mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));		// 将当前经纬度反转地址
						}
					}
					
					@Override
					public void onMapStatusChange(MapStatus status) {
					}
				});
			}
			((RelativeLayout) llayout_map.getParent()).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		/* 百度地图的onPause */
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* 百度地图的onResume */
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) {
			mapView.onDestroy();
		}
		if (mPoiSearch != null) {
			mPoiSearch.destroy();																			// 释放搜索
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A not-found result, and any error code other than NO_ERROR, leaves the current list
		// untouched.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result.getAllPoi() != null) {
				// The list is replaced only when a POI list came back; each PoiInfo becomes an
				// Address holding its name, street address and coordinate.
				itemAddress.clear();
				for (PoiInfo info : result.getAllPoi()) {
					Address address = new Address();
					address.setCityname(info.name);
					address.setDetail(info.address);
					address.setLatlng(info.location);
					itemAddress.add(address);
				}
				mapAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onSuccess(Intent intent) {
		if (intent.getAction().equals(map_location_action)) {
			if (dailog != null) {
				dailog.dismiss();
				dailog.cancel();
			}
			// Both currentAddr and cityName come from the broadcast's "Address" and "CityName"
			// extras, and cityName must be set before the search below.
			currentAddr = intent.getStringExtra("Address");
			if (EditAddressActivity.edit_addr != null) {
				// Also fills EditAddressActivity's field with the district followed by the
				// location description from Constants.map, if that field exists.
				EditAddressActivity.edit_addr.setText(new StringBuilder().append(Constants.map.getDistrict())
						.append(Constants.map.getLocationDescribe()).toString());
			}
			cityName = intent.getStringExtra("CityName");
			// First search after the fix, run in the newly received city.
			searchNeayBy(currentAddr);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result != null && result.getLocation() != null) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed search, or one with no address, leaves the nearby list as it is.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && !StringUtils.isEmpty(result.getAddress())) {
			// Searches near the address found for the map centre, replacing the list.
			searchNeayBy(result.getAddress());
		}
	}
}
