/*
 * Shows the order passed in as the "order" extra with its fees, its items grouped into sections
 * and a chosen payment way, submits it to the server, then starts payment. Control goes onCreate,
 * initView, getTodayZjInfo, whose callback posts message 2 so the handler runs initData and fills
 * the lists and prices. The pay button submits on a worker thread. Server results come back as
 * handler messages 0, 1 or -1, and success chains to message 3, which starts the selected payment.
 * Payment and coupon results arrive as broadcasts through MyReceiver into onSuccess, which opens
 * XdSuccessActivity with payStatu 1 or 2.
 */
package com.velvolor.chacha.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.SubmitOrderAdapter;
import com.velvolor.chacha.entity.Order;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.gson.model.SubmitOrderSerializable;
import com.velvolor.chacha.gson.model.ZjObjectSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.pay.alipay.Alipay;
import com.velvolor.chacha.pay.weixin.WXPay;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.MyReceiver;
import com.velvolor.chacha.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener for every tappable view, and as the MyReceiverListener for the
 * broadcasts registered in onCreate.
 */
public class SubmitOrderPayActivity extends BaseFragmentActivity implements View.OnClickListener, MyReceiver.MyReceiverListener {

	/**
	 * Reused for the cart-clear broadcast and for opening the coupon screen; result screens use
	 * fresh local intents instead.
	 */
	private Intent intent = null;
	private MyReceiver myReceiver;
	private TextView txtv_check_yhq;// 选择优惠券
	private TextView txtv_price_spze;// 商品总额
	private TextView txtv_price_psf;// 配送费
	private TextView txtv_price_fwf;// 服务费
	private TextView txtv_price_yhq;// 优惠券
	private TextView txtv_price_total_jx;// 精选商品
	private TextView txtv_price_total_dg;// 代购
	private TextView txtv_price_total_other;// 其它商品
	private TextView txtv_price_total_zj;// 增加的中奖商品
	private TextView txtv_sj_pay_money;// 实际支付金额
	private TextView txtv_top_title;// 页面标题
	private ImageView img_back;
	private Button btn_sure_pay;// 确认支付
	private boolean isWeiXinPay;// 微信支付
	private boolean isQQPay;// QQ支付
	private boolean isAlipay;
	private int couponId = 0;//优惠券id，0表示未选择优惠券
	private Order order = null;// 传递过来的订单
	private Dialog dialog;
	/**
	 * Stays empty until a successful submit returns an order id. Once it is non-empty, the pay
	 * button skips resubmission and goes straight to payment, and every result screen gets this id
	 * as "orderNumber".
	 */
	private String orderId = "";
	/**
	 * Set true only after the server accepts the order. It is reset on a submit failure and on any
	 * Alipay result broadcast.
	 */
	private boolean isSubmit = false;
	/**数据展现和相关布局 */
	private LinearLayout llayout_dg;// 代购
	private LinearLayout llayout_ccjx;// 精选商品
	private LinearLayout llayout_other;// 其它
	private LinearLayout llayout_zj;// 中奖产品
	private LinearLayout llayout_weixin_pay;// 微信
	private LinearLayout llayout_QQ_pay;// QQ钱包
	private LinearLayout llayout_zfb_pay; // 支付宝
	private ListView listv_data_jx;
	private ListView listv_data_dg;
	private ListView listv_data_other;
	private ListView listv_data_zj;
	/**
	 * initData builds these from the order's products. The exception is zjProductList, which
	 * getTodayZjInfo fills and leaves null when no prize info comes back.
	 */
	private List<ProductDetail> jxProductList = null;
	private List<ProductDetail> dgProductList = null;
	private List<ProductDetail> otherProductList = null;
	private List<ProductDetail> zjProductList = null;
	/**
	 * Cash-on-delivery choice. It starts false because initView, unlike the other flags, never
	 * sets it.
	 */
	private boolean isHdfk;
	private LinearLayout llayout_hdfk_pay;
	/**
	 * Progress dialog for the submit request. Every handler message cancels and clears it.
	 */
	private Dialog subDialog; 

	// 微信支付结果回调
	public static final String wxpay_alert_action = "submit_wxpay_result";
	// QQ钱包支付结果回调
	public static final String qqpay_alert_action = "submit_qqpay_result";
	// 支付宝支付结果回调
	public static final String alipay_alert_action = "submit_alipay_result";
	// 货到付款
	public static final String hdfk_alert_action = "submit_hdfk_result";

