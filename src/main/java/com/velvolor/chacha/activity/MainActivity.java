/*
 * Hosts the app's five bottom tabs and keeps the shopping cart badge in step with the in-memory
 * cart, the static map Constants.shopCarMap, whose keys are product fguids. Each tab hosts its own
 * activity. A MyReceiver registered in onCreate delivers local broadcasts to onSuccess, which
 * either switches tabs or changes the cart map and then calls jsProuctCount to recount the badge.
 * The cart map is loaded from the database on the first onStart and written back by DBOperator
 * when the activity is destroyed or the user exits with a double Back press.
 */
package com.velvolor.chacha.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolor.chacha.R;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.dbhelper.DBOperator;
import com.velvolor.chacha.fragment.IndexFragmentActivity;
import com.velvolor.chacha.fragment.MyFragmentActivity;
import com.velvolor.chacha.fragment.ShopCarFragmentActivity;
import com.velvolor.chacha.fragment.SongFragmentActivity;
import com.velvolor.chacha.fragment.VerfiyFragmentActivity;
import com.velvolor.chacha.fragment.XxydFragmentActivity;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.MyReceiver;
import com.velvolor.chacha.utils.SharedPreferencesUtils;
import com.velvolor.chacha.utils.StringUtils;
import com.velvolor.chacha.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseTabActivity implements MyReceiver.MyReceiverListener{
	/**
	 * Each action string is added to the receiver's filter in requestBoradService and matched
	 * again in onSuccess, so a new action must be added in both places.
	 */
	public static final String main_index_action = "main.index";
	public static final String main_xc_action = "main.xiaochao";
	public static final String main_car_action = "main.car";
	public static final String main_my_action = "main.my";
	public static final String main_yd_action = "main.yuding";
	public static final String main_add_car_action = "main.add.car";				//主界面添加购物车数量
	public static final String main_jian_car_action = "main.jian.car";			//主界面减少购物车数量
	public static final String main_js_action = "main.js.car.count";						//计算购物车的数量
	public static final String main_delete_car_action = "main.delete.car";	//主界面删除商品
	/**
	 * When non-null, jsProuctCount passes this view to Utils.addCarToRight together with the
	 * product that triggered the recount.
	 */
	public static ImageView imgvCar;

	private TabHost tabhost;
	/**
	 * txtv_alert_add_car_count is the cart tab's badge; it stays null until getIndicatorView
	 * builds the cart tab.
	 */
	private TextView txtv_alert_ss_count, txtv_alert_add_car_count;
	private MyReceiver myReceiver;
	/**
	 * Set by the first Back press and cleared by a background thread about 2 seconds later, so
	 * only a second press inside that window exits.
	 */
	private boolean isExists = false; // 判断程序是否退出
	/**
	 * The cart tab's icon; onWindowFocusChanged saves its position and height to preferences.
	 */
	private ImageView imgv_car;
	
	/**
	 * Holds the most recently constructed instance; getInstance returns null until the constructor
	 * has run.
	 */
	private static MainActivity main;
	public static MainActivity getInstance() {
		return main;
	}
	public MainActivity() {
		main = this;
	}

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// Tab ids "0" to "4" match their index positions, which the tab-change listener and the
		// setCurrentTab calls in onSuccess depend on.
		tabhost = getTabHost();

		tabhost.addTab(tabhost.newTabSpec("0")
				.setIndicator(getIndicatorView("首页"))
				.setContent(new Intent(this, IndexFragmentActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("1")
				.setIndicator(getIndicatorView("闪送小超"))
				.setContent(new Intent(this, SongFragmentActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("2")
				.setIndicator(getIndicatorView("新鲜预定"))
				.setContent(new Intent(this, XxydFragmentActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("3")
				.setIndicator(getIndicatorView("购物车"))
				.setContent(new Intent(this, ShopCarFragmentActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("4")
				.setIndicator(getIndicatorView("我的"))
				.setContent(new Intent(this, MyFragmentActivity.class)));

		if (myReceiver == null)
			requestBoradService();
		
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// The cart and "my" tabs need a saved userPhone. When it is empty, the
				// verification screen opens with fromType 2 for the cart or 3 for "my", and the
				// tab selection goes back to the first tab.
				if (tabId.equals("3") || tabId.equals("4")) {
					if (StringUtils.isEmpty(SharedPreferencesUtils.getParam(getApplicationContext(), "userPhone"))) {
						Intent intent = new Intent(MainActivity.this, VerfiyFragmentActivity.class);
						if (tabId.equals("3")) {
							intent.putExtra("fromType", 2);
						} else {
							intent.putExtra("fromType", 3);
						}
						startActivity(intent);
						tabhost.setCurrentTab(0);
					}
				}
			}
			
		});
	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The cart is loaded from the database only while the map is null, so later onStart calls
		// keep the changes made in memory.
		if (Constants.shopCarMap == null) {
			Constants.shopCarMap = DBOperator.getShopCar(this);
		}
		// jsProuctCount loops over the map without a null check, so it needs the map assigned
		// above.
		jsProuctCount(null);
	}

	/**
	 * The title only chooses the branch; the label text comes from string resources. Only the cart
	 * branch stores its icon and badge in fields, and its badge starts at "0" until the first
	 * recount.
	 */
	private View getIndicatorView(String title) {
		View view = LayoutInflater.from(this).inflate(R.layout.main_bottom_menu,
				null);
		TextView txtv_menu_name = (TextView) view
				.findViewById(R.id.txtv_show_title);
		if (title.equals("首页")) {
			ImageView imgv_menu_icon = (ImageView) view
					.findViewById(R.id.imgv_menu_icon);
			imgv_menu_icon.setBackgroundResource(R.drawable.main_one_select);
			txtv_menu_name.setText(getResources().getString(
					R.string.main_title1_string));
		} else if (title.equals("闪送小超")) {
			ImageView imgv_menu_icon = (ImageView) view
					.findViewById(R.id.imgv_menu_icon);
			txtv_alert_ss_count = (TextView) view
					.findViewById(R.id.txtv_alert_count);
			imgv_menu_icon.setBackgroundResource(R.drawable.main_two_select);
			txtv_menu_name.setText(getResources().getString(
					R.string.main_title2_string));
		} else if (title.equals("新鲜预定")) {
			ImageView imgv_menu_icon = (ImageView) view
					.findViewById(R.id.imgv_menu_icon);
			imgv_menu_icon.setBackgroundResource(R.drawable.main_three_select);
			txtv_menu_name.setText(getResources().getString(
					R.string.main_title3_string));
		} else if (title.equals("购物车")) {
			imgv_car = (ImageView) view
					.findViewById(R.id.imgv_menu_icon);
			txtv_alert_add_car_count = (TextView) view
					.findViewById(R.id.txtv_alert_count);
			txtv_alert_add_car_count.setText("0");
			imgv_car.setBackgroundResource(R.drawable.main_four_select);
			txtv_menu_name.setText(getResources().getString(
					R.string.main_title4_string));
		} else if (title.equals("我的")) {
			ImageView imgv_menu_icon = (ImageView) view
					.findViewById(R.id.imgv_menu_icon);
			imgv_menu_icon.setBackgroundResource(R.drawable.main_five_select);
			txtv_menu_name.setText(getResources().getString(
					R.string.main_title5_string));

		}

		return view;
	}

	// 请求广播服务
	private void requestBoradService() {
		// All nine action constants are registered on one filter, and every match goes to
		// onSuccess.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MainActivity.main_xc_action);
		intentFilter.addAction(MainActivity.main_index_action);
		intentFilter.addAction(MainActivity.main_car_action);
		intentFilter.addAction(MainActivity.main_my_action);
		intentFilter.addAction(MainActivity.main_yd_action);
		intentFilter.addAction(MainActivity.main_add_car_action);
		intentFilter.addAction(MainActivity.main_jian_car_action);
		intentFilter.addAction(MainActivity.main_js_action);
		intentFilter.addAction(MainActivity.main_delete_car_action);
		myReceiver = new MyReceiver(this);
		// On API 33 and later a flag is required for receivers registered in code. Using
		// RECEIVER_NOT_EXPORTED means only this app's own broadcasts are delivered; before 33 the
		// manifest's signature permission, which only this app holds, does the same.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// myReceiver is set in onCreate, so this unregisters the same receiver that was registered
		// there.
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
		// clearShopCar's result is only logged; the save below runs whether or not it succeeded,
		// and only when the cart holds at least one entry.
		if (DBOperator.clearShopCar(this)) {
			Log.i("appdebug", ">>>>>>>>>清空购物车成功>>>");
		} else {
			Log.i("appdebug", ">>>>>>>>>清空购物车失败>>>");
		}
		if (Constants.shopCarMap != null && Constants.shopCarMap.size() > 0) {
			DBOperator.saveUserOrder(this, Constants.shopCarMap);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// This runs on every focus change, gained or lost, and overwrites the saved cart icon
		// coordinates each time. getLocationInWindow fills index 0 with x and index 1 with y.
		if (imgv_car != null) {
			int[] end_location = new int[2];//一个整型数组，用来存储购物车图标在窗口中的X、Y坐标 
			imgv_car.getLocationInWindow(end_location);// 获取结束点的坐标 
			Log.e("appdebug", ">>>>>>>>>>>>>>>>>>>>>>购物车坐标>>x>>"+end_location[0]+">>>>>y>>"+end_location[1]);
			SharedPreferencesUtils.setParam(this, "shopCarLocationX", String.valueOf(end_location[0]));
			SharedPreferencesUtils.setParam(this, "shopCarLocationY", String.valueOf(end_location[1]));
			SharedPreferencesUtils.setParam(this, "shopCarHeight", String.valueOf(imgv_car.getHeight()));
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	// 广播回调函数
	@Override
	public void onSuccess(Intent intent) {
		// The five navigation actions map to tab indexes: index 0, xiaochao 1, yuding 2, car 3, my
		// 4.
		if (intent.getAction().equals(main_index_action)) {
			tabhost.setCurrentTab(0);
		} else if (intent.getAction().equals(main_xc_action)) {
			tabhost.setCurrentTab(1);
		} else if (intent.getAction().equals(main_yd_action)) {
			tabhost.setCurrentTab(2);
		} else if (intent.getAction().equals(main_car_action)) {
			tabhost.setCurrentTab(3);
		} else if (intent.getAction().equals(main_my_action)) {
			tabhost.setCurrentTab(4);
		} else if (intent.getAction().equals(main_add_car_action)) {
			// If the product's fguid is already in the map, only the stored entry's count goes up
			// and the incoming object is not stored. Otherwise the incoming object gets count 1
			// and becomes the entry. Example: adding product A twice gives one entry with count 2.
			ProductDetail product = (ProductDetail) intent.getSerializableExtra("addProduct");
			if (product != null && Constants.shopCarMap != null) {
				Log.e("appdebug", ">>>>>>>>>>>>main_add_car_action>>>>>"+product.getFguid());
				if (Constants.shopCarMap.containsKey(product.getFguid())) {
					int count = Constants.shopCarMap.get(product.getFguid())
							.getBuyCount();
					count++;
					Constants.shopCarMap.get(product.getFguid()).setBuyCount(count);
				} else {
					product.setBuyCount(1);
					Constants.shopCarMap.put(product.getFguid(), product);
				}
				// The incoming product, not the stored entry, is passed on for the imgvCar
				// animation.
				jsProuctCount(product);
			}
		} else if (intent.getAction().equals(main_jian_car_action)) {
			// A count of 1 drops to 0 and the entry is removed. An entry whose count is already 0
			// is left in the map unchanged, and the badge is still recounted.
			String proFguid = intent.getStringExtra("proFguid");
			Log.e("appdebug", ">>>>>>>>>>>>main_jian_car_action>>>>>"+proFguid);
			if (!StringUtils.isEmpty(proFguid) && Constants.shopCarMap != null
					&& Constants.shopCarMap.size() > 0
					&& Constants.shopCarMap.containsKey(proFguid)) {
				ProductDetail product = Constants.shopCarMap.get(proFguid);
				if (product.getBuyCount() > 0) {
					product.setBuyCount(product.getBuyCount() - 1);
					if (product.getBuyCount() <= 0) {
						Constants.shopCarMap.remove(proFguid);
					}
				}
				jsProuctCount(null);
			}
		} else if (intent.getAction().equals(main_js_action)) {
			jsProuctCount(null);
		} else if (intent.getAction().equals(main_delete_car_action)) {
			// Unlike the decrease action, this removes the whole entry whatever its count.
			String proFguid = intent.getStringExtra("proFguid");
			Log.e("appdebug", ">>>>>>>>>>>>main_delete_car_action>>>>>"+proFguid);
			if (!StringUtils.isEmpty(proFguid) && Constants.shopCarMap != null
					&& Constants.shopCarMap.size() > 0 
					&& Constants.shopCarMap.containsKey(proFguid)) {
				Constants.shopCarMap.remove(proFguid);
				jsProuctCount(null);
			}
		}
	}

	// 计算商品数量
	private void jsProuctCount(ProductDetail productDetail) {
		int buyNum = 0;
		for (ProductDetail product : Constants.shopCarMap.values()) {
			buyNum += product.getBuyCount();
		}
		if (txtv_alert_add_car_count != null) {
			txtv_alert_add_car_count.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alert_info_scale));
			txtv_alert_add_car_count.setText(String.valueOf(buyNum));
			if (buyNum > 0) {
				txtv_alert_add_car_count.setVisibility(View.VISIBLE);
			} else {
				txtv_alert_add_car_count.setVisibility(View.GONE);
			}
		}
		if (imgvCar != null) {
			Utils.addCarToRight(productDetail, this, imgvCar);
		}
		
		if (Constants.shopCarMap == null || Constants.shopCarMap.size() <= 0) {
			sendBroadcast(new Intent("shop.car.no.product"));
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The two global flags are reset only when Utils.isAppOnForeground reports that the app
		// has left the foreground, not on every stop of this activity.
		if (!Utils.isAppOnForeground(this)) {
			Constants.isActive=false;
			Constants.isFirst=false;
		}
	}
	
	/**
	 * A Back press that is not an auto-repeat is consumed here. The first press shows the toast
	 * and arms isExists; a second press within about 2 seconds saves the cart and ends the
	 * process. Other keys, key-up and repeat events still go to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			// Second press within the window: the cart is saved the same way as in onDestroy, then
			// the process exits.
			if (isExists) {
				if (DBOperator.clearShopCar(this)) {
					Log.i("appdebug", ">>>>>dispatchKeyEvent>>>>清空购物车成功>>>");
				} else {
					Log.i("appdebug", ">>>>>>dispatchKeyEvent>>>清空购物车失败>>>");
				}
				if (Constants.shopCarMap != null && Constants.shopCarMap.size() > 0) {
					DBOperator.saveUserOrder(this, Constants.shopCarMap);
				}
				MobclickAgent.onKillProcess(this);
				// exit(0) ends the process, so the lines after it in this method are not reached.
				Runtime.getRuntime().exit(0);
				isExists = false;
			} else {
				// First press: a thread sleeps 2000 ms and then clears isExists. The flag is set
				// to true below, after the thread has started.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						isExists = false;
					}
				}).start();

			}
			isExists = true;
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}
}
