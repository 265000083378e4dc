/*
 * Builds an activity detail page with a sectioned product grid. onCreate reads the "actId" extra
 * and binds the views. getData then shows a loading dialog that a background thread cancels after
 * a one-second sleep and, when a current shop is set, requests the activity detail. The Volley
 * callbacks turn the outcome into Handler codes (1 for data, 0 for empty or rejected, -1 for a
 * network error), and only code 1 reaches initData. initData inflates one section per product
 * class and binds a single menu adapter to both the inline menu grid and a floating copy, which
 * onScrollChanged shows once the scroll offset reaches the inline menu's top.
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
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;
import com.velvolor.chacha.view.NormalOnTouchListener;
import com.velvolor.chacha.view.ObservableScrollView;
import com.velvolor.chacha.view.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

public class TitleXhdgActivity extends BaseFragmentActivity implements
		View.OnClickListener, ScrollViewListener, NormalOnTouchListener.OnMenuHeightListener {
	private TextView txtv_top_title;
	private ImageView img_back, imgv_show_car;
	private ImageView imgv_big_icon;
	private GridView gridv_menu;
	private LinearLayout llayout_content_id;
	private ObservableScrollView scrollView;
	private NoScroolGridView noScroolGridv;
	/**
	 * Second menu grid backed by the same adapter as gridv_menu; it starts out of view and is only
	 * switched by onScrollChanged.
	 */
	private NoScroolGridView noScroolGridv_menu_float;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_xhdg_layout);
		// actId falls back to 0 when the launching Intent carries no "actId" extra.
		actId = getIntent().getIntExtra("actId", 0);
		initView();
		getData();
	}

	private void getData() {
		dialog = DialogUtils.loadAlert(this, "数据加载中...");
		// The dialog is cancelled after a fixed one-second sleep, whether or not the request below
		// has answered yet.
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
		// With no current shop no request is sent, so no message reaches the handler and only the
		// static banner and views set in initView appear.
		if (Constants.currentShop != null) {
			RequestUrl.GetActivityDetailList(actId, Constants.currentShop
					.getId(), new Response.Listener<IndexSortSerializable>() {

				@Override
				public void onResponse(IndexSortSerializable response) {

					if (response == null) {
						handler.sendEmptyMessage(0);
					} else {
						// Message 1 needs a result type of 0 and non-null append data; any other
						// result type is reported the same way as an empty response.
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
					// Code -1 falls into the handler's final branch, which gives a toast different
					// from the empty-data case.
					handler.sendEmptyMessage(-1);
				}
			});
		}
	}

	/**
	 * Every outcome of the detail request ends here as a message code; code 1 is the only one that
	 * builds the page.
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
		imgv_big_icon = (ImageView) findViewById(R.id.imgv_top_big_icon);
		noScroolGridv_menu_float = (NoScroolGridView) findViewById(R.id.gridv_top_menu_float_id);
		gridv_menu = (GridView) findViewById(R.id.gridv_top_menu_id);
		llayout_content_id = (LinearLayout) findViewById(R.id.llayout_content_id);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollView_container);

		img_back.setOnClickListener(this);
		imgv_show_car.setOnClickListener(this);
		scrollView.setScrollViewListener(this);
		// The banner comes from a local drawable, so it shows before any detail data arrives.
		imgv_big_icon.setImageBitmap(ImageUtils.readLocalBitMap(this,
				R.drawable.xxyd_xh_banner));
	}

	@SuppressLint("ResourceAsColor")
	private void initData() {

		if (activityDetail != null) {
			txtv_top_title.setText(activityDetail.getName());
			productModelList = activityDetail.getActivityProductClass();
			// Without product classes only the title is filled; no sections or menu are built.
			if (productModelList != null) {

				List<String> strList = new ArrayList<String>();

				// Each product class adds one label to strList and one section to
				// llayout_content_id in the same order, so label i and child i of the container
				// come from the same SortModel, and both are handed to the menu adapter below.
				for (SortModel sortModel : productModelList) {
					strList.add(sortModel.getName());
					View view = LayoutInflater.from(this).inflate(
							R.layout.fei_title_left_two_item_layout, null);
					// The field is overwritten on every pass, so after the loop it refers only to
					// the last section's grid.
					noScroolGridv = (NoScroolGridView) view
							.findViewById(R.id.noscroolGridv_show_data_id);
					TextView txtv_menu_name = (TextView) view
							.findViewById(R.id.txtv_menu_name_id);
					View view_center_line = view
							.findViewById(R.id.view_center_line);
					LinearLayout llayout_menu_container = (LinearLayout) view
							.findViewById(R.id.llayout_menu_container_id);
					txtv_menu_name.setText(sortModel.getName());
					txtv_menu_name.setTextColor(getResources().getColor(
							R.color.base_C40000_color));
					view_center_line.setBackgroundColor(getResources()
							.getColor(R.color.base_C40000_color));
					llayout_menu_container
							.setBackgroundResource(R.drawable.c40000_title_jxk_drawable);

					// Each section gets its own adapter over that class's products, together with
					// the cart icon view.
					NormalXxTitleItemAdapter xxTitleItemAdapter = new NormalXxTitleItemAdapter(
							this,sortModel.getActivityProduct(),R.drawable.c40000_title_tyk_drawable,-1,imgv_show_car);

					xxTitleItemAdapter.setType(1);
					xxTitleItemAdapter.setBgDraw(R.drawable.efefef_title_jxk_drawable);
					noScroolGridv.setAdapter(xxTitleItemAdapter);
					llayout_content_id.addView(view);
				}

				final FeiTitleMenuItemAdapter itemStrAdapter = new FeiTitleMenuItemAdapter(
						this, strList);
				itemStrAdapter.setScrollContainer(scrollView);
				itemStrAdapter.setViewContainer(llayout_content_id);
				// Unselected and selected colour pairs for the menu labels, both using the same
				// red as the section headers above.
				itemStrAdapter.setNoClickTxtColor(android.R.color.white,
						R.color.base_C40000_color);
				itemStrAdapter.setYesClickTxtColor(R.color.base_FFF500_color,
						R.color.base_C40000_color);
				itemStrAdapter
						.setListener(new FeiTitleMenuItemAdapter.MenuOnClickListener() {
							@Override
							public void menuClick(int selectPosition) {
								itemStrAdapter.updateSelected(selectPosition);
							}
						}, this);
				// Up to four labels get one column each: three labels fill one row of 3. With five
				// or more, both grids keep the column count from their layout.
				if (strList.size() <= 4) {
					gridv_menu.setNumColumns(strList.size());
					noScroolGridv_menu_float.setNumColumns(strList.size());
				}

				// The inline and floating menus are backed by the same adapter instance.
				gridv_menu.setAdapter(itemStrAdapter);
				noScroolGridv_menu_float.setAdapter(itemStrAdapter);
				// The scroll view is given this activity as the menu height source, along with the
				// adapter and the content container, before scroll changes are enabled.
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
		// Runs on every start, so coming back to this page calls addCarToRight again with the cart
		// icon.
		Utils.addCarToRight(null, this, imgv_show_car);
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
	public void onScrollChanged(ObservableScrollView scrollView, int l, int t,
			int oldl, int oldt) {
		scrollView.scrollTo(l, t);
		// If the inline menu's top is at 400 px, t = 399 hides the floating copy and t = 400 shows
		// it.
		if (t >= gridv_menu.getTop()) {
			noScroolGridv_menu_float.setVisibility(View.VISIBLE);
		} else {
			noScroolGridv_menu_float.setVisibility(View.GONE);
		}
	}

	@Override
	public int getMenuHeight() {
		// The height comes from layout, so it is 0 until the inline menu has been measured.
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