	/**
	 * This action and the three payment-result actions are the ones onCreate registers.
	 * hdfk_alert_action is never registered and is only passed as the "payWay" extra.
	 */
	public static final String choose_yhq_result_action = "choose.yhq.result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_order_pay_layout);
		// When the extra is missing, order stays null: initData writes only the title and the
		// submit thread sends no request.
		order = (Order) getIntent().getSerializableExtra("order");
		// Payment and coupon results only reach this screen through these broadcasts, so the
		// receiver is registered once here, before any payment, and onDestroy unregisters it.
		if (myReceiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(wxpay_alert_action);
			intentFilter.addAction(qqpay_alert_action);
			intentFilter.addAction(alipay_alert_action);
			intentFilter.addAction(choose_yhq_result_action);
			myReceiver = new MyReceiver(this);
			// On API 33 and later a runtime receiver must declare whether it is exported; this one
			// is registered as not exported.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.registerReceiver(myReceiver, intentFilter);
			}
		}
		initView();
		// initData is not called here. It waits for the prize request to finish, so zjProductList
		// is settled when the lists and totals are built.
		getTodayZjInfo();
	}
	
	/**
	 * Fetches the day's prize item and turns it into a one-item list with buy count 1. Success, a
	 * non-zero result type and a network error all post message 2, so the screen is filled in
	 * every case.
	 */
	private void getTodayZjInfo(){
		RequestUrl.getTodayZjInfo(SubmitOrderPayActivity.this, new Response.Listener<ZjObjectSerializable>() {

			@Override
			public void onResponse(ZjObjectSerializable zjObj) {
				// A null response or any result type other than 0 leaves zjProductList null, which
				// later hides the prize section.
				if(!(zjObj!=null&&zjObj.getResultType() == 0)){
					handler.sendEmptyMessage(2);
					return;
				} 
				zjProductList = new ArrayList<ProductDetail>();
				ProductDetail product = new ProductDetail();
				product.setId(zjObj.getAppendData().getLuckyProductId());
				product.setName(zjObj.getAppendData().getLuckyProductName()); 
				product.setBuyCount(1);
				zjProductList.add(product);
				handler.sendEmptyMessage(2);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("submitorder", ">>>>>>>>>>>>>获取当天抽奖信息异常失败>>>>");
				handler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * Binds the views and click listeners and sets the default choice to the WXPay path with no
	 * coupon. It fills in no data; initData does that later.
	 */
	private void initView() {
		isWeiXinPay = true;
		isQQPay = false;
		isAlipay = false;
		couponId = 0;
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		txtv_check_yhq = (TextView) findViewById(R.id.txtv_check_yhq_id);
		txtv_price_spze = (TextView) findViewById(R.id.txtv_spze_price_id);
		txtv_price_psf = (TextView) findViewById(R.id.txtv_psf_price_id);
		txtv_price_fwf = (TextView) findViewById(R.id.txtv_fwf_price_id);
		txtv_price_yhq = (TextView) findViewById(R.id.txtv_yhq_price_id);
		txtv_price_total_jx = (TextView) findViewById(R.id.txtv_price_total_jx_id);
		txtv_price_total_dg = (TextView) findViewById(R.id.txtv_price_total_dg_id);
		txtv_price_total_other = (TextView) findViewById(R.id.txtv_price_total_other_id);
		txtv_price_total_zj = (TextView) findViewById(R.id.txtv_price_total_zj_id);
		txtv_sj_pay_money = (TextView) findViewById(R.id.txtv_sj_pay_money_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		btn_sure_pay = (Button) findViewById(R.id.btn_sure_pay_id);
		llayout_weixin_pay = (LinearLayout) findViewById(R.id.llayout_weixin_pay_id);
		llayout_QQ_pay = (LinearLayout) findViewById(R.id.llayout_QQ_pay_id);
		llayout_zfb_pay = (LinearLayout) findViewById(R.id.llayout_zfb_pay_id);
		llayout_hdfk_pay = (LinearLayout) findViewById(R.id.llayout_hdfk_pay_id);
		llayout_ccjx = (LinearLayout) findViewById(R.id.llayout_ccjx_container_id);
		llayout_dg = (LinearLayout) findViewById(R.id.llayout_ccdg_container_id);
		llayout_other = (LinearLayout) findViewById(R.id.llayout_other_container_id);
		llayout_zj = (LinearLayout) findViewById(R.id.llayout_zjsp_container_id);

		listv_data_jx = (ListView) findViewById(R.id.listv_show_jx_datas);
		listv_data_dg = (ListView) findViewById(R.id.listv_show_dg_datas);
		listv_data_other = (ListView) findViewById(R.id.listv_show_qtsp_datas);
		listv_data_zj = (ListView) findViewById(R.id.listv_show_zjsp_datas);

		btn_sure_pay.setOnClickListener(this);
		img_back.setOnClickListener(this);
		llayout_weixin_pay.setOnClickListener(this);
		llayout_QQ_pay.setOnClickListener(this);
		llayout_zfb_pay.setOnClickListener(this);
		txtv_check_yhq.setOnClickListener(this);
		llayout_QQ_pay.setVisibility(View.GONE);
		llayout_hdfk_pay.setOnClickListener(this);
	}

	/**
	 * Writes the price labels, folds the delivery fee into the order total and splits the products
	 * into sections. It runs from handler message 2 and changes the order's stored total, which
	 * the coupon branch of onSuccess reads later.
	 */
	private void initData() {
		txtv_top_title.setText(getResources().getString(
				R.string.ordre_submit_title_string));
		if (order != null) {
			txtv_price_spze.setText("￥"
					+ numberTotalPrice(order.getTotalPrice()));
			// Order type 1 adds the song delivery price and any other type adds the fresh one. The
			// sum is rounded to one decimal through numberTotalPrice and parsed back: 20.0 plus
			// 5.0 gives "25.0" and a stored total of 25.0.
			try {
				if (order.getOrderType() == 1) {
					txtv_price_psf.setText("￥" + order.getSongDeliveryPrice());
					order.setTotalPrice(Double
							.parseDouble(numberTotalPrice(order.getTotalPrice()
									+ order.getSongDeliveryPrice())));
				} else {
					txtv_price_psf.setText("￥"
							+ order.getFreshDeliveryPrice());
					order.setTotalPrice(Double
							.parseDouble(numberTotalPrice(order.getTotalPrice()
									+ order.getFreshDeliveryPrice())));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// Shown before any coupon is chosen; the coupon broadcast later rewrites this label
			// from the stored total.
			txtv_sj_pay_money.setText("￥" + order.getTotalPrice());
			txtv_price_fwf.setText("￥0");// 固定
			txtv_price_yhq.setText("￥0");// 未选优惠券
			jxProductList = new ArrayList<ProductDetail>();
			dgProductList = new ArrayList<ProductDetail>();
			otherProductList = new ArrayList<ProductDetail>();
			// Products whose isExists is not 1 are dropped. Non-direct products go to the
			// selected-goods section. Direct ones go to the proxy-buy section when isShoping is
			// true, and to the other section otherwise.
			for (ProductDetail product : order.getProducts()) {
				if (product.getIsExists() == 1) {
					if (!product.isIsDirect()) {
						jxProductList.add(product);
					} else {
						if (product.isIsShoping()) {
							dgProductList.add(product);
						} else {
							otherProductList.add(product);
						}
					}
				}
			}

			listv_data_jx.setAdapter(new SubmitOrderAdapter(this, jxProductList));
			listv_data_dg.setAdapter(new SubmitOrderAdapter(this, dgProductList));
			listv_data_other.setAdapter(new SubmitOrderAdapter(this, otherProductList));
			listv_data_zj.setAdapter(new SubmitOrderAdapter(this, zjProductList));
			
			// Each section total is the sum of price times buy count. getTodayZjInfo sets no price
			// on its prize item.
			txtv_price_total_jx
					.setText("￥"
							+ numberTotalPrice(jsTotalPrice(jxProductList)));
			txtv_price_total_dg
					.setText("￥"
							+ numberTotalPrice(jsTotalPrice(dgProductList)));
			txtv_price_total_other.setText("￥"
					+ numberTotalPrice(jsTotalPrice(otherProductList)));
			txtv_price_total_zj
					.setText("￥"
							+ numberTotalPrice(jsTotalPrice(zjProductList)));
			// Order type 2 hides the cash-on-delivery row.
			if (order.getOrderType() == 2) {
				llayout_hdfk_pay.setVisibility(View.GONE);
			}
			// A section is shown only when its list has items; a null prize list counts as empty.
			if (jxProductList != null && jxProductList.size() > 0) {
				llayout_ccjx.setVisibility(View.VISIBLE);
			} else {
				llayout_ccjx.setVisibility(View.GONE);
			}
			if (dgProductList != null && dgProductList.size() > 0) {
				llayout_dg.setVisibility(View.VISIBLE);
			} else {
				llayout_dg.setVisibility(View.GONE);
			}
			if (otherProductList != null && otherProductList.size() > 0) {
				llayout_other.setVisibility(View.VISIBLE);
			} else {
				llayout_other.setVisibility(View.GONE);
			}
			if (zjProductList != null && zjProductList.size() > 0) {
				llayout_zj.setVisibility(View.VISIBLE);
			} else {
				llayout_zj.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rounds to one decimal with a US locale, so the text always uses a dot and Double.parseDouble
	 * can read it back. Zero or a negative value gives "0": 12.34 gives "12.3" and -3.0 gives "0".
	 */
	@SuppressLint("DefaultLocale")
	private String numberTotalPrice(double totalPrice) {
		if (totalPrice <= 0) {
			return "0";
		}
		return String.format(Locale.US, "%.1f", totalPrice);
	}

	/**
	 * A null list yields 0.0 rather than an exception, which covers zjProductList when no prize
	 * was fetched.
	 */
	private double jsTotalPrice(List<ProductDetail> productList) {
		double totalPrice = 0.0;
		if (productList != null) {
			for (ProductDetail product : productList) {
				totalPrice += product.getPrice() * product.getBuyCount();
			}
		}
		return totalPrice;
	}

	/**
	 * Created while the activity is constructed on the main thread, so posts from network
	 * callbacks and the submit thread are handled on the UI thread. Codes: 0 means the server
	 * refused the order, 1 accepted, 2 prize request finished, 3 start payment, anything else
	 * means the request failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message, message 2 included, cancels the submit dialog.
			if (subDialog != null) {
				subDialog.cancel();
				subDialog = null;
			}
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "订单提交失败", Toast.LENGTH_SHORT).show();
				// Cash on delivery has no later payment step, so a failed submit goes straight to
				// the result screen with payStatu 2 and closes this one.
				if(isHdfk){
					Intent intent = new Intent(SubmitOrderPayActivity.this, XdSuccessActivity.class);
					intent.putExtra("payWay", hdfk_alert_action);
					intent.putExtra("orderNumber", orderId);
					intent.putExtra("payStatu", 2);
					startActivity(intent);
					finish();
				}
			} else if (msg.what == 1) {
				// Tells the cart to clear the submitted products, passing the order type; message
				// 3 then starts payment without another tap.
				if (order != null) {
					intent = new Intent("main.shop.car.clear.product");
					intent.putExtra("orderType", order.getOrderType());
					sendBroadcast(intent);
				}
				Toast.makeText(getApplicationContext(), "订单提交成功", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(3);
			} else if (msg.what == 2) {
				initData();
			} else if (msg.what == 3) {
				// The WXPay path shows a loading dialog, which onSuccess dismisses when the wxpay
				// result broadcast arrives.
				if (isWeiXinPay) {
					dialog = DialogUtils.loadAlert(SubmitOrderPayActivity.this,"获取订单中...");
					WXPay.getInstance(SubmitOrderPayActivity.this)
							.wxPay(SubmitOrderPayActivity.this,orderId);
				} else if (isQQPay) {
					// QQ支付暂不处理
				} else if (isAlipay) {
					// Payment starts only once an order id exists. A successful response without
					// append data leaves it empty, and nothing happens here.
					if (!StringUtils.isEmpty(orderId)) {
						Alipay.getInstance().pay(SubmitOrderPayActivity.this, orderId);
					}
				}else if(isHdfk){
					// For cash on delivery a submitted order counts as done, so payStatu 1 is sent
					// with the order id.
					Intent intent = new Intent(SubmitOrderPayActivity.this, XdSuccessActivity.class);
					intent.putExtra("payWay", hdfk_alert_action);
					intent.putExtra("orderNumber", orderId);
					intent.putExtra("payStatu", 1);
					startActivity(intent);
					finish();
				}
			} else {
				// Reached for -1, which is posted on a null response or a network error.
				Toast.makeText(getApplicationContext(), "订单提交异常失败", Toast.LENGTH_SHORT).show();
				if(isHdfk){
					Intent intent = new Intent(SubmitOrderPayActivity.this, XdSuccessActivity.class);
					intent.putExtra("payWay", hdfk_alert_action);
					intent.putExtra("orderNumber", orderId);
					intent.putExtra("payStatu", 2);
					startActivity(intent);
					finish();
				}
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Pairs with the single registration in onCreate, so broadcasts stop reaching this
		// activity once it is destroyed.
		super.onDestroy();
		if (myReceiver != null) {
			this.unregisterReceiver(myReceiver);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgv_black:
			this.finish();
			break;
		// Each row marks its own choice with the selected image and clears the others. The check
		// image is child 2 in the three online rows but child 1 in the cash-on-delivery row, so
		// layout changes must keep these indexes in step.
		case R.id.llayout_weixin_pay_id:
			((ImageView) llayout_weixin_pay.getChildAt(2))
					.setImageResource(R.drawable.payway_selected);
			((ImageView) llayout_QQ_pay.getChildAt(2))
					.setImageResource(R.drawable.cccccc_yk_drawable);
			((ImageView) llayout_zfb_pay.getChildAt(2))
					.setImageResource(R.drawable.cccccc_yk_drawable);
			((ImageView) llayout_hdfk_pay.getChildAt(1))
			.setImageResource(R.drawable.cccccc_yk_drawable);
			// After initView or any payment-row click, exactly one of the four flags is true; the
			// type mapping on submit and message 3 rely on this.
			isWeiXinPay = true;
			isQQPay = false;
			isAlipay = false;
			isHdfk = false;
			break;
		case R.id.llayout_QQ_pay_id:
			((ImageView) llayout_weixin_pay.getChildAt(2))
					.setImageResource(R.drawable.cccccc_yk_drawable);
			((ImageView) llayout_QQ_pay.getChildAt(2))
					.setImageResource(R.drawable.payway_selected);
			((ImageView) llayout_zfb_pay.getChildAt(2))
					.setImageResource(R.drawable.cccccc_yk_drawable);
			((ImageView) llayout_hdfk_pay.getChildAt(1))
			.setImageResource(R.drawable.cccccc_yk_drawable);
			isWeiXinPay = false;
			isQQPay = true;
			isAlipay = false;
			isHdfk = false;
			break;
		case R.id.llayout_zfb_pay_id:
			((ImageView) llayout_weixin_pay.getChildAt(2))
					.setImageResource(R.drawable.cccccc_yk_drawable);
			((ImageView) llayout_QQ_pay.getChildAt(2))
					.setImageResource(R.drawable.cccccc_yk_drawable);
			((ImageView) llayout_zfb_pay.getChildAt(2))
					.setImageResource(R.drawable.payway_selected);
			((ImageView) llayout_hdfk_pay.getChildAt(1))
			.setImageResource(R.drawable.cccccc_yk_drawable);
			isWeiXinPay = false;
			isQQPay = false;
			isAlipay = true;
			isHdfk = false;
			break;
		case R.id.llayout_hdfk_pay_id:
			((ImageView) llayout_weixin_pay.getChildAt(2)).setImageResource(R.drawable.cccccc_yk_drawable);
			((ImageView) llayout_QQ_pay.getChildAt(2)).setImageResource(R.drawable.cccccc_yk_drawable);
			((ImageView) llayout_zfb_pay.getChildAt(2)).setImageResource(R.drawable.cccccc_yk_drawable);
			((ImageView) llayout_hdfk_pay.getChildAt(1)).setImageResource(R.drawable.payway_selected);
			isWeiXinPay = false;
			isQQPay = false;
			isAlipay = false;
			isHdfk = true;
			break;
		case R.id.txtv_check_yhq_id:
			intent = new Intent(this, MyYhqActivity.class);
			intent.putExtra("isChoose", true);// 选择优惠券，结果以 choose.yhq.result 广播返回
			startActivity(intent);
			break;
		case R.id.btn_sure_pay_id:
			// Prevents a second order. Once an order id exists, even after an Alipay result has
			// reset isSubmit, a tap only retries payment for that id.
			if (isSubmit || !StringUtils.isEmpty(orderId)) {
				handler.sendEmptyMessage(3);
				return;
			}
			// The dialog is created on first use and shown again later. The handler nulls it on
			// every message, so a new one is created after each finished request.
			if(subDialog == null){
				subDialog = DialogUtils.loadAlert(this, "提交订单中...");
			} else{
				subDialog.show();
			}
			// The order is prepared and the request is issued off the UI thread; all results
			// return through the handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (order != null) {
						// 支付方式：1 支付宝，2 微信，3 QQ钱包，4 货到付款
						if (isWeiXinPay) {
							order.setType(2);
						} else if (isQQPay) {
							order.setType(3);
						} else if (isAlipay) {
							order.setType(1);
						} else if (isHdfk) {
							order.setType(4);
						}
						// The payment type and coupon are written into the shared order object, so
						// each submit attempt overwrites the values set by the previous one.
						order.setCouponId(couponId);
						RequestUrl.submitOrder(SubmitOrderPayActivity.this,
								order,
								new Response.Listener<SubmitOrderSerializable>() {
									@Override
									public void onResponse(
											SubmitOrderSerializable response) {
										if (response != null) {
											if (response.getResultType() == 0) {
												// isSubmit is set before message 1 is posted, so
												// message 3 and any later tap see the order as
												// submitted.
												isSubmit = true;
												if(response.getAppendData()!= null){
													orderId = response.getAppendData().getOrderId();
												}
												handler.sendEmptyMessage(1);
											} else {
												handler.sendEmptyMessage(0);
												isSubmit = false;
											}
										} else {
											// A null response is treated like a network error and
											// posts -1.
											handler.sendEmptyMessage(-1);
											isSubmit = false;
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
										Log.e("submitorder", ">>>提交订单异常");
										handler.sendEmptyMessage(-1);
										isSubmit = false;
									}
								});
					}
				}
			}).start();

			break;
		}
	}

	@Override
	public void onSuccess(Intent intent) {
		// intent is reassigned below to build the result screen, so the action is read first.
		String payAction = intent.getAction();
		if (payAction.equals(wxpay_alert_action)) {
			// Status 0 gives payStatu 1 and status 3 opens no result screen. Any other value,
			// including the default of 1 used when the extra is missing, gives payStatu 2.
			int payStatu = intent.getIntExtra("statu", 1);
			// Only whether the "isShut" extra is present matters, not its value.
			boolean isShut = intent.hasExtra("isShut");
			if (payStatu != 3) {
				intent = new Intent(SubmitOrderPayActivity.this,XdSuccessActivity.class);
				intent.putExtra("payWay", wxpay_alert_action);
				intent.putExtra("orderNumber", orderId);
				if (payStatu == 0) {
					intent.putExtra("payStatu", 1);
				} else {
					intent.putExtra("payStatu", 2);
				}
				startActivity(intent);
			}
			if (isShut) {
				finish();
			}
			// Closes the loading dialog that message 3 shows for this path.
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			} 
		} else if (payAction.equals(qqpay_alert_action)) {
			// QQ钱包支付结果暂不处理
		} else if (payAction.equals(alipay_alert_action)) {
			// Reset on every Alipay result; orderId still stops the pay button from resubmitting.
			isSubmit = false;
			 String statuCode = intent.getStringExtra("statuCode");
			 // Status "8000" leaves this screen open with no result screen. "9000" sends payStatu
			 // 1. Any other code, including a missing one, sends payStatu 2; in both of these
			 // cases the screen closes.
			 if (!TextUtils.equals(statuCode, "8000")) {
			  intent = new Intent(SubmitOrderPayActivity.this, XdSuccessActivity.class);
			  intent.putExtra("payWay", alipay_alert_action);
			  intent.putExtra("orderNumber", orderId);
			  if (TextUtils.equals(statuCode, "9000")) {
			   intent.putExtra("payStatu", 1);
			  } else {
			   intent.putExtra("payStatu", 2);
			  }
			  startActivity(intent);
			  finish();
			 }
		} else if (payAction.equals(choose_yhq_result_action)) {
			// Missing extras default to coupon id 0 and an amount of 0.
			couponId = intent.getIntExtra("yhqId", 0);
			double yhqMoney = intent.getDoubleExtra("yhqMoney", 0);
			txtv_price_yhq.setText("￥" + yhqMoney);
			// The stored total already includes the delivery fee added by initData. For example,
			// 25.0 minus a 5.0 coupon shows "20.0", and a 30.0 coupon shows "0"; the coupon label
			// above shows the raw double, such as "￥5.0".
			txtv_sj_pay_money.setText("￥" + numberTotalPrice(order.getTotalPrice() - yhqMoney));
		}
	}

}
