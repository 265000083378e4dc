/*
 * Shows the products of one promotional activity. The activity id comes from the launching intent,
 * and the activity detail is requested for the current shop. Network callbacks only store the
 * result and post a code to a Handler, which calls initData on code 1 alone. initData then appends
 * one section per product class to a vertical container. The class names feed a single menu
 * adapter that is shared by a fixed grid and a floating copy. onScrollChanged shows the floating
 * copy once the scroll passes the fixed grid's top, and the back and cart buttons both close the
 * page.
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

/**
 * 牛奶
 */
public class TitleMilkActivity extends BaseFragmentActivity implements View.OnClickListener,ScrollViewListener,NormalOnTouchListener.OnMenuHeightListener{

	private TextView txtv_top_title;
	private ImageView img_back,imgv_show_car;
	private GridView gridv_menu;
	private NoScroolGridView noScroolGridv,noScroolGridv_menu_float;
	private ObservableScrollView scrollView;
	private LinearLayout llayout_content_id;
	private ImageView imgv_top_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fei_title_left_two_layout);
		// actId falls back to 0 when the intent has no "actId" extra, and it must be set here
		// because getData sends it in the request.
		actId=getIntent().getIntExtra("actId", 0);
		// initView has to come before getData, since the response path ends in initData, which
		// uses the views found in initView.
		initView();
		getData();
	};

	private void initView() {
		txtv_top_title=(TextView)findViewById(R.id.txtv_middle_title_id);
		img_back=(ImageView)findViewById(R.id.imgv_black);
		imgv_show_car=(ImageView)findViewById(R.id.imgv_show_car_id);
		noScroolGridv_menu_float=(NoScroolGridView)findViewById(R.id.gridv_top_menu_float_id);
		gridv_menu=(GridView)findViewById(R.id.gridv_top_menu_id);
		
		llayout_content_id=(LinearLayout)findViewById(R.id.llayout_content_id);
		imgv_top_img=(ImageView)findViewById(R.id.imgv_top_img_id);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollView_container);
		
		img_back.setOnClickListener(this);
		scrollView.setScrollViewListener(this);
		imgv_show_car.setOnClickListener(this);
		
		// The banner is set once here and does not depend on the request result.
		imgv_top_img.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this, R.drawable.f_gd_banner, 1));
	}

	/**
	 * 数据
	 */
	private void getData() {
		// Kept in a field so the timer thread and onDestroy can both reach it.
		dialog=DialogUtils.loadAlert(this, "数据加载中...");
		// close the loading dialog after one second
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.cancel();
				dialog=null;
			}
		}).start();
		// With no current shop no request is sent and the handler gets no message, so the page
		// keeps only its banner and empty grids.
		if(Constants.currentShop != null){
			RequestUrl.GetActivityDetailList(actId, Constants.currentShop.getId(), new Response.Listener<IndexSortSerializable>() {

				@Override
				public void onResponse(IndexSortSerializable response) {
					// A null response, a non-zero result type or missing append data all send code
					// 0. Only a result type of 0 with data sends code 1.
					if(response == null) {
						handler.sendEmptyMessage(0);
					} else if(response.getResultType() == 0) {
						// Stored in the field before the message is posted, so initData can read
						// it when the handler runs.
						activityDetail=response.getAppendData();
						if(activityDetail==null){
							handler.sendEmptyMessage(0);
						}else{
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("devtag",">>>>>>>>>>>>>>获取活动详情异常>>>");
					// -1 matches neither 0 nor 1, so the handler shows the error toast for it.
					handler.sendEmptyMessage(-1);
				}
			});
		}
	}

	// 0: no data, 1: data loaded, other: request error
	private Handler handler=new Handler(){
		// The Handler is built with no looper argument during activity construction, so it handles
		// messages on the main thread, and initData's view work runs there.
		public void handleMessage(Message msg) {
			if(msg.what==0) {
				Toast.makeText(getApplicationContext(),"获取活动详情失败", Toast.LENGTH_SHORT).show();
			}else if(msg.what==1){
				initData();
			}else{
				Toast.makeText(getApplicationContext(),"获取活动详情异常失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * Each product class adds its name to strList in the same order its section is appended, so a
	 * menu position and a section share an index.
	 */
	@SuppressLint("ResourceAsColor")
	private void initData() {
		
		if(activityDetail!=null){
			txtv_top_title.setText(activityDetail.getName());
			productModelList=activityDetail.getActivityProductClass();
			// If the class list is null, only the title is set and both menus stay empty.
			if(productModelList != null){
				
				
				List<String>strList=new ArrayList<String>();
				for (SortModel model : productModelList) {
					strList.add(model.getName());
					View view=LayoutInflater.from(this).inflate(R.layout.fei_title_right_one_item_layout, null);
					
					noScroolGridv=(NoScroolGridView)view.findViewById(R.id.noscroolGridv_show_data_id);
					TextView txtv_menu_name=(TextView)view.findViewById(R.id.txtv_menu_name_id);
					TextView txtv_middle_name=(TextView)view.findViewById(R.id.txtv_middle_name_id);
					View view_left=view.findViewById(R.id.view_dian_left);
					View view_right=view.findViewById(R.id.view_dian_right);
					LinearLayout llayout_nei_container=(LinearLayout)view.findViewById(R.id.llayout_nei_k_container);
					LinearLayout llayout_nei_s_container=(LinearLayout)view.findViewById(R.id.llayout_nei_s_container);
					
					txtv_menu_name.setText(model.getName());
					// The same fixed subtitle goes on every section.
					txtv_middle_name.setText("品质如一 世界经典");
					txtv_menu_name.setTextColor(getResources().getColor(R.color.base_F4aa32_color));
					view_left.setBackgroundResource(R.drawable.f4aa32_yk_drawable);
					view_right.setBackgroundResource(R.drawable.f4aa32_yk_drawable);
					llayout_nei_container.setBackgroundResource(R.drawable.title_f4aa32_jxk_drawable);
					llayout_nei_s_container.setBackgroundResource(R.drawable.f4aa32_title_tyk_drawable);
					
					// Each section gets its own adapter over that class's products. The cart icon
					// view is passed to every one of them.
					NormalXxTitleItemAdapter xxTitleItemAdapter=
							new NormalXxTitleItemAdapter(this, model.getActivityProduct(),
									R.drawable.f4aa32_title_tyk_drawable, -1,imgv_show_car);
					xxTitleItemAdapter.setType(1);
					xxTitleItemAdapter.setBgDraw(R.drawable.title_f4aa32_jxk_drawable);
					noScroolGridv.setAdapter(xxTitleItemAdapter);
					llayout_content_id.addView(view);
				}
				// Both menu grids share this one adapter instance, so they read the same selection
				// state that updateSelected changes.
				final FeiTitleMenuItemAdapter itemStrAdapter=new FeiTitleMenuItemAdapter(this, strList);
				itemStrAdapter.setScrollContainer(scrollView);
				itemStrAdapter.setViewContainer(llayout_content_id);
				itemStrAdapter.setNoClickTxtColor(android.R.color.white, R.color.base_F5A932_color);
				itemStrAdapter.setYesClickTxtColor(android.R.color.white, R.color.base_ED9124_color);
				itemStrAdapter.setListener(new FeiTitleMenuItemAdapter.MenuOnClickListener() {
					
					@Override
					public void menuClick(int selectPosition) {
						itemStrAdapter.updateSelected(selectPosition);
					}
				}, TitleMilkActivity.this);
				// The column count is fixed at three whatever the item count, so five names lay
				// out as one row of 3 and one row of 2.
				gridv_menu.setNumColumns(3);
				noScroolGridv_menu_float.setNumColumns(3);
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin=0;
				// This replaces the fixed menu's layout params with full width, wrap-content
				// height and a zero top margin.
				gridv_menu.setLayoutParams(lp);
				gridv_menu.setBackgroundColor(getResources().getColor(android.R.color.white));
				noScroolGridv_menu_float.setBackgroundColor(getResources().getColor(android.R.color.white));
				gridv_menu.setAdapter(itemStrAdapter);
				noScroolGridv_menu_float.setAdapter(itemStrAdapter);
				// The scroll view is wired up only after all sections have been added, so it gets
				// a populated container and the finished menu adapter.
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
		// This runs on every start, including a return from another page, not just once after
		// onCreate.
		Utils.addCarToRight(null, TitleMilkActivity.this, imgv_show_car);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;

		case R.id.imgv_show_car_id:
			// The broadcast is sent before finish, so it goes out while the page still exists.
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		scrollView.scrollTo(x, y);
		// If gridv_menu.getTop() is 400, a scroll y of 399 hides the floating menu and 400 shows
		// it. The floating copy stands in for the fixed menu once that menu scrolls off.
		if (y >= gridv_menu.getTop()) {
			noScroolGridv_menu_float.setVisibility(View.VISIBLE);
		}else{
			noScroolGridv_menu_float.setVisibility(View.GONE);
		}
	}
	@Override
	public int getMenuHeight() {
		// Before the first layout pass this returns 0.
		return gridv_menu.getHeight();
	}
	@Override
	protected void onDestroy() {
		// Closed with the page, so the one-second timer never closes it on a window already gone.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
		// This is requested after super.onDestroy, once the page's own teardown is done.
		System.gc();
	}
}
