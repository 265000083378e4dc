/*
 * Shows one promotional activity for the current shop. The activity id comes from the launching
 * intent and is used to request the activity detail. The handler turns the outcome into either a
 * toast or a call to initData, which builds one content section per product category plus a
 * category menu. One menu adapter feeds both an inline grid and a floating copy. onScrollChanged
 * shows the floating copy once the page scrolls past the inline one, and getMenuHeight answers the
 * OnMenuHeightListener query with the inline menu's height.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.adapter.title.FeiTitleFoodItemAdapter;
import com.velvolor.chacha.adapter.title.FeiTitleMenuItemAdapter;
import com.velvolor.chacha.adapter.title.NormalTitleItemAdapter;
import com.velvolor.chacha.adapter.title.NormalXxsgItemAdapter;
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

public class FeiTitleXxsgActivity extends BaseFragmentActivity implements
		View.OnClickListener, ScrollViewListener,NormalOnTouchListener.OnMenuHeightListener {

	private TextView txtv_top_title;
	
	
	private ImageView img_back;
	/**
	 * 购物车按钮显示
	 */
	private ImageView imgv_show_car;
	
	private GridView gridv_menu;
	
	private NoScroolGridView noScroolGridv;
	
 
	 
	private NoScroolGridView noScroolGridv_menu_float;
 
	 
	
	private ObservableScrollView scrollView;
	
	private LinearLayout llayout_content_id;
	
	private ImageView imgv_big_banner;
     
     
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fei_title_right_one_layout);
		
		// An intent without the extra leaves the id at 0, which getData sends as is.
		actId=getIntent().getIntExtra("actId", 0);
		
		initView();
		
		getData();
	}
	
	private void getData(){
		// The loading dialog is closed by a one-second timer thread, not by the response, so it
		// can close before or after the data arrives.
		dialog=DialogUtils.loadAlert(this,"数据加载中...");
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
		
		// With no current shop, no request is made and no message is sent, so the page stays empty
		// without a toast.
		if(Constants.currentShop != null){
			RequestUrl.GetActivityDetailList(actId,Constants.currentShop.getId(),new Response.Listener<IndexSortSerializable>() {
				@Override
				public void onResponse(
						IndexSortSerializable response) {
					// Every outcome becomes a handler message: 0 for a null response, a nonzero
					// result type or a null payload; 1 when activityDetail holds data; and -1 from
					// the error listener.
					if(response == null){
						handler.sendEmptyMessage(0);
					}else{
						if (response.getResultType() == 0) {
							
							activityDetail=response.getAppendData();
							if(activityDetail == null){
								handler.sendEmptyMessage(0);
							}else {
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
					Log.e("mrwang", ">>>>>>>>>>>>>>"
							+ "获取活动详情异常>>>");
					handler.sendEmptyMessage(-1);
				}
			});
		}
		
	}
	
	private void initView(){
		txtv_top_title=(TextView) findViewById(R.id.txtv_middle_title_id);
		img_back=(ImageView) findViewById(R.id.imgv_black);
		imgv_show_car=(ImageView) findViewById(R.id.imgv_show_car_id);
		imgv_big_banner=(ImageView) findViewById(R.id.imgv_big_banner_id);
		
		noScroolGridv_menu_float=(NoScroolGridView) findViewById(R.id.gridv_top_menu_float_id);
		
		gridv_menu=(GridView) findViewById(R.id.gridv_top_menu_id);
		
		llayout_content_id=(LinearLayout) findViewById(R.id.llayout_content_id);
		scrollView=(ObservableScrollView) findViewById(R.id.scrollView_container);
		
		
		
		img_back.setOnClickListener(this);
		scrollView.setScrollViewListener(this);
		
		imgv_show_car.setOnClickListener(this);
		
		imgv_big_banner.setImageBitmap(ImageUtils.readLocalBitMap(this, R.drawable.ms_banner));
		
	}
	
	@SuppressLint("ResourceAsColor")
	private void initData(){
		// Set before the null checks, so the menu gets this colour even when the detail has no
		// categories.
		gridv_menu.setBackgroundColor(getResources().getColor(R.color.base_6A8B00_color));
		if(activityDetail != null){
			txtv_top_title.setText(activityDetail.getName());
			productModelList=activityDetail.getActivityProductClass();
			if(productModelList != null){
				List<String> strList=new ArrayList<String>();
				// Each category becomes one inflated section appended to llayout_content_id in
				// list order, and its name goes into strList at the same index, so menu position i
				// matches section i.
				for (int i = 0; i < productModelList.size(); i++) {
					SortModel model=productModelList.get(i);
					String menuStr=model.getName();
					strList.add(menuStr);
					View view=LayoutInflater.from(this).inflate(R.layout.fei_title_xxsg_item_layout, null);
					// Reassigned for every section, so after the loop this field refers to the
					// last section's grid.
					noScroolGridv=(NoScroolGridView) view.findViewById(R.id.noscroolGridv_show_data_id);
					ListView list_show_data=(ListView) view.findViewById(R.id.listv_show_datas);
					
					RelativeLayout rlayout_title_name=(RelativeLayout) view.findViewById(R.id.rlayout_title_name);
					// Each character of the category name goes into the child of the title layout
					// at the same index, so the layout needs at least as many children as the name
					// has characters; a four-character name fills and shows children 0 to 3.
					for (int j = 0; j < menuStr.length(); j++) {
						((TextView)rlayout_title_name.getChildAt(j)).setText(menuStr.charAt(j)+"");
						rlayout_title_name.getChildAt(j).setVisibility(View.VISIBLE);
					}
					
					// The first two categories are shown as lists with their own adapters and
					// every later one as a grid; with four categories, sections 0 and 1 are lists
					// and sections 2 and 3 are grids.
					if(i == 0){
						NormalXxsgItemAdapter xxsgItemAdapter=new NormalXxsgItemAdapter(this, model.getActivityProduct(), imgv_show_car);
						xxsgItemAdapter.setType(1);
						list_show_data.setAdapter(xxsgItemAdapter);
						
						// Called after setAdapter, so the sizing works from the adapter just set.
						DensityUtils.setListViewHeight(list_show_data);
						
						noScroolGridv.setVisibility(View.GONE);
						list_show_data.setVisibility(View.VISIBLE);
					}else if(i == 1){
						FeiTitleFoodItemAdapter footItemAdapter=new FeiTitleFoodItemAdapter(this, model.getActivityProduct(), imgv_show_car);
						footItemAdapter.setPriceTitle("热卖价");
						footItemAdapter.setType(1);
						footItemAdapter.setBgDraw(R.drawable.dash_6a8b00_bg_drawable);
						footItemAdapter.setBtnDraw(R.drawable.title_6a8b00_tyk_drawable);
						footItemAdapter.setShowGg(false);
						footItemAdapter.setTxtColor(R.color.base_FE0000_color);
						list_show_data.setAdapter(footItemAdapter);
						DensityUtils.setListViewHeight(list_show_data);
						
						
						
						
						noScroolGridv.setVisibility(View.GONE);
						list_show_data.setVisibility(View.VISIBLE);
					}else {
						NormalTitleItemAdapter normalItemAdapter=new NormalTitleItemAdapter(this, model.getActivityProduct(),R.drawable.title_6a8b00_tyk_drawable,R.color.base_FE0000_color, imgv_show_car);
						normalItemAdapter.setType(1);
						noScroolGridv.setAdapter(normalItemAdapter);
						
						noScroolGridv.setVisibility(View.VISIBLE);
						list_show_data.setVisibility(View.GONE);
					}
					
					llayout_content_id.addView(view);
				}
				
				// A single adapter instance backs both the inline and the floating menu, so a
				// selection is drawn the same in both.
				final FeiTitleMenuItemAdapter itemStrAdapter=new FeiTitleMenuItemAdapter(this, strList);
				itemStrAdapter.setScrollContainer(scrollView);
				itemStrAdapter.setViewContainer(llayout_content_id);
				
				itemStrAdapter.setNoClickTxtColor(android.R.color.white, R.color.base_6A8B00_color);
				itemStrAdapter.setYesClickTxtColor(R.color.base_FFF600_color, R.color.base_6A8B00_color);
				
				itemStrAdapter.setListener(new FeiTitleMenuItemAdapter.MenuOnClickListener() {
					@Override
					public void menuClick(int selectPosition) {
						itemStrAdapter.updateSelected(selectPosition);
					}
				}, this);
				
				gridv_menu.setAdapter(itemStrAdapter);
				
				noScroolGridv_menu_float.setAdapter(itemStrAdapter);
				
				gridv_menu.setBackgroundColor(getResources().getColor(R.color.base_6A8B00_color));
				noScroolGridv_menu_float.setBackgroundColor(getResources().getColor(R.color.base_6A8B00_color));
				
				// The scroll view gets the same adapter and section container as the menu, with
				// this activity as listener; setScrollChange(true) comes last, once those are in
				// place.
				scrollView.setListener(this);
				scrollView.setMenuItemAdapter(itemStrAdapter);
				scrollView.setViewContainer(llayout_content_id);
				scrollView.setScrollChange(true);
				
			}
		}
		
		
	}
	
	/**
	 * Created as a field initializer on the main thread, so handleMessage runs there and initData
	 * may touch views.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				Toast.makeText(getApplicationContext(), "获取活动详情失败", Toast.LENGTH_SHORT).show();		
			}else if (msg.what == 1) {
				initData();
			}else {
				Toast.makeText(getApplicationContext(), "获取活动详情异常失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.imgv_show_car_id:
			// Sends the main.car broadcast and then closes this page.
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
			
		default:
			break;
		}
	}

	 
 	@Override
 	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
 			int oldx, int oldy) {
 		scrollView.scrollTo(x, y);
 		// The floating menu appears once the scroll offset reaches the inline menu's top: with the
 		// menu top at 400 px, y = 399 hides it and y = 400 shows it.
 		if (y >= gridv_menu.getTop()) {
 			noScroolGridv_menu_float.setVisibility(View.VISIBLE);
 		} else {
 			noScroolGridv_menu_float.setVisibility(View.GONE);
 		}
 	}

 	@Override
 	protected void onStart() {
 		super.onStart();
 		// Runs on every onStart, so the cart icon is set up again each time the page comes back to
 		// the foreground.
 		Utils.addCarToRight(null, this, imgv_show_car);
 	}

	@Override
	public int getMenuHeight() {
		// Reads the inline menu's laid-out height, which is 0 before the first layout pass.
		return gridv_menu.getHeight();
	}
	
	@Override
	protected void onDestroy() {
		// Closed with the page, so the one-second timer never closes it on a window already gone.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
		// Runs after super.onDestroy and only asks the runtime for a collection.
		System.gc();
	}

}
