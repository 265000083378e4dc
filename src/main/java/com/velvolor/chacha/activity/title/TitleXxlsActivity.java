/*
 * Builds an activity detail page with one grid section per product class and a three-column menu
 * that can float. onCreate reads "actId" and binds views. getData shows a loading dialog that a
 * background thread cancels after one second and, when a current shop is set, requests the detail.
 * The callbacks send Handler codes 1, 0 or -1, and only code 1 runs initData. initData fills the
 * sections and shares one menu adapter between the inline grid and a floating copy, which
 * onScrollChanged shows once the scroll offset passes the inline menu's top.
 */
package com.velvolor.chacha.activity.title;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.adapter.title.FeiTitleMenuItemAdapter;
import com.velvolor.chacha.adapter.title.NormalXxTitleItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.gson.model.SortModel;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;
import com.velvolor.chacha.view.NormalOnTouchListener;
import com.velvolor.chacha.view.ObservableScrollView;
import com.velvolor.chacha.view.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

public class TitleXxlsActivity extends BaseFragmentActivity implements View.OnClickListener, ScrollViewListener,NormalOnTouchListener.OnMenuHeightListener {
	private TextView txtv_top_title;
	private ImageView img_back, imgv_show_car, imgv_top_big_icon;
	private GridView gridv_menu;
	private LinearLayout llayout_content_id;
	private ObservableScrollView scrollView;
	private NoScroolGridView noScroolGridv;
	/**
	 * Floating menu grid, shown or hidden only by onScrollChanged, sharing its adapter with
	 * gridv_menu.
	 */
	private NoScroolGridView noScroolGridv_menu_float;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fei_title_left_one_layout);
		// actId falls back to 0 when the launching Intent has no "actId" extra.
		actId = getIntent().getIntExtra("actId", 0);
		initView();
		getData();
	}

	private void getData() {
		dialog = DialogUtils.loadAlert(this, "数据加载中...");
		// The dialog is cancelled after a fixed one-second sleep, whether or not the detail
		// request has answered.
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
		// Without a current shop no request goes out, so the handler receives nothing and the page
		// keeps only its static views.
		if (Constants.currentShop != null) {
			RequestUrl.GetActivityDetailList(actId, Constants.currentShop
					.getId(), new Response.Listener<IndexSortSerializable>() {

				@Override
				public void onResponse(IndexSortSerializable response) {

					if (response == null) {
						handler.sendEmptyMessage(0);
					} else {
						// Result type 0 with non-null append data is the only path to message 1;
						// other result types count as empty.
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
					// Code -1 lands in the handler's final branch, separate from the empty-data
					// toast.
					handler.sendEmptyMessage(-1);
				}
			});
		}
	}

	/**
	 * Converts the request outcome into a toast or a call to initData.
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

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		imgv_show_car = (ImageView) findViewById(R.id.imgv_show_car_id);
		imgv_top_big_icon = (ImageView) findViewById(R.id.imgv_top_big_icon);
		noScroolGridv_menu_float = (NoScroolGridView) findViewById(R.id.gridv_top_menu_float_id);
		gridv_menu = (GridView) findViewById(R.id.gridv_top_menu_id);

		llayout_content_id = (LinearLayout) findViewById(R.id.llayout_content_id);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollView_container);

		img_back.setOnClickListener(this);
		scrollView.setScrollViewListener(this);
		imgv_show_car.setOnClickListener(this);

	}

	@SuppressLint("ResourceAsColor")
	private void initData() {
		if (activityDetail != null) {
			txtv_top_title.setText(activityDetail.getName());
			productModelList = activityDetail.getActivityProductClass();
			// If the detail has no product classes, only the title is set and no menu is built.
			if (productModelList != null) {
				
				List<String> strList = new ArrayList<String>();

				// Label i in strList and child i of llayout_content_id are built from the same
				// SortModel, in list order.
				for (SortModel sortModel : productModelList) {
					strList.add(sortModel.getName());
					View view = LayoutInflater.from(this).inflate(
							R.layout.fei_title_left_one_item_layout, null);
					// Reassigned on every pass, so afterwards it holds only the last section's
					// grid.
					noScroolGridv = (NoScroolGridView) view
							.findViewById(R.id.noscroolGridv_show_data_id);
					TextView txtv_menu_name = (TextView) view
							.findViewById(R.id.txtv_menu_name_id);
					txtv_menu_name.setText(sortModel.getName());

					// Each section's grid gets its own adapter over that class's products, with
					// the cart icon view passed along.
					NormalXxTitleItemAdapter xxTitleItemAdapter = new NormalXxTitleItemAdapter(
							this, sortModel.getActivityProduct(),imgv_show_car);
					xxTitleItemAdapter.setType(1);
					noScroolGridv.setAdapter(xxTitleItemAdapter);

					llayout_content_id.addView(view);
				}

				final FeiTitleMenuItemAdapter itemStrAdapter = new FeiTitleMenuItemAdapter(
						this, strList);
				itemStrAdapter.setScrollContainer(scrollView);
				itemStrAdapter.setViewContainer(llayout_content_id);
				// Colour pairs for unselected and selected menu labels, in this page's yellow,
				// green and white.
				itemStrAdapter.setNoClickTxtColor(android.R.color.white,
						R.color.base_FFD600_color);
				itemStrAdapter.setYesClickTxtColor(R.color.base_2FB700_color,
						android.R.color.white);
				itemStrAdapter
						.setListener(new FeiTitleMenuItemAdapter.MenuOnClickListener() {
							@Override
							public void menuClick(int selectPosition) {
								itemStrAdapter.updateSelected(selectPosition);
							}
						}, this);
				// Column count is fixed at 3 regardless of label count: five labels give rows of 3
				// and 2, and two labels leave one empty column.
				gridv_menu.setNumColumns(3);
				noScroolGridv_menu_float.setNumColumns(3);
				// Both menu grids are backed by the same adapter instance.
				gridv_menu.setAdapter(itemStrAdapter);
				noScroolGridv_menu_float.setAdapter(itemStrAdapter);
				// The scroll view gets this activity as the menu height source, plus the adapter
				// and the section container, before scroll changes are enabled.
				scrollView.setListener(this);
				scrollView.setMenuItemAdapter(itemStrAdapter);
				scrollView.setViewContainer(llayout_content_id);
				scrollView.setScrollChange(true);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so addCarToRight is called again whenever the page returns to view.
		Utils.addCarToRight(null, this, imgv_show_car);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.imgv_show_car_id:
			// The cart icon broadcasts "main.car" and then closes the page.
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int l, int t,
			int oldl, int oldt) {
		scrollView.scrollTo(l, t);
		// With the inline menu's top at 300 px, t = 299 hides the floating copy and t = 300 shows
		// it.
		if (t >= gridv_menu.getTop()) {
			noScroolGridv_menu_float.setVisibility(View.VISIBLE);
		} else {
			noScroolGridv_menu_float.setVisibility(View.GONE);
		}
	}

	@Override
	public int getMenuHeight() {
		// Read from layout, so this is 0 until the inline menu has been measured.
		return gridv_menu.getHeight();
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
