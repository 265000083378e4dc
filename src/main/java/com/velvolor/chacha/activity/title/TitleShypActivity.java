/*
 * Loads one promotional activity for the current shop and lays its product classes out as
 * green-themed sections under a category menu that floats once scrolled past. onCreate reads the
 * id and calls initView, which binds views and loads the banner, and then getData, which requests
 * the details and closes the loading dialog after a fixed second. Callbacks post a result code to
 * the handler, which on success calls initData on the main thread to fill the title, the sections
 * and both menu grids from one shared adapter. Scroll callbacks toggle the floating menu and the
 * OnMenuHeightListener reports the in-page menu's height.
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

public class TitleShypActivity extends BaseFragmentActivity implements View.OnClickListener, ScrollViewListener,NormalOnTouchListener.OnMenuHeightListener {
	
	private TextView txtv_top_title;
	private ImageView img_back,imgv_show_car,imgv_big_icon;
	private LinearLayout llayout_content_id;
	private NoScroolGridView noScroolGridv_menu_float;
	private GridView gridv_menu;
	private ObservableScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_xhdg_layout);
		
		// Defaults to 0 when the intent carries no "actId".
		actId=getIntent().getIntExtra("actId", 0);
		
		initView();
		
		getData();
	}
	
	private void initView() {
		txtv_top_title=(TextView) findViewById(R.id.txtv_middle_title_id);
		
		
		img_back=(ImageView) findViewById(R.id.imgv_black);
		imgv_show_car=(ImageView) findViewById(R.id.imgv_show_car_id);
		imgv_big_icon=(ImageView) findViewById(R.id.imgv_top_big_icon);
		noScroolGridv_menu_float=(NoScroolGridView) findViewById(R.id.gridv_top_menu_float_id);
		gridv_menu=(GridView) findViewById(R.id.gridv_top_menu_id);
		llayout_content_id=(LinearLayout) findViewById(R.id.llayout_content_id);
		scrollView=(ObservableScrollView) findViewById(R.id.scrollView_container);
		
		img_back.setOnClickListener(this);
		scrollView.setScrollViewListener(this);
		imgv_show_car.setOnClickListener(this);
		// The top banner is decoded here from a local drawable, before any data arrives.
		imgv_big_icon.setImageBitmap(ImageUtils.readLocalBitMap(this, R.drawable.sh_banner_index));
	}
	
	private void getData() {
		// 显示对话框,待加载
		dialog = DialogUtils.loadAlert(this, "数据加载中...");
		
		// The dialog's lifetime is this one-second sleep, independent of whether the request
		// succeeds, fails or is skipped.
		new Thread(new Runnable() {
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

		// If no shop is selected, nothing is requested and no toast appears; only the dialog shows
		// briefly.
		if (Constants.currentShop != null) {
			RequestUrl.GetActivityDetailList(actId, Constants.currentShop.getId(),
					new Response.Listener<IndexSortSerializable>() {
						@Override
						public void onResponse(IndexSortSerializable response) {
							// A null body, a non-zero resultType and a missing appendData all
							// collapse into code 0; only a present appendData gives 1.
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
							// Transport failures use -1 so the handler can show a different
							// message from a server-side failure.
							Log.e("appdev", ">>>>>>>>>>>>>>获取活动详情异常>>>");
							handler.sendEmptyMessage(-1);
						}
					});
		}
	}
	
	/**
	 * Bound to the main thread's looper because it is built during construction, so initData may
	 * change views from here.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				Toast.makeText(getApplicationContext(), "获取活动详情失败", Toast.LENGTH_SHORT).show();
			}else if(msg.what==1){
				initData();
			}else{
				Toast.makeText(getApplicationContext(), "获取活动详情异常失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * Holds whichever section grid was inflated last.
	 */
	private NoScroolGridView noScroolGridv;
	@SuppressLint("ResourceAsColor")
	private void initData() {
		if(activityDetail!=null){
			txtv_top_title.setText(activityDetail.getName());
			
			productModelList=activityDetail.getActivityProductClass();
			// With no product classes, only the title is filled in.
			if(productModelList!=null){
				List<String> strList=new ArrayList<String>();
					// Menu names and sections are appended in the same order, so the i-th menu
					// entry and the i-th child of the container describe one class.
					for(SortModel model:productModelList){
						strList.add(model.getName());
						// Inflating without a parent means the item root's layout_ attributes are
						// ignored once it is added below.
						View view=LayoutInflater.from(this).inflate(R.layout.fei_title_left_two_item_layout, null);
						noScroolGridv=(NoScroolGridView) view.findViewById(R.id.noscroolGridv_show_data_id);
						TextView txtv_menu_name=(TextView) view.findViewById(R.id.txtv_menu_name_id);
						
						View view_center_line=view.findViewById(R.id.view_center_line);
						
						LinearLayout llayout_menu_container=(LinearLayout) view.findViewById(R.id.llayout_menu_container_id);
						
					txtv_menu_name.setText(model.getName());
					//=====================================
					//颜色设置
					txtv_menu_name.setTextColor(getResources().getColor(R.color.base_32B194_color));
					view_center_line.setBackgroundColor(getResources().getColor(R.color.base_32B194_color));
					llayout_menu_container.setBackgroundResource(R.drawable.title_32b194_jxk_drawable);
					
					
					// Unlike the orange page, a real colour resource is passed here along with the
					// darker green drawable.
					NormalXxTitleItemAdapter xxTitleItemAdapter=new NormalXxTitleItemAdapter(this, model.getActivityProduct(),R.drawable.title_198c6d_tyk_drawable,R.color.base_198C6D_color, imgv_show_car);
					xxTitleItemAdapter.setType(1);
					
					//=====================================
					//数据填充
					xxTitleItemAdapter.setBgDraw(R.drawable.efefef_title_jxk_drawable);
					
					noScroolGridv.setAdapter(xxTitleItemAdapter);
					
					llayout_content_id.addView(view);
				}
				// The same adapter feeds both grids, so their highlighting always matches.
				FeiTitleMenuItemAdapter itemStrAdapter=new FeiTitleMenuItemAdapter(this,strList);
				itemStrAdapter.setScrollContainer(scrollView);
				itemStrAdapter.setViewContainer(llayout_content_id);
				itemStrAdapter.setNoClickTxtColor(R.color.base_32B194_color, android.R.color.white);
				// Normal items use green text on white and selected items white text on dark
				// green, going by the argument order of the orange page.
				itemStrAdapter.setYesClickTxtColor(android.R.color.white, R.color.base_198C6D_color);
				itemStrAdapter.setListener(new FeiTitleMenuItemAdapter.MenuOnClickListener() {
					
					@Override
					public void menuClick(int selectPosition) {
						// The click callback only moves the highlight to the tapped position.
						itemStrAdapter.updateSelected(selectPosition);
					}
				}, this);
				
				if(strList.size()<=4){
					gridv_menu.setNumColumns(strList.size());
					noScroolGridv_menu_float.setNumColumns(strList.size());
				}
				
				gridv_menu.setNumColumns(3);
				noScroolGridv_menu_float.setNumColumns(3);
				
				// Both grids take the green background behind the menu items.
				gridv_menu.setBackgroundColor(getResources().getColor(R.color.base_32B194_color));
				
				noScroolGridv_menu_float.setBackgroundColor(getResources().getColor(R.color.base_32B194_color));
				gridv_menu.setAdapter(itemStrAdapter);
				noScroolGridv_menu_float.setAdapter(itemStrAdapter);
				
				scrollView.setListener(this);
				scrollView.setMenuItemAdapter(itemStrAdapter);
				scrollView.setViewContainer(llayout_content_id);
				// The scroll view receives the adapter and the container so scrolling can drive
				// the menu selection.
				scrollView.setScrollChange(true);
				
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Repeated on each start, not only at creation, so returning to the page runs it again.
		Utils.addCarToRight(null, this, imgv_show_car);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.imgv_show_car_id:
			// The broadcast goes out before finish, so its receivers get it while this page
			// closes.
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		}
	}
	
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		scrollView.scrollTo(x, y);
		// Shows the pinned menu when the offset is at or below the in-page menu's top: a top of
		// 400 px shows it at y = 400 and hides it at y = 399.
		if(y>=gridv_menu.getTop()){
			noScroolGridv_menu_float.setVisibility(View.VISIBLE);
		}else{
			noScroolGridv_menu_float.setVisibility(View.GONE);
		}
	}
	
	@Override
	public int getMenuHeight() {
		// Returns 0 before the in-page menu has been measured.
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
