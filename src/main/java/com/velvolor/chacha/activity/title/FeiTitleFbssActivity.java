/*
 * Shows one marketing activity's products grouped by class. onCreate reads actId from the intent,
 * and getData requests that activity's detail for the current shop. The callbacks post a code to
 * the handler, which cancels the loading dialog and then either builds the page or shows a toast.
 * initData inflates one section per product class into the content layout. It sets one shared menu
 * adapter on both the in-page menu grid and a floating copy. The custom scroll view gets that
 * adapter and the content container. onScrollChanged shows the floating menu once the scroll
 * reaches the in-page menu's top.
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
import android.view.View.OnClickListener;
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
import java.util.Iterator;
import java.util.List;

/******************************************************************************
 * 封闭版商场界面标题栏
 * 
 ******************************************************************************/
public class FeiTitleFbssActivity extends BaseFragmentActivity implements
		OnClickListener, ScrollViewListener,
		NormalOnTouchListener.OnMenuHeightListener {
	private TextView txtv_top_title;
	private ImageView img_back;
	// 广告显示区域
	private ImageView imgv_top_banner;
	private ImageView imgv_show_car;

	// 菜单布局
	private GridView gridv_menu;
	private NoScroolGridView noScroolGridv, noScroolGridv_menu_float;
	private LinearLayout llayout_content_id;
	private ObservableScrollView scrollView;// 自定义滚动视图

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fei_title_fbss_layout);
		// Defaults to 0 when the launching intent carries no actId.
		actId = getIntent().getIntExtra("actId", 0);
		// initView runs before getData so the views exist by the time the handler calls initData.
		initView();
		getData();
	}

	protected void onStart() {
		super.onStart();
		// 购物车
		Utils.addCarToRight(null, this, imgv_show_car);
	}

	private void getData() {
		// Created only when null. The handler cancels it and clears the field, so a later call
		// would build a new dialog.
		if (dialog == null) {
			dialog = DialogUtils.loadAlert(this, "数据加载中...");
		}

		// With no current shop no request is sent; message 0 closes the loading dialog.
		if (Constants.currentShop != null) {
			// The request uses both actId and the current shop's id.
			RequestUrl.GetActivityDetailList(actId, Constants.currentShop
					.getId(), new Response.Listener<IndexSortSerializable>() {

				@Override
				public void onResponse(IndexSortSerializable response) {
					if (response == null) {
						handler.sendEmptyMessage(0);
					} else {
						// Only result type 0 with non-null appendData counts as success; every
						// other outcome posts 0.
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
					Log.e("mrwang", ">>>>>>>>>>>>>>获取活动详情异常>>>");
					handler.sendEmptyMessage(-1);
				}
			});
		} else {
			// Without a shop, message 0 is queued and handled after onCreate returns, showing
			// "获取活动详情失败".
			handler.sendEmptyMessage(0);
		}
	}

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		imgv_top_banner = (ImageView) findViewById(R.id.imgv_top_banner_id);
		imgv_show_car = (ImageView) findViewById(R.id.imgv_show_car_id);
		noScroolGridv_menu_float = (NoScroolGridView) findViewById(R.id.gridv_top_menu_float_id);

		gridv_menu = (GridView) findViewById(R.id.gridv_top_menu_id);
		llayout_content_id = (LinearLayout) findViewById(R.id.llayout_content_id);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollView_container);
		img_back.setOnClickListener(this);
		scrollView.setScrollViewListener(this);
		imgv_show_car.setOnClickListener(this);

		imgv_top_banner
				.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
						R.drawable.fb_gg, 1));
	}

	@SuppressLint("ResourceAsColor")
	private void initData() {
		if (activityDetail != null) {
			// 活动标题
			txtv_top_title.setText(activityDetail.getName());
			// When this list is null, only the title is set and no sections or menu are built.
			productModelList = activityDetail.getActivityProductClass();
			if (productModelList != null) {
				List<String> strList = new ArrayList<String>();
				Iterator<SortModel> iterator = productModelList.iterator();
				// Each class adds its name to strList and one inflated section to
				// llayout_content_id in the same order. Menu entry i and the i-th added section
				// therefore come from the same class.
				while (iterator.hasNext()) {
					SortModel model = iterator.next();
					strList.add(model.getName());
					// 显示数据列表
					View view = LayoutInflater.from(this).inflate(
							R.layout.fei_title_fbss_item_layout, null);
					// This field is overwritten on each pass; after the loop it holds the last
					// section's grid.
					noScroolGridv = (NoScroolGridView) view
							.findViewById(R.id.noscroolGridv_show_data_id);
					TextView txtv_menu_name = (TextView) view
							.findViewById(R.id.txtv_menu_name_id);
					txtv_menu_name.setText(model.getName());
					NormalXxTitleItemAdapter xxTitleItemAdapter = new NormalXxTitleItemAdapter(
							this, model.getActivityProduct(),
							R.drawable.title_598508_tyk_drawable, -1,
							imgv_show_car);
					xxTitleItemAdapter.setType(1);
					xxTitleItemAdapter
							.setBgDraw(R.drawable.title_e0e0e0_jyk_drawable);
					noScroolGridv.setAdapter(xxTitleItemAdapter);
					llayout_content_id.addView(view);
				}
				// One adapter instance backs both grids, so the selection state kept in it applies
				// to the in-page menu and the floating copy alike.
				final FeiTitleMenuItemAdapter itemStrAdapter = new FeiTitleMenuItemAdapter(
						this, strList);
				itemStrAdapter.setNoClickTxtColor(R.color.base_333333_color,
						android.R.color.white);
				itemStrAdapter.setScrollContainer(scrollView);
				itemStrAdapter.setViewContainer(llayout_content_id);
				itemStrAdapter.setYesClickTxtColor(R.color.base_598508_color,
						android.R.color.white);

				// 判断菜单点击事件并做响应
				itemStrAdapter.setListener(
						new FeiTitleMenuItemAdapter.MenuOnClickListener() {

							@Override
							public void menuClick(final int selectPosition) {
								// Marks the tapped position as selected in the shared adapter.
								itemStrAdapter.updateSelected(selectPosition);
							}
						}, this);

				gridv_menu.setAdapter(itemStrAdapter);
				noScroolGridv_menu_float.setAdapter(itemStrAdapter);

				// These settings are made only after a successful load. Before that, the scroll
				// view has no menu adapter or content container.
				scrollView.setListener(this);
				scrollView.setMenuItemAdapter(itemStrAdapter);
				scrollView.setViewContainer(llayout_content_id);
				scrollView.setScrollChange(true);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgv_show_car_id:
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		case R.id.imgv_black:
			finish();
			break;
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Passes the reported position back to the scroll view through scrollTo.
		scrollView.scrollTo(x, y);
		// For example, if the in-page menu's top is at 400 px, a scroll y of 400 or more shows the
		// floating menu and 399 hides it.
		if (y >= gridv_menu.getTop()) {
			noScroolGridv_menu_float.setVisibility(View.VISIBLE);
		} else {
			noScroolGridv_menu_float.setVisibility(View.GONE);
		}
	}

	@Override
	public int getMenuHeight() {
		// Reports the in-page menu's height, which is 0 until it has been laid out.
		return gridv_menu.getHeight();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Cancels and clears the dialog before anything else. Code 1 builds the page, 0 shows the
	 * fetch-failed toast, and any other code, which means the -1 from the error listener, shows
	 * the error toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取消进度提示框
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "获取活动详情失败", Toast.LENGTH_SHORT).show();
			}
			// 更改显示
			else if (msg.what == 1) {
				initData();
			} else {
				Toast.makeText(getApplicationContext(), "获取活动详情异常失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
