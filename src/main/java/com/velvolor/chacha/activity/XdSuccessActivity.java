/*
 * Shows the result of an order. It reads payStatu, payWay and orderNumber from the launching
 * intent, then sets the title, icon and message to match. payStatu 1 means success and any other
 * value means failure. payWay "submit_hdfk_result" switches the wording from paying to placing the
 * order. The back image closes the screen, and on failure the result icon does as well.
 */
package com.velvolor.chacha.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.utils.ImageUtils;

public class XdSuccessActivity extends BaseFragmentActivity implements
		OnClickListener {
	private Intent intent;
	private TextView txtv_top_title, txtv_pay_alert, txtv_order_check;
	private ImageView imgv_top_icon;
	private Button btn_detail_order, btn_now_back;
	private ImageView img_back;

	// payStatu：1支付成功（或者下单成功），其他的都是支付失败(下单失败)
	private int payStatu = 1;
	private String orderPayWay;// 支付方式，"submit_hdfk_result" 为货到付款下单
	private String orderNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jy_success_layout);

		intent = getIntent();
		// Defaults to 1 when the extra is missing, so an intent without payStatu shows the success
		// screen.
		payStatu = intent.getIntExtra("payStatu", 1);
		// The launching intent must carry payWay, because initData calls equals on this value in
		// both branches.
		orderPayWay = intent.getStringExtra("payWay");
		orderNumber = intent.getStringExtra("orderNumber");
		// initView must run first, because initData uses the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		txtv_pay_alert = (TextView) findViewById(R.id.txtv_pay_alert_id);
		txtv_order_check = (TextView) findViewById(R.id.txtv_order_check_id);
		imgv_top_icon = (ImageView) findViewById(R.id.imgv_top_icon_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		img_back.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void initData() {
		// Climbs two parents from the title text, first its RelativeLayout and then the enclosing
		// LinearLayout. The layout must keep that nesting or the casts fail. That outer bar gets
		// the base_FFD600_color background.
		LinearLayout llayout = (LinearLayout) ((RelativeLayout) txtv_top_title
				.getParent()).getParent();
		llayout.setBackgroundColor(getResources().getColor(
				R.color.base_FFD600_color));

		String myOrderStr = "我的订单";
		String checkOrderStr = "您可以在 " + myOrderStr + " 中查看您的订单";
		SpannableString checkOrderSpan = new SpannableString(checkOrderStr);
		// Colors only the "我的订单" part: the span starts at the first "我" and runs for myOrderStr's
		// length, so checkOrderStr must contain no earlier "我".
		checkOrderSpan.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.base_FFD600_color)), checkOrderStr.indexOf("我"), checkOrderStr
				.indexOf("我") + myOrderStr.length(),
				checkOrderSpan.SPAN_EXCLUSIVE_EXCLUSIVE);

		txtv_order_check.setText(checkOrderSpan);
		// For example, payStatu 2 with payWay "alipay" and orderNumber "123" gives the 支付失败 title
		// and "您的订单（123）支付失败了".
		if (payStatu == 1) {
			imgv_top_icon.setBackground(ImageUtils.bitmapToDrawable(this,
					ImageUtils.readLocalBitMapBySampleSize(this,
							R.drawable.pay_yes, 1)));
			if (orderPayWay.equals("submit_hdfk_result")) {// 下单成功
				txtv_top_title.setText("下单成功");
				txtv_pay_alert.setText("您的订单（" + orderNumber + "）已成功下单");
			} else {// 支付成功
				txtv_top_title.setText("支付成功");
				txtv_pay_alert.setText("您的订单（" + orderNumber + "）已支付成功");
			}
		} else {
			imgv_top_icon.setBackground(ImageUtils.bitmapToDrawable(this,
					ImageUtils.readLocalBitMapBySampleSize(this,
							R.drawable.pay_no, 1)));

			// Only in the failure case does tapping the red-cross icon also close the screen.
			imgv_top_icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			if (orderPayWay.equals("submit_hdfk_result")) {// 下单失败
				txtv_top_title.setText("下单失败");
				txtv_pay_alert.setText("您的订单（" + orderNumber + "）下单失败了");
			} else {// 支付失败
				txtv_top_title.setText("支付失败");
				txtv_pay_alert.setText("您的订单（" + orderNumber + "）支付失败了");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles only the back image; the failure icon uses its own listener set in initData.
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		}
	}
}
