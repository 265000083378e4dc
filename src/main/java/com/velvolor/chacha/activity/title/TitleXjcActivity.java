/*
 * Builds an activity detail page as a single product list. onCreate reads the "actId" extra and
 * binds the title, back and cart views. getData shows a loading dialog that a background thread
 * cancels after one second and, when a current shop is set, requests the activity detail. The
 * callbacks map the result to Handler codes 1, 0 or -1, and only code 1 runs initData, which sets
 * the title and binds the products to the ListView.
 */
package com.velvolor.chacha.activity.title;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.adapter.title.NormalXjcItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.Utils;

public class TitleXjcActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView txtv_top_title;
	private ImageView img_back,imgv_show_car;
	private ImageView imgv_top_banner;
	private ListView listv_show_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_xjc_layout);
		// actId falls back to 0 when the Intent has no "actId" extra.
		actId = getIntent().getIntExtra("actId", 0);
		initView();
		getData();
	}

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		imgv_show_car=(ImageView) findViewById(R.id.imgv_show_car_id);
		imgv_top_banner = (ImageView) findViewById(R.id.imgv_top_banner_id);
		listv_show_data = (ListView) findViewById(R.id.listv_show_data_id);

		img_back.setOnClickListener(this);
		imgv_show_car.setOnClickListener(this);
	}

	private void getData() {
		dialog = DialogUtils.loadAlert(this, "数据加载中...");
		// The dialog is closed after a fixed one-second sleep, independent of when the request
		// answers.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.cancel();
				dialog = null;
			}
		}).start();
		// With no current shop nothing is requested, and the list stays empty.
		if (Constants.currentShop != null) {
			RequestUrl.GetActivityDetailList(actId, Constants.currentShop
					.getId(), new Response.Listener<IndexSortSerializable>() {

				@Override
				public void onResponse(IndexSortSerializable response) {

					if (response == null) {
						handler.sendEmptyMessage(0);
					} else {
						// Only result type 0 with non-null append data leads to message 1.
						if (response.getResultType() == 0) {
							activityDetail = response.getAppendData();
							if (activityDetail == null) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("jdoe", ">>>>>>>>>>>>>>获取活动详情异常>>>");
					// Code -1 takes the handler's final branch and gets its own error toast.
					handler.sendEmptyMessage(-1);
				}
			});
		}
	}

	/**
	 * Turns the request outcome into either a toast or a call to initData.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {// 暂无数据
				Toast.makeText(getApplicationContext(), "获取活动详情失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) { // 有数据
				initData();
			} else {
				Toast.makeText(getApplicationContext(), "获取活动详情异常失败",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	private void initData() {
		if (activityDetail != null) {
			txtv_top_title.setText(activityDetail.getName());
			// This page uses the flat product list of the detail, not its product classes.
			productList=activityDetail.getActivityProduct();
			
			NormalXjcItemAdapter xjcAdapter=new NormalXjcItemAdapter(this, productList,imgv_show_car);
			xjcAdapter.setType(1);
			listv_show_data.setAdapter(xjcAdapter);
			// The list height is set after the adapter is attached, so it is computed against the
			// bound rows.
			DensityUtils.setListViewHeight(listv_show_data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.imgv_show_car_id:
			// The cart icon broadcasts "main.car" and then closes this page.
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Called on every start, so returning to this page calls addCarToRight again for the cart
		// icon.
		Utils.addCarToRight(null, this, imgv_show_car);
	}
	@Override
	protected void onDestroy() {
		// Closed with the page, so the one-second timer never closes it on a window already gone.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
		System.gc();
	}
}
