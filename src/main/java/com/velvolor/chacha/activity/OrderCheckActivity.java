/*
 * Shows one order on two ViewPager pages, an OrderStatuFragment and an OrderDetailFragment, with
 * two header tabs kept in step with the pager, plus buttons to cancel the order or pay for it. The
 * order comes from the order extra. Failing that, it is fetched by the orderId extra through
 * getOrderDetail, after which initView and initData run again. Cancelling posts a code from the
 * network callbacks to handler, which reports the outcome. A MyReceiver, registered in onCreate
 * and removed in onDestroy, delivers WeChat Pay and Alipay result broadcasts to onSuccess, which
 * may move on to XdSuccessActivity.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.AddressMainFragmentAdapter;
import com.velvolor.chacha.fragment.OrderDetailFragment;
import com.velvolor.chacha.fragment.OrderStatuFragment;
import com.velvolor.chacha.gson.model.BaseModel;
import com.velvolor.chacha.gson.model.Order;
import com.velvolor.chacha.gson.model.OrderProductDetailSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.GoPay;
import com.velvolor.chacha.utils.MyReceiver;

import java.util.ArrayList;
import java.util.List;

public class OrderCheckActivity extends BaseFragmentActivity implements
		View.OnClickListener, MyReceiver.MyReceiverListener {
	private Order order;
	private TextView txtv_shsm, txtv_ddzt;
	private ViewPager vpager;
	private ImageView img_back;
	private Button btn_cancel, btn_go_pay;
	private Dialog dialog;

	private MyReceiver myReceiver;

	/**
	 * Empty when the extra is absent. Payment broadcasts in onSuccess may overwrite it, and it is
	 * passed as orderNumber to XdSuccessActivity.
	 */
	private String orderId;

	/**
	 * Handles the outcome of a cancel request on the main thread, closing the loading dialog first
	 * in every case. 0 means resultType was 0, so the cancel button is hidden. 1 means a null or
	 * nonzero result and -1 a network error; both re-enable the button that onClick disabled.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "取消订单成功",
						Toast.LENGTH_SHORT).show();
				btn_cancel.setClickable(false);
				btn_cancel.setVisibility(View.GONE);
			} else if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "取消订单失败",
						Toast.LENGTH_SHORT).show();
				btn_cancel.setClickable(true);
			} else {
				Toast.makeText(getApplicationContext(), "取消订单异常失败",
						Toast.LENGTH_SHORT).show();
				btn_cancel.setClickable(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_check_layout);

		if (getIntent().hasExtra("order")) {
			order = (Order) getIntent().getSerializableExtra("order");
		} else {
			order = null;
		}
		if (getIntent().hasExtra("orderId")) {
			orderId = getIntent().getStringExtra("orderId");
		} else {
			orderId = "";
		}
		// The receiver is registered once per activity instance and unregistered in onDestroy. It
		// calls back onSuccess for the two payment actions.
		if (myReceiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("submit_wxpay_result");
			intentFilter.addAction("submit_alipay_result");
			myReceiver = new MyReceiver(this);
			registerReceiver(myReceiver, intentFilter);
		}

		initView();

		// With an order extra the pages are built at once. Otherwise the pager stays empty until
		// getOrderDetail returns.
		if (order != null) {
			initData();
		} else {
			getOrderDetail();
		}
	}

	private void initView() {
		txtv_shsm = (TextView) findViewById(R.id.txtv_shsm_id);
		txtv_ddzt = (TextView) findViewById(R.id.txtv_ddzt_id);
		vpager = (ViewPager) findViewById(R.id.vpager);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		btn_cancel = (Button) findViewById(R.id.btn_cancel_id);
		btn_go_pay = (Button) findViewById(R.id.btn_go_pay_id);

		txtv_shsm.setOnClickListener(this);
		txtv_ddzt.setOnClickListener(this);
		img_back.setOnClickListener(this);

		((LinearLayout) btn_go_pay.getParent()).setVisibility(View.VISIBLE);

		Log.e("appdebug", ">>>>>>>>>>>>>>>>order>>>>>" + order);
		// While no order is present, the cancel button keeps its layout visibility. Once an order
		// is present, the button is hidden for the order_pswc and order_qrsh states and shown for
		// all others.
		if (order != null) {
			if (order.getState() == Order.order_pswc || order.getState() == Order.order_qrsh) {
				btn_cancel.setVisibility(View.GONE);
			} else {
				btn_cancel.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

	private void getOrderDetail() {
		dialog = DialogUtils.loadAlert(this, "获取数据中...");
		// Unlike the cancel request, this call is made straight from the main thread without a
		// worker thread. A null response leaves the pages unbuilt but still closes the dialog.
		RequestUrl.getMyOrderDetail(orderId,
				new Response.Listener<OrderProductDetailSerializable>() {

					@Override
					public void onResponse(
							OrderProductDetailSerializable response) {
						if (response != null) {
							order = response.getAppendData();
							initView();// its 取消订单 check needs the order
							initData();
						}
						dialog.cancel();
						dialog = null;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("appdebug", ">>>>>>>>获取订单详情异常失败>>");
						dialog.cancel();
						dialog = null;
					}
				});
	}

	/**
	 * The cancel and pay button listeners are attached only here, so those buttons do nothing
	 * until an order exists.
	 */
	private void initData() {
		if (order != null) {
			List<Fragment> fragmentList = new ArrayList<Fragment>();

			fragmentList.add(new OrderStatuFragment(order));
			fragmentList.add(new OrderDetailFragment(order));
			vpager.setAdapter(new AddressMainFragmentAdapter(
					getSupportFragmentManager(), fragmentList));
			vpager.setCurrentItem(0);
			// With two pages the limit is 1, so both fragments stay alive and swiping back does
			// not rebuild the status page.
			vpager.setOffscreenPageLimit(fragmentList.size() - 1);

			// Keeps the tab styling in step with swipes. Taps on the tabs in onClick set both the
			// style and the page themselves.
			vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					if (position == 0) {
						selectLeft();
					} else {
						selectRight();
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			btn_cancel.setOnClickListener(this);
			btn_go_pay.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.txtv_shsm_id:
			selectLeft();
			vpager.setCurrentItem(0);
			break;
		case R.id.txtv_ddzt_id:
			selectRight();
			vpager.setCurrentItem(1);
			break;
		case R.id.btn_cancel_id: {
			// Disabling the button first stops repeat taps from sending a second cancel while this
			// one is pending. handler re-enables it on failure.
			btn_cancel.setClickable(false);
			dialog = DialogUtils.loadAlert(this, "取消订单中...");
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Sends order_qxdd as the new state for this order's id. A response whose
					// resultType is 0 counts as success.
					RequestUrl.shAndCancel(OrderCheckActivity.this,
							order.getOrderId(), Order.order_qxdd,
							new Response.Listener<BaseModel>() {

								@Override
								public void onResponse(BaseModel response) {
									if (response == null) {
										handler.sendEmptyMessage(1);
									} else {
										if (response.getResultType() == 0) {
											handler.sendEmptyMessage(0);
										} else {
											handler.sendEmptyMessage(1);
										}
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									handler.sendEmptyMessage(-1);
								}
							});
				}
			}).start();
			break;
		}

		case R.id.btn_go_pay_id:
			new GoPay(OrderCheckActivity.this, order).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights the left tab with its drawable and black text and greys out the right tab.
	 * selectRight does the mirror image.
	 */
	@SuppressLint("NewApi")
	private void selectLeft() {
		txtv_shsm.setBackgroundResource(R.drawable.add_choose_left_bg_drawable);
		txtv_ddzt.setBackgroundResource(0);
		txtv_shsm.setTextColor(getResources().getColor(android.R.color.black));
		txtv_ddzt.setTextColor(getResources().getColor(
				R.color.base_999999_color));
	}

	@SuppressLint("NewApi")
	private void selectRight() {
		txtv_ddzt
				.setBackgroundResource(R.drawable.add_choose_right_bg_drawable);
		txtv_shsm.setBackgroundResource(0);
		txtv_ddzt.setTextColor(getResources().getColor(android.R.color.black));
		txtv_shsm.setTextColor(getResources().getColor(
				R.color.base_999999_color));
	}

	/**
	 * 微信支付或支付宝支付结果
	 * */
	@Override
	public void onSuccess(Intent intent) {
		// statu defaults to 1 when missing. Any value but 3 shows the str message, and only 0
		// leads on to the success screen once the alert is dismissed. A 3 only records the
		// broadcast's orderId. Example: a 3 carrying orderId A, then a 0, shows the alert and then
		// opens XdSuccessActivity with orderNumber A.
		if (intent.getAction().equals("submit_wxpay_result")) {
			final int payStatu = intent.getIntExtra("statu", 1);
			if (payStatu != 3) {
				DialogUtils.showAlertToText(OrderCheckActivity.this,
						intent.getStringExtra("str")).setOnDismissListener(
						new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								if (payStatu == 0) {
									finish();
									Intent intent = new Intent(
											OrderCheckActivity.this,
											XdSuccessActivity.class);
									intent.putExtra("payWay",
											"submit_wxpay_result");
									intent.putExtra("orderNumber", orderId);
									startActivity(intent);
								}
							}
						});
			} else {
				orderId = intent.getStringExtra("orderId");
			}
			// Closes any loading dialog still open, whichever statu arrived.
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
		} else if (intent
				.getAction()
				.equals("submit_alipay_result")) {
			// orderId is taken from every Alipay broadcast before the code is checked. Only 9000
			// and 8000 show the str message, and only 9000 continues to XdSuccessActivity after
			// the alert is dismissed. Any other code shows nothing.
			final String statuCode = intent.getStringExtra("statuCode");
			orderId = intent.getStringExtra("orderId");
			if (TextUtils.equals(statuCode, "9000")
					|| TextUtils.equals(statuCode, "8000")) {
				DialogUtils.showAlertToText(OrderCheckActivity.this,
						intent.getStringExtra("str")).setOnDismissListener(
						new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								if (TextUtils.equals(statuCode, "9000")) {
									finish();
									Intent intent = new Intent(
											OrderCheckActivity.this,
											XdSuccessActivity.class);
									intent.putExtra("payWay",
											"submit_alipay_result");
									intent.putExtra("orderNumber", orderId);
									startActivity(intent);
								}
							}
						});
			}
		}
	}
}
