/*
 * Shows the user's orders on four ViewPager pages under four tabs built by hand in a TabWidget:
 * all orders, plus three subsets chosen by state. Each onStart registers a receiver for two
 * payment-result actions and reloads the orders through getAllOrderData. The response reaches the
 * handler, which calls showData to split the full list by state and rebuild the pager adapter.
 * sureSh, reached by other code through getInstance, confirms receipt of one order and reloads on
 * success. Tab clicks and swipes both go through selectedTab, which records the current tab in
 * tabId.
 */
package com.velvolor.chacha.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.AddressMainFragmentAdapter;
import com.velvolor.chacha.fragment.OrderAllFragment;
import com.velvolor.chacha.fragment.OrderCommentFragment;
import com.velvolor.chacha.fragment.OrderPayFragment;
import com.velvolor.chacha.fragment.OrderShouHuoFragment;
import com.velvolor.chacha.gson.model.BaseModel;
import com.velvolor.chacha.gson.model.Order;
import com.velvolor.chacha.gson.model.OrderListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.MyReceiver;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseFragmentActivity implements View.OnClickListener,MyReceiver.MyReceiverListener{
	
	private ImageView img_back;
	private RelativeLayout rlayotu_car;
	private TextView txtv_top_title;
	private ViewPager vpager;
	
	
	/**
	 * Set in onStart and cleared in onDestroy, so getInstance returns null before the first start
	 * and after destruction.
	 */
	private static MyOrderActivity orderActivity;
	
	public static MyOrderActivity getInstance(){
		synchronized (MyOrderActivity.class) {
			return orderActivity;
		}
	}
	
	private TabWidget tabwidget;
	private List<String> titles = new ArrayList<String>();  // 全部订单，待付款订单，待收货订单，待评价订单
	
	
	/**
	 * One title TextView per tab, indexed like titles and the pager pages; filled in initData.
	 */
	private TextView[] tvs = null;
	
	private MyReceiver myReceiver;
	private List<Order> order_all = null;  // 所有的订单
	private List<Order> order_pay = null;  // 待付款订单
	private List<Order> order_sh = null;   // 待收货订单
	/**
	 * order_pay, order_sh and order_comment are rebuilt from order_all on each showData call; all
	 * four stay null until the first successful load.
	 */
	private List<Order> order_comment = null; //  待评价
	
	/**
	 * Starts from the "tabId" extra (default 0). selectedTab overwrites it, so after a reload
	 * showData reopens the tab the user last chose.
	 */
	private int tabId = 0;
	private Dialog dialog = null;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		// Runs on the main thread. The dialog is closed and cleared first, so the next request
		// makes a new one. Codes: 0 means no list, 1 means data ready, 2 means receipt confirmed
		// and triggers a reload, 3 means confirmation refused or empty, and -3 means a
		// confirmation request error. Any other code, such as -1, shows the load-error toast.
		@Override
		public void handleMessage(Message msg) {
			
			if(dialog != null){
				dialog.cancel();
				dialog = null;
			}
			
			if(msg.what == 0 ){
				Toast.makeText(getApplicationContext(), "没有订单", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 1){
				showData();
			}else if(msg.what ==2){
				Toast.makeText(getApplicationContext(), "确认收货成功", Toast.LENGTH_SHORT).show();
				getAllOrderData();
			}else if(msg.what == 3){
				Toast.makeText(getApplicationContext(), "确认收货失败", Toast.LENGTH_SHORT).show();
			}else if(msg.what == -3){
				Toast.makeText(getApplicationContext(), "确认收货异常失败", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), "获取订单数据异常错误", Toast.LENGTH_SHORT).show();
			}
		}
	
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_all_order_layout);
		tabId = getIntent().getIntExtra("tabId", 0);
		
		titles.add(getResources().getString(R.string.all_order_string));
		titles.add(getResources().getString(R.string.my_dfk_string));
		titles.add(getResources().getString(R.string.my_dsh_string));
		titles.add(getResources().getString(R.string.my_dpj_string));
		initView();
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		orderActivity = this;
		
		// The null check prevents a double registration; onStop unregisters and clears the field,
		// so each start and stop pair registers once.
		if(myReceiver==null){
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction("submit_wxpay_result");    // 微信支付返回
			intentFilter.addAction("submit_alipay_result"); // 支付宝支付返回
			myReceiver=new MyReceiver(this);
			registerReceiver(myReceiver, intentFilter);
		}
		
		// Runs on every onStart, so returning to the screen refreshes the orders and rebuilds the
		// pages.
		getAllOrderData();
	}
	
	private void getAllOrderData(){
		// Reuses an open dialog instead of stacking a second one.
		if(dialog == null){
			dialog = DialogUtils.loadAlert(this, "数据加载中...");
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The listeners only post message codes; all view work happens later in the
				// handler.
				RequestUrl.getMyAllOrder(MyOrderActivity.this, 0, new Response.Listener<OrderListSerializable>() {

					@Override
					public void onResponse(OrderListSerializable response) {
						if(response != null ){
							order_all = response.getAppendData();
							// A non-null response with a null list gives code 0. An empty list
							// goes to showData and produces empty pages.
							if(order_all == null){
								handler.sendEmptyMessage(0);
							}else{
								handler.sendEmptyMessage(1);
							}
						}else{
							handler.sendEmptyMessage(-1);
						}
					}
					
				},  new Response.ErrorListener() {

			        @Override
			        public void onErrorResponse(VolleyError error) {
			        	Log.e("appdev", ">>>获取所有订单列表异常");

			        	handler.sendEmptyMessage(-1);
			        }
			    });
				
			}
		}).start();
	}
	
	
	private void initView(){
		txtv_top_title = (TextView)findViewById(R.id.txtv_middle_title_id);
		vpager = (ViewPager)findViewById(R.id.vpager);
		img_back = (ImageView)findViewById(R.id.imgv_black);
		tabwidget = (TabWidget)findViewById(R.id.order_tabWidget);
		rlayotu_car = (RelativeLayout)findViewById(R.id.rlayout_show_car_id);
		rlayotu_car.setVisibility(View.GONE);
		img_back.setOnClickListener(this);
	}
	
	private void initData(){
		txtv_top_title.setText(getResources().getString(R.string.my_order_string));
		
		// Sized from titles, which must already hold four strings, because the four tab views
		// below write indexes 0 to 3.
		tvs = new TextView[titles.size()];
		
		// Each tab view is inflated with a null parent, added to the TabWidget, and given its own
		// listener holding its index.
		@SuppressLint("InflateParams")
		View menu_name = LayoutInflater.from(this).inflate(R.layout.order_top_menu_item_layout, null);
		tabwidget.setStripEnabled(false);
		TextView txtv_name = (TextView)menu_name.findViewById(R.id.txtv_name);
		txtv_name.setText(titles.get(0));
		tvs[0] = txtv_name;
		tabwidget.addView(menu_name);
		menu_name.setOnClickListener(new OnClickListener(0));
		
		@SuppressLint("InflateParams")
		View menu_name2 = LayoutInflater.from(this).inflate(R.layout.order_top_menu_item_layout, null);
		TextView txtv_name2 = (TextView)menu_name2.findViewById(R.id.txtv_name);
		txtv_name2.setText(titles.get(1));
		tvs[1] = txtv_name2;
		tabwidget.addView(menu_name2);
		menu_name2.setOnClickListener(new OnClickListener(1));
		
		@SuppressLint("InflateParams")
		View menu_name3 = LayoutInflater.from(this).inflate(R.layout.order_top_menu_item_layout, null);
		TextView txtv_name3 = (TextView)menu_name3.findViewById(R.id.txtv_name);
		txtv_name3.setText(titles.get(2));
		tvs[2] = txtv_name3;
		tabwidget.addView(menu_name3);
		menu_name3.setOnClickListener(new OnClickListener(2));
		
		@SuppressLint("InflateParams")
		View menu_name4 = LayoutInflater.from(this).inflate(R.layout.order_top_menu_item_layout, null);
		TextView txtv_name4 = (TextView)menu_name4.findViewById(R.id.txtv_name);
		txtv_name4.setText(titles.get(3));
		tvs[3] = txtv_name4;
		tabwidget.addView(menu_name4);
		menu_name4.setOnClickListener(new OnClickListener(3));
		
		// Highlights the starting tab before any data arrives; the pager has no adapter yet, so
		// only the styling changes.
		selectedTab(tabId);

		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				selectedTab(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	private void showData(){
		// Fresh lists on each call, so a reload does not append duplicates to earlier results.
		order_pay = new ArrayList<Order>();
		order_sh = new ArrayList<Order>();
		order_comment = new ArrayList<Order>();
		
		selectedTab(tabId);
		
		// Each order goes to at most one subset: order_wzf goes to order_pay, order_pswc to
		// order_sh, and order_qrsh to order_comment only when isIsComment() is false. For example,
		// an order_qrsh order with isIsComment() true appears only on the all page.
		for(Order order : order_all){
			if(order.getState()==Order.order_wzf){
				order_pay.add(order);
			}else if(order.getState()==Order.order_pswc){
				order_sh.add(order);
			}else if(order.getState()==Order.order_qrsh && !order.isIsComment()){
				order_comment.add(order);
			}
		}
		
		// Fragment order must match titles and tvs: 0 all, 1 order_pay, 2 order_sh, 3
		// order_comment. Each reload replaces the adapter.
		List<Fragment> fragmentList = new ArrayList<Fragment>();  
		fragmentList.add(new OrderAllFragment(order_all));
		fragmentList.add(new OrderPayFragment(order_pay));
		fragmentList.add(new OrderShouHuoFragment(order_sh));
		fragmentList.add(new OrderCommentFragment(order_comment));
		vpager.setAdapter(new AddressMainFragmentAdapter(getSupportFragmentManager(), fragmentList));
		vpager.setOffscreenPageLimit(fragmentList.size() - 1);
		vpager.setCurrentItem(tabId);
	}
	
	/**
	 * Only the view whose index equals tabId is highlighted; a value outside 0 to 3 clears every
	 * highlight.
	 */
	@SuppressLint("NewApi")
	private void selectedTab(int tabId){
		this.tabId = tabId;
		for(int i=0;i<titles.size();i++){
			if(i==tabId){
				tvs[i].setBackgroundResource(R.drawable.order_menu_bg_drawable);
			}else{
				tvs[i].setBackgroundResource(0);
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		orderActivity = null;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (myReceiver != null) {
			// Pairs with the registration in onStart; clearing the field lets the next onStart
			// register again.
			unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgv_black: 
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Holds a fixed tab index; a click highlights that tab and moves the pager to it.
	 */
	private class OnClickListener implements android.view.View.OnClickListener{
		
		private int tabId = 0;

		public OnClickListener(int tab){
			this.tabId = tab;
		}
		
		@Override
		public void onClick(View v) {
			selectedTab(tabId);
			vpager.setCurrentItem(tabId);
		}
	}
	
	/**
	 * Sends a receipt confirmation (Order.order_qrsh) on a background thread. The listener, which
	 * may be null, gets 0 when the result type is 0, 1 for a null response or any other type, and
	 * -1 on a request error. The handler separately shows a toast and reloads on success.
	 */
	public void sureSh(final Order order,final OperaSuccessListener successListener){
		if(dialog == null){
			dialog = DialogUtils.loadAlert(this, "确认收货中...");
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestUrl.shAndCancel(MyOrderActivity.this, order.getOrderId(), Order.order_qrsh, new Response.Listener<BaseModel>() {

					@Override
					public void onResponse(BaseModel response) {
						if(response == null){
							handler.sendEmptyMessage(3);
							if(successListener!=null){
								successListener.onSuccess(1);
							}
						}else{
							if(response.getResultType() == 0){
								handler.sendEmptyMessage(2);
								if(successListener!=null){
									successListener.onSuccess(0);
								}
							}else{
								handler.sendEmptyMessage(3);
								if(successListener!=null){
									successListener.onSuccess(1);
								}
							}
						}
					}
					
				} , new Response.ErrorListener() {

			        @Override
			        public void onErrorResponse(VolleyError error) {
			        	if(successListener != null ){
			        		successListener.onSuccess(-1);
			        	}
			        	handler.sendEmptyMessage(-3);
			        }
			    });
				
			}
		}).start();
	}
	
	public interface OperaSuccessListener{
		public void onSuccess(int result);
	}

	/**
	 * Passed to XdSuccessActivity as "orderNumber" and read when a result dialog is dismissed.
	 */
	private String orderId;
	@Override
	public void onSuccess(Intent intent) {
		if (intent.getAction().equals("submit_wxpay_result")) {
			// statu defaults to 1. Any value other than 3 shows the "str" text in a dialog, and
			// only 0 then closes this screen and opens XdSuccessActivity. A value of 3 shows
			// nothing and only stores the "orderId" extra.
			final int payStatu = intent.getIntExtra("statu", 1);
			if(payStatu!=3){
				DialogUtils.showAlertToText(this, intent.getStringExtra("str")).setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(payStatu==0){
							finish();
							Intent intent = new Intent(MyOrderActivity.this,XdSuccessActivity.class);
							intent.putExtra("payWay", "submit_wxpay_result");
							// This branch never reads the extra itself, so orderId holds the value
							// stored by an earlier broadcast with statu 3.
							intent.putExtra("orderNumber", orderId);
							startActivity(intent);
						}
						
					}
				});
			}else{
				orderId = intent.getStringExtra("orderId");
			}
			
			// The loading dialog is closed for this action whatever the status.
			if(dialog != null ){
				dialog.dismiss();
				dialog.cancel();
				dialog=null;
			}
			
		} else if (intent.getAction().equals("submit_alipay_result")) {

			final String statuCode = intent.getStringExtra("statuCode");
			// Read here, so the dismiss callback below uses this broadcast's order id.
			orderId = intent.getStringExtra("orderId");

			// Both "9000" and "8000" show the message, but only "9000" opens XdSuccessActivity;
			// any other code shows nothing.
			if (TextUtils.equals(statuCode, "9000") || TextUtils.equals(statuCode, "8000")) {
				DialogUtils.showAlertToText(this, intent.getStringExtra("str")).setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (TextUtils.equals(statuCode, "9000")) {
							finish();
							Intent intent = new Intent(MyOrderActivity.this,XdSuccessActivity.class);
							intent.putExtra("payWay", "submit_alipay_result");
							intent.putExtra("orderNumber", orderId);
							startActivity(intent);
						}
					}
				});
			}
		}
	}
}
