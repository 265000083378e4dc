/*
 * Promotions screen. onStart loads the current shop's promotion list on a background thread when
 * no list has been stored yet. The response callbacks post a code to the handler, which then
 * builds the views or shows a toast, and closes the loading dialog. initData splits the products
 * in arrival order into a first list of up to three, a second list of up to three, and a grid
 * holding the rest, each with its own drawable and color. The cart icon broadcasts "main.car" and
 * closes the screen.
 */
package com.velvolor.chacha.activity.title;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.adapter.title.NormalCxTitleItemAdapter;
import com.velvolor.chacha.adapter.title.NormalTitleItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.gson.model.ProductListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;

import java.util.ArrayList;
import java.util.List;

/******************************************************************************
 * 促销界面标题栏
 * 
 ******************************************************************************/
public class FeiTitleCxActivity extends BaseFragmentActivity implements
		OnClickListener {
	private TextView txtv_top_title;
	private ImageView img_back;
	private ImageView imgv_show_car;
	// 三组界面
	private ListView listv_show_day_data, listv_show_rq_data;
	private NoScroolGridView gridv_hot_data;
	/**
	 * Assigned straight from the response before its size is checked. An empty list therefore also
	 * keeps onStart from fetching again. It stays null after an error or when there is no current
	 * shop.
	 */
	private List<ProductDetail> productList;

	// 滚动视图控件
	private ScrollView scroll_container;
	// 返回顶部
	private LinearLayout llayout_back_top;

	/**
	 * The first getData creates this dialog through DialogUtils.loadAlert. Later calls show the
	 * same instance again, since the handler only dismisses it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fei_title_cx_layout);
		initView();
	}

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		imgv_show_car = (ImageView) findViewById(R.id.imgv_show_car_id);
		listv_show_day_data = (ListView) findViewById(R.id.listv_show_day_data);
		listv_show_rq_data = (ListView) findViewById(R.id.listv_show_hot_data);
		gridv_hot_data = (NoScroolGridView) findViewById(R.id.gridv_show_datas_id);
		scroll_container = (ScrollView) findViewById(R.id.scrollView_container);
		llayout_back_top = (LinearLayout) findViewById(R.id.llayout_back_top_id);
		llayout_back_top.setOnClickListener(this);
		img_back.setOnClickListener(this);
		imgv_show_car.setOnClickListener(this);
	}

	/**
	 * Called only from the handler on message 1, so productList is non-null and has at least one
	 * item here.
	 */
	private void initData() {
		txtv_top_title.setText(getResources().getString(R.string.main_cx_string));
		List<ProductDetail> productList1 = new ArrayList<ProductDetail>();
		List<ProductDetail> productList2 = new ArrayList<ProductDetail>();
		List<ProductDetail> productList3 = new ArrayList<ProductDetail>();
		// Fills the groups strictly in order. For example, 8 products split 3, 3, 2 and 4 products
		// split 3, 1, 0, leaving the grid empty.
		for (ProductDetail product : productList) {
			if (productList1.size() < 3) {
				productList1.add(product);
			} else if (productList2.size() < 3) {
				productList2.add(product);
			} else {
				productList3.add(product);
			}
		}

		listv_show_day_data.setAdapter(new NormalCxTitleItemAdapter(
				this, productList1, R.drawable.ff6400_title_tyk_drawable,
				R.color.base_FF6400_color, imgv_show_car));

		listv_show_rq_data.setAdapter(new NormalCxTitleItemAdapter(
				this, productList2, R.drawable.e61b17_title_tyk_drawable,
				R.color.base_E61B17_color, imgv_show_car));

		gridv_hot_data.setAdapter(new NormalTitleItemAdapter(
				this, productList3, R.drawable.f6aa00_title_tyk_drawable,
				R.color.base_F6AA00_color, imgv_show_car));
	}

	private void getData() {
		if (dialog == null) {
			dialog = DialogUtils.loadAlert(this, "请稍后...");
		} else {
			dialog.show();
		}
		// The request is started from a new thread. All view and dialog work waits for the
		// handler, which was created as a field on the main thread, so handleMessage runs there.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// With no current shop no request is sent; message 0 closes the loading dialog.
				if (Constants.currentShop != null) {
					RequestUrl.getPromotionsList(
							Constants.currentShop.getId() + "",
							new Response.Listener<ProductListSerializable>() {

								@Override
								public void onResponse(
										ProductListSerializable response) {
									// The posted codes are 1 when products arrived, 0 for a null
									// response or an empty list, and -1 from the error listener.
									if (response != null) {
										productList = response.getAppendData();
										if (productList != null
												&& productList.size() > 0) {
											handler.sendEmptyMessage(1);
										} else {
											handler.sendEmptyMessage(0);
										}
									} else {
										handler.sendEmptyMessage(0);
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("mrwang", ">>>>>>>>>>>>>>>>>>获取促销数据异常");
									handler.sendEmptyMessage(-1);
								}
							});
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 购物车
		Utils.addCarToRight(null, this, imgv_show_car);
		// Fetches only while nothing has been stored. Returning to this screen after any response,
		// even an empty one, sends no new request.
		if (productList == null) {
			getData();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.llayout_back_top_id:
			// Scrolls the whole content back to the top left.
			scroll_container.scrollTo(0, 0);
			break;
		case R.id.imgv_show_car_id:
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Code 1 builds the views and 0 shows "没有促销商品". Any other code, which means the -1 from the
	 * error listener, shows a failure toast. The dialog is dismissed in every case but kept for
	 * reuse.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "没有促销商品", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				initData();
			} else {
				Toast.makeText(getApplicationContext(), "获取促销商品失败", Toast.LENGTH_SHORT).show();
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};
}
