/*
 * Shows the detail of one activity whose id comes in as the intent extra "actId". onCreate builds
 * the views and requests the detail, and the Volley callback stores activityDetail and posts a
 * code to handler. On success, handler calls initData, which inflates one section per product
 * class into llayout_content_id and builds a menu of class names. One adapter is shared by an
 * inline menu grid and a floating copy. The ObservableScrollView reports scrolls to
 * onScrollChanged, which shows the floating menu once the inline menu's top is passed, and it
 * reads the menu height through getMenuHeight.
 */
package com.velvolor.chacha.activity.title;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.adapter.title.FeiTitleMenuItemAdapter;
import com.velvolor.chacha.adapter.title.NormalCxTitleItemAdapter;
import com.velvolor.chacha.adapter.title.NormalItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.gson.model.SortModel;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;
import com.velvolor.chacha.view.NormalOnTouchListener;
import com.velvolor.chacha.view.ObservableScrollView;
import com.velvolor.chacha.view.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

public class FeiTitlePjActivity extends BaseFragmentActivity implements
		View.OnClickListener, ScrollViewListener, NormalOnTouchListener.OnMenuHeightListener {
	private TextView txtv_top_title;
	private ImageView img_back;
	private ImageView imgv_show_car;
	private NoScroolGridView gridv_menu, gridv_menu_float, noScroolGridv;
	private ImageView imgv_big_icon;
	private LinearLayout llayout_content_id;
	private ObservableScrollView sv_container;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fei_title_top_two_layout);
		// Defaults to 0 when the extra is absent; it must be set before getData, which sends it
		// with the request.
		actId = getIntent().getIntExtra("actId", 0);
		initView();
		getData();
	}

	private void getData() {
		// handler cancels and nulls the dialog, so every request after a finished one builds a
		// fresh dialog.
		if (dialog == null) {
			dialog = DialogUtils.loadAlert(this, "数据加载中...");
		}
		// With no current shop no request is sent; message 0 closes the dialog created above.
		if(Constants.currentShop!=null){
			RequestUrl.GetActivityDetailList(actId, Constants.currentShop.getId(),
					new com.android.volley.Response.Listener<IndexSortSerializable>() {
	
						@Override
						public void onResponse(IndexSortSerializable response) {
							// Only resultType 0 with non-null appendData sends code 1. A null
							// response, another resultType or null data sends 0, and a network
							// error sends -1.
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
					}, new com.android.volley.Response.ErrorListener() {
	
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("appdebug", ">>>>>>>>>>>>>>获取活动详情异常>>>");
							handler.sendEmptyMessage(-1);
						}
					});
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		imgv_show_car = (ImageView) findViewById(R.id.imgv_show_car_id);
		imgv_big_icon = (ImageView) findViewById(R.id.imgv_big_icon_id);
		llayout_content_id = (LinearLayout) findViewById(R.id.llayout_content_id);
		gridv_menu = (NoScroolGridView) findViewById(R.id.gridv_top_menu_id);
		gridv_menu_float = (NoScroolGridView) findViewById(R.id.gridv_top_menu_float_id);
		sv_container = (ObservableScrollView) findViewById(R.id.scrollView_container);
		img_back.setOnClickListener(this);
		sv_container.setScrollViewListener(this);
		imgv_show_car.setOnClickListener(this);
		// The banner is loaded from a local drawable with a sample size of 1.
		imgv_big_icon.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(
				this, R.drawable.xxyd_fj, 1));
	}

	@SuppressLint("ResourceAsColor")
	private void initData() {
		if (activityDetail != null) {
			txtv_top_title.setText(activityDetail.getName());
			productModelList = activityDetail.getActivityProductClass();
			if (productModelList != null) {
				View view;
				NormalItemAdapter itemAdapter;
				NormalCxTitleItemAdapter cxItemAdapter;
				// Names are collected in class order: they become the menu labels, and the list
				// size marks which section is last.
				List<String> strList = new ArrayList<String>();
				for (int i = 0; i < productModelList.size(); i++) {
					 strList.add(productModelList.get(i).getName());
				}

				for (int i = 0; i < productModelList.size(); i++) {
					SortModel model = productModelList.get(i);
					String menuStr= model.getName();
					// Each section is appended to llayout_content_id at the end of its iteration,
					// so the sections follow the same order as the menu labels.
					view = LayoutInflater.from(this).inflate(
							R.layout.fei_title_top_hj_item_layout, null);
					noScroolGridv = (NoScroolGridView) view
							.findViewById(R.id.noscroolGridv_show_data_id);
					ListView listv_datas = (ListView) view
							.findViewById(R.id.listv_show_datas);
					TextView txtv_menu_name = (TextView) view.findViewById(R.id.txtv_menu_name_id);
					txtv_menu_name.setText(menuStr);
					// Every section but the last uses the list with NormalCxTitleItemAdapter. With
					// three classes, sections 0 and 1 are lists and section 2 is a grid; a single
					// class gets only the grid.
					if(i<(strList.size()-1)){
						cxItemAdapter = new NormalCxTitleItemAdapter(
								this, model.getActivityProduct(),
								R.drawable.dc342f_title_tyk_drawable,
								R.color.base_DC342F_color, imgv_show_car);
						cxItemAdapter.setType(1);
						cxItemAdapter.setLeftandRightDraw(R.drawable.f_pj_icon2,
								R.drawable.f_pj_icon3);
						listv_datas.setAdapter(cxItemAdapter);
						// Called after setAdapter, so the helper works with the rows the adapter
						// now provides.
						DensityUtils.setListViewHeight(listv_datas);
						listv_datas.setVisibility(View.VISIBLE);
						noScroolGridv.setVisibility(View.GONE);
					}else{
						itemAdapter = new NormalItemAdapter(
								FeiTitlePjActivity.this,
								model.getActivityProduct(), imgv_show_car);

						itemAdapter.setType(1);
						itemAdapter.setTxtColor(R.color.base_DC342F_color);
						itemAdapter
								.setBtnDraw(R.drawable.dc342f_title_tyk_drawable);
						itemAdapter
								.setBgDraw(R.drawable.white_bg_drawable);
						noScroolGridv.setAdapter(itemAdapter);
						listv_datas.setVisibility(View.GONE);
						noScroolGridv.setVisibility(View.VISIBLE);
					}
					llayout_content_id.addView(view);
				}
				// A single adapter instance backs both menu grids, so a selection made through
				// updateSelected shows in both. It is also given the scroll view and the section
				// container.
				final FeiTitleMenuItemAdapter itemStrAdapter = new FeiTitleMenuItemAdapter(
						FeiTitlePjActivity.this, strList);
				itemStrAdapter.setNoClickTxtColor(android.R.color.white,
				R.color.base_B18338_color);
				itemStrAdapter.setScrollContainer(sv_container);
				itemStrAdapter.setViewContainer(llayout_content_id);
				itemStrAdapter.setYesClickTxtColor(android.R.color.white,
				R.color.base_7D5412_color);
				itemStrAdapter
				.setListener(new FeiTitleMenuItemAdapter.MenuOnClickListener() {

					@Override
					public void menuClick(int selectPosition) {
						itemStrAdapter.updateSelected(selectPosition);
					}
				}, FeiTitlePjActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Replaces the inline menu's layout params with full width, content height and no
				// bottom margin.
				lp.bottomMargin = 0;
				gridv_menu.setLayoutParams(lp);
				gridv_menu.setBackgroundColor(getResources().getColor(
				android.R.color.white));
				gridv_menu_float.setBackgroundColor(getResources().getColor(
				android.R.color.white));
				gridv_menu.setAdapter(itemStrAdapter);
				gridv_menu_float.setAdapter(itemStrAdapter);
				// The scroll view gets this as its menu-height listener, plus the shared menu
				// adapter and the section container, before scroll changes are switched on.
				sv_container.setListener(this);
				sv_container.setMenuItemAdapter(itemStrAdapter);
				sv_container.setViewContainer(llayout_content_id);
				sv_container.setScrollChange(true);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.imgv_show_car_id:
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Utils.addCarToRight(null, this, imgv_show_car);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * The dialog is closed and dropped before the code is handled. Code 0 shows the failure toast,
	 * 1 builds the screen, and any other code shows the error toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "获取活动详情失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				initData();
			} else {
				Toast.makeText(getApplicationContext(), "获取活动详情异常失败",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		scrollView.scrollTo(x, y);
		/** 超过顶部设置为可见 **/
		if (y >= gridv_menu.getTop()) {
			gridv_menu_float.setVisibility(View.VISIBLE);
		} else {
			gridv_menu_float.setVisibility(View.GONE);
		}
	}

	@Override
	public int getMenuHeight() {
		// Height of the inline menu grid; View.getHeight returns 0 before the first layout pass.
		return gridv_menu.getHeight();
	}
}
