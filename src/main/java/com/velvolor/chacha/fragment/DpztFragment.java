/*
 * Lists partner shops near the user's location and lets the user pick one. Loading runs as a
 * chain: the first visible, attached showing broadcasts a location request, and the receiver
 * registered in onStart hands the result to onSuccess. getShopData then sends the store request
 * from a worker thread, and the handler fills the lists through initData. Picking a shop makes it
 * Constants.currentShop and then either broadcasts it or checks opening hours before closing the
 * screen; fromType, read from the host's intent, chooses which. One loading dialog is shared
 * across these steps.
 */
package com.velvolor.chacha.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.MapChooseAddrActivity;
import com.velvolor.chacha.adapter.ShopAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.entity.Shop;
import com.velvolor.chacha.gson.model.ShopListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DateUtils;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.MyReceiver;

import java.util.List;

public class DpztFragment extends Fragment implements View.OnClickListener,
		MyReceiver.MyReceiverListener {

	public TextView txtv_show_addr;
	public TextView txtv_alert_no_near;
	public TextView txtv_alert_no_history;
	private ListView listv_near_addrs;
	private LinearLayout llayout_no_addr;
	private ListView listv_history_addrs;
	public Location location;
	private List<Shop> shopList;
	private MyReceiver myReceiver;
	private RelativeLayout rlayout_choose_addr;
	private ScrollView scrollv_addr_container; // 滚动父容器
	/**
	 * Set to the latest instance in onCreateView so other code can reach the page through
	 * getInstance; nothing here clears it on destroy.
	 */
	private static DpztFragment dpzt;

	public static DpztFragment getInstance() {
		synchronized (DpztFragment.class) {
			return dpzt;
		}
	}

	private Dialog dialog = null;
	private int fromType = 1;
	/**
	 * True until the first visible, attached showing asks for a location; onCreateView resets it
	 * so each new view makes its own request.
	 */
	private boolean isFirst = true;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				initData();
			}
			// The dialog closes on every message, whether or not the list loaded; code -1 leaves
			// the lists as they were.
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.addr_manage_dpzt_layout, null);
		// 记录是哪里来的指令，1、ztd;2、购车
		fromType = getActivity().getIntent().getIntExtra("fromType", 1);
		isFirst = true;
		dpzt = this;
		initView(view);
		// While shopList is still null, this shows the no-shop notice until the first response
		// arrives.
		initData();
		return view;
	}

	private void initView(View view) {
		txtv_show_addr = (TextView) view
				.findViewById(R.id.txtv_address_show_id);
		txtv_alert_no_near = (TextView) view
				.findViewById(R.id.txtv_alert_no_near);
		txtv_alert_no_history = (TextView) view
				.findViewById(R.id.txtv_alert_no_history);
		listv_near_addrs = (ListView) view.findViewById(R.id.listv_near_addrs);
		llayout_no_addr = (LinearLayout) view
				.findViewById(R.id.llayout_noshop_id);
		listv_history_addrs = (ListView) view
				.findViewById(R.id.listv_history_addrs);
		rlayout_choose_addr = (RelativeLayout) view
				.findViewById(R.id.rlayout_choose_addr_id);
		scrollv_addr_container = (ScrollView) view
				.findViewById(R.id.scrollv_container_id);
		rlayout_choose_addr.setOnClickListener(this);
		// 初始化无合作商家提示界面
		((ImageView) llayout_no_addr.getChildAt(0)).setImageDrawable(ImageUtils
				.bitmapToDrawable(
						getActivity(),
						ImageUtils.readLocalBitMapBySampleSize(getActivity(),
								R.drawable.no_ztd, 1)));
		((TextView) llayout_no_addr.getChildAt(1)).setText("非常抱歉，当前位置暂无合作商家，敬请期待！");
		((Button) llayout_no_addr.getChildAt(2)).setVisibility(View.GONE);
	}

	private void initData() {
		if (shopList != null && shopList.size() > 0) {
			llayout_no_addr.setVisibility(View.GONE);
			scrollv_addr_container.setVisibility(View.VISIBLE);
			ShopAdapter shopAdapter = new ShopAdapter(getActivity(), shopList);
			txtv_alert_no_near.setVisibility(View.GONE);
			txtv_alert_no_history.setVisibility(View.GONE);
			listv_near_addrs.setVisibility(View.VISIBLE);
			listv_history_addrs.setVisibility(View.VISIBLE);
			// Only the nearby list gets the adapter; the history list is made visible but left
			// without one here.
			listv_near_addrs.setAdapter(shopAdapter);
			listv_near_addrs
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Shop shop = shopList.get(position);
							// The tapped shop is marked type 1 and becomes the current shop before
							// either branch runs, so it stays current even when the closed alert
							// shows.
							shop.setType(1);
							Constants.currentShop = shop;
							if (fromType == 2) {
								// In the car flow, two broadcasts go out, the second carrying the
								// shop with shType 2, and the screen closes straight away without
								// an hours check.
								getActivity()
										.sendBroadcast(
												new Intent("main.car"));
								Intent intent = new Intent(
										"main.shop.car.address");
								intent.putExtra("shop", shop);
								intent.putExtra("shType", 2);
								getActivity().sendBroadcast(intent);
								getActivity().finish();
							} else {
								if (Constants.currentShop != null) {
									int[] timesStart = {Constants.currentShop.getShopStartHour(), Constants.currentShop
											.getShopStartMinute() };
									int[] timesEnd = {Constants.currentShop.getShopEndHour(), Constants.currentShop
											.getShopEndMinute() };

									// The screen closes only when compaireTime holds for the
									// opening time and fails for the closing time; any other
									// result shows the closed alert and keeps the screen open.
									if (DateUtils.compaireTime(timesStart)
											&& !DateUtils.compaireTime(timesEnd)) {
										getActivity().finish();
									} else {
										DialogUtils.showAlertToText(
												getActivity(), "抱歉，该店打烊了");
									}
								}
							}
						}
					});
		} else {
			llayout_no_addr.setVisibility(View.VISIBLE);
			scrollv_addr_container.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("map.location.success");
		myReceiver = new MyReceiver(this);
		// Registered here and removed in onStop, so location results are taken only while the
		// fragment is started.
		getActivity().registerReceiver(myReceiver, intentFilter);
		// Re-applying the current hint once the activity is attached lets the first location
		// request start for a page that was marked visible before attaching.
		setUserVisibleHint(getUserVisibleHint());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 此时栏"自提点"页面才真正开始加载数据
		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
			// A page told it is visible before it is attached starts from onStart.
			if (isVisibleToUser && isFirst && getActivity() != null) {
				if (dialog == null) {
					dialog = DialogUtils.loadAlert(getActivity(), "数据加载中...");
				}
				// 发送广播，开始定位
				Intent intent = new Intent("app.location.start");
				intent.putExtra("fromDdzt", 1);
				getActivity().sendBroadcast(intent);
				isFirst = false;
			}
		}
	
	@Override
	public void onStop() {
		super.onStop();
		if (myReceiver != null) {
			getActivity().unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	public void getShopData(final Location location) {
		if (dialog == null) {
			dialog = DialogUtils.loadAlert(getActivity(), "数据加载中...");
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The store request is made only when Constants.map is set.
				if (Constants.map != null) {
					RequestUrl.getStoresList(location,
							new Response.Listener<ShopListSerializable>() {

								@Override
								public void onResponse(
										ShopListSerializable response) {
									if (response != null) {
										// 响应数据
										shopList = response.getAppendData();
										handler.sendEmptyMessage(0);
									} else {
										handler.sendEmptyMessage(-1);
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									handler.sendEmptyMessage(-1);
								}
							});
				}
			}
		}).start();
	}

	// 地图定位回调
	@Override
	public void onSuccess(Intent intent) {
		// 首先获取定位地址
		txtv_show_addr.setText(intent.getStringExtra("Address"));
		// Coordinates missing from the broadcast default to 0, and the longitude is read under the
		// key Lontitude, so the sender must use that spelling.
		location = new Location("location");
		// 设置地址基准位置
		location.setLatitude(intent.getDoubleExtra("Latitude", 0));
		location.setLongitude(intent.getDoubleExtra("Lontitude", 0));
		// 获取指定位置-周围用户店铺
		getShopData(location);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_choose_addr_id:
			// 打开地图选择地址
			Intent intent = new Intent(getActivity(),
					MapChooseAddrActivity.class);
			intent.putExtra("addressType", 3);
			startActivity(intent);
			break;
		}
	}
}
