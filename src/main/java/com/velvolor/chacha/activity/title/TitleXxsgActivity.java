/*
 * Shows one activity's detail page with its products in a grid. onCreate reads the "actId" extra,
 * binds the views and calls getData, which opens a loading dialog and requests the activity detail
 * for that id and the current shop. The response listeners turn the outcome into handler message
 * codes: 0 for an empty or rejected result, 1 for a usable detail, -1 for a network error. Only
 * code 1 reaches initData, which fills the banner, title and product grid. The loading dialog is
 * closed by a separate one-second timer thread, not by the handler, and onDestroy dismisses it if
 * it is still set.
 */
package com.velvolor.chacha.activity.title;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.adapter.title.NormalTitleCmmItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;

/**
 * 新品速购
 */
public class TitleXxsgActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView txtv_top_title; // 标题

	private ImageView img_back, imgv_top_banner; // back 顶部图

	private ImageView imgv_show_car; // 终点车

	private NoScroolGridView noScroolGridv_show_data; // 产品线

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_xxyd_xxsg_layout);

		// Defaults to 0 when the launching intent carries no "actId"; the value goes unchanged
		// into the detail request.
		actId = getIntent().getIntExtra("actId", 0);

		// initView runs first so the view fields that initData writes to are bound before any
		// response is handled.
		initView();

		getData();
	}

	/**
	 * desc: 获取活动信息
	 * 
	 * @return void
	 */
	private void getData() {

		dialog = DialogUtils.loadAlert(TitleXxsgActivity.this, "数据加载中...");

		// The dialog closes after a fixed one-second sleep, whether or not the request has
		// answered by then.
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

		// Without a current shop nothing is requested and no handler message is posted, so the
		// page stays empty apart from the dialog the timer closes.
		if (Constants.currentShop != null) {
			RequestUrl.GetActivityDetailList(actId,
					Constants.currentShop.getId(),
					new Response.Listener<IndexSortSerializable>() {

						@Override
						public void onResponse(
								IndexSortSerializable response) {
							// A missing body, a null append data or any result type other than 0
							// all map to message 0; only a non-null detail with result type 0 maps
							// to 1.
							if (response == null) {
								handler.sendEmptyMessage(0);
							} else if (response.getResultType() == 0) {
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
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("mrwang", ">>>>>>>>>>>>>>获取活动详情异常>>>");
							// Code -1 falls into the handler's final else branch and shows the
							// exception toast rather than the plain failure one.
							handler.sendEmptyMessage(-1);
						}
					});
		}

	}

	/**
	 * init view
	 * 
	 * @return void
	 */
	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		imgv_top_banner = (ImageView) findViewById(R.id.imgv_top_img_icon);
		imgv_show_car = (ImageView) findViewById(R.id.imgv_show_car_id);
		noScroolGridv_show_data = (NoScroolGridView) findViewById(R.id.noscroolGridv_show_data_id);

		img_back.setOnClickListener(this);
		imgv_show_car.setOnClickListener(this);

	}

	/**
	 * init data
	 * 
	 * @return void
	 */
	private void initData() {

		if (activityDetail != null) {
			// 设置顶部广告图
			ImageUtils.setImage(TitleXxsgActivity.this,
					activityDetail.getImageUrl(), R.drawable.loading_default,
					imgv_top_banner);
			// 设置标题
			txtv_top_title.setText(activityDetail.getName());
			// productList is not declared here, so it comes from a superclass; it is replaced on
			// each successful load. A null list shows nothing, and an empty one shows the "no
			// products" toast.
			productList = activityDetail.getActivityProduct();
			if (productList != null) {
				if (productList.size() <= 0) {
					Toast.makeText(getApplicationContext(), "没有产品",
							Toast.LENGTH_SHORT).show();
				} else {

					// The cart icon is handed to the adapter along with the list, so the grid
					// items hold the same view that onStart repositions.
					NormalTitleCmmItemAdapter normalItemAdapter = new NormalTitleCmmItemAdapter(
							TitleXxsgActivity.this, productList, imgv_show_car);

					normalItemAdapter.setType(1); // 设置类型

					normalItemAdapter.setRes(R.drawable.white_title_jxk_drawable, // 已抢光背景
							R.drawable.dc342f_title_tyk_drawable, // 加入购物车背景
							R.color.base_DC342F_color); // 字体颜色

					// 设置数据适配器
					noScroolGridv_show_data.setAdapter(normalItemAdapter);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.imgv_show_car_id: // 进入购物车
			// Broadcasts the "main.car" action before finishing; whatever receiver is registered
			// for that action handles showing the cart.
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		default:
			break;
		}
	}

	// 自定义handler
	private Handler handler = new Handler() {
		// Created without a Looper argument, so it runs on the thread that built the activity, and
		// initData's view updates happen there.
		public void handleMessage(Message msg) {
			if (msg.what == 0) { // 获取失败
				Toast.makeText(TitleXxsgActivity.this.getApplicationContext(),
						"获取活动详情失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) { // 获取成功

				initData();

			} else {
				// 后台异常
				Toast.makeText(TitleXxsgActivity.this.getApplicationContext(),
						"获取活动详情异常失败", Toast.LENGTH_SHORT).show();

			}
		};
	};

	@Override
	protected void onStart() {
		// Runs on every start, including a return from another screen, so the cart icon is placed
		// again each time and not only after creation.
		super.onStart();
		// 定义整个屏幕的右下角坐标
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
