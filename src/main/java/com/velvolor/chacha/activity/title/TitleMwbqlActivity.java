/*
 * Shows the products of one promotional activity under a banner. The activity id comes from the
 * launching intent, and the detail is fetched for the current shop. Response callbacks post a
 * result code to a Handler, and on code 1 initData appends a section per product class to a
 * vertical container. The class names drive one menu adapter that is shared by a fixed grid and a
 * floating copy, whose visibility onScrollChanged toggles against the fixed grid's top. The back
 * and cart buttons close the page.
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

public class TitleMwbqlActivity extends BaseFragmentActivity implements View.OnClickListener,ScrollViewListener,NormalOnTouchListener.OnMenuHeightListener{
	
	private TextView txtv_top_title;
	private ImageView img_back,imgv_show_car,imgv_big_icon;
	private GridView gridv_menu;
	private NoScroolGridView noScroolGridv,noScroolGridv_menu_float;
	private ObservableScrollView scrollView;
	private LinearLayout llayout_content_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_xhdg_layout);
		// actId is 0 when the intent lacks the "actId" extra, and it is read before getData
		// because the request needs it.
		actId=getIntent().getIntExtra("actId", 0);
		initView();
		// getData depends on initView having run, since a successful response leads to initData,
		// which fills the views found there.
		getData();
	}
	
	/**
	 * 数据
	 */
	private void getData() {
		// The dialog lives in a field that both the timer thread and onDestroy use.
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
		// Without a current shop nothing is requested and no message ever reaches the handler.
		if(Constants.currentShop != null){
			RequestUrl.GetActivityDetailList(actId, Constants.currentShop.getId(), new Response.Listener<IndexSortSerializable>() {

				@Override
				public void onResponse(IndexSortSerializable response) {
					// Only a result type of 0 with non-null append data gives code 1. A null
					// response, any other result type or empty data gives 0.
					if(response == null) {
						handler.sendEmptyMessage(0);
					} else if(response.getResultType() == 0) {
						// The field is assigned before the message is posted, so the handler's
						// initData call sees it.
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
					// -1 falls into the handler's final else branch.
					handler.sendEmptyMessage(-1);
				}
			});
		}
	}
	// 0: no data, 1: data loaded, other: request error
	private Handler handler=new Handler(){
		// The Handler was created on the main thread without an explicit looper, so this and
		// initData run on the UI thread.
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
	@Override
	protected void onStart() {
		super.onStart();
		// Called on every start, not only the first, with the cart icon view.
		Utils.addCarToRight(null, TitleMwbqlActivity.this, imgv_show_car);
	}

	private void initView() {
		txtv_top_title=(TextView)findViewById(R.id.txtv_middle_title_id);
		img_back=(ImageView)findViewById(R.id.imgv_black);
		imgv_show_car=(ImageView)findViewById(R.id.imgv_show_car_id);
		imgv_big_icon=(ImageView)findViewById(R.id.imgv_top_big_icon);
		noScroolGridv_menu_float=(NoScroolGridView)findViewById(R.id.gridv_top_menu_float_id);
		gridv_menu=(GridView)findViewById(R.id.gridv_top_menu_id);
		llayout_content_id=(LinearLayout)findViewById(R.id.llayout_content_id);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollView_container);
		
		imgv_show_car.setOnClickListener(this);
		img_back.setOnClickListener(this);
		
		scrollView.setScrollViewListener(this);
		// The banner is fixed and is set before any data arrives.
		imgv_big_icon.setImageBitmap(ImageUtils.readLocalBitMap(this, R.drawable.mwbql_banner));
	}
	
	@SuppressLint("ResourceAsColor")
	private void initData() {
		
		if(activityDetail!=null){
			txtv_top_title.setText(activityDetail.getName());
			productModelList=activityDetail.getActivityProductClass();
			// A null class list leaves the page with just the title.
			if(productModelList != null){
				List<String>strList=new ArrayList<String>();
				for (SortModel model : productModelList) {
					strList.add(model.getName());
					View view=LayoutInflater.from(this).inflate(R.layout.fei_title_left_two_item_layout, null);
					
					noScroolGridv=(NoScroolGridView)view.findViewById(R.id.noscroolGridv_show_data_id);
					TextView txtv_menu_name=(TextView)view.findViewById(R.id.txtv_menu_name_id);
					TextView txtv_des_name=(TextView)view.findViewById(R.id.txtv_des_name_id);
					View view_center_line=view.findViewById(R.id.view_center_line);
					LinearLayout llayout_menu_container=(LinearLayout)view.findViewById(R.id.llayout_menu_container_id);
					
					txtv_menu_name.setText(model.getName());
					// The description text is always made visible here.
					txtv_des_name.setVisibility(View.VISIBLE);
					txtv_menu_name.setTextColor(getResources().getColor(R.color.base_fe5b95_color));
					view_center_line.setBackgroundColor(getResources().getColor(R.color.base_381909_color));
					llayout_menu_container.setBackgroundResource(R.drawable.title_381910_jxk_drawable);
					
					// Every section gets its own product adapter, and each of them receives the
					// same cart icon view.
					NormalXxTitleItemAdapter xxTitleItemAdapter=
							new NormalXxTitleItemAdapter(this, model.getActivityProduct(),
									R.drawable.lw_btnbg, -1,imgv_show_car);
					xxTitleItemAdapter.setType(1);
					xxTitleItemAdapter.setBgDraw(R.drawable.title_f8f2e2_jxk_drawable);
					noScroolGridv.setAdapter(xxTitleItemAdapter);
					llayout_content_id.addView(view);
				}
				
				// One adapter instance serves both menu grids, so a selection made through
				// updateSelected is shared by the two.
				final FeiTitleMenuItemAdapter itemStrAdapter=new FeiTitleMenuItemAdapter(this, strList);
				itemStrAdapter.setScrollContainer(scrollView);
				itemStrAdapter.setViewContainer(llayout_content_id);
				itemStrAdapter.setNoClickTxtColor(R.color.base_fe5b95_color, android.R.color.white);
				itemStrAdapter.setYesClickTxtColor(android.R.color.white, R.color.base_fe5b95_color);
				itemStrAdapter.setListener(new FeiTitleMenuItemAdapter.MenuOnClickListener() {
					
					@Override
					public void menuClick(int selectPosition) {
						itemStrAdapter.updateSelected(selectPosition);
					}
				}, TitleMwbqlActivity.this);
				// With up to four names the column count equals the name count, so 3 names give 3
				// columns on one row. With 5 or more, the column count already set on the grids is
				// kept.
				if(strList.size() <= 4){
					gridv_menu.setNumColumns(strList.size());
					noScroolGridv_menu_float.setNumColumns(strList.size());
				}
				gridv_menu.setBackgroundColor(getResources().getColor(R.color.base_fe5b95_color));
				noScroolGridv_menu_float.setBackgroundColor(getResources().getColor(R.color.base_fe5b95_color));
				gridv_menu.setAdapter(itemStrAdapter);
				noScroolGridv_menu_float.setAdapter(itemStrAdapter);
				// The scroll view is wired only after every section has been added.
				scrollView.setListener(this);
				scrollView.setMenuItemAdapter(itemStrAdapter);
				scrollView.setViewContainer(llayout_content_id);
				scrollView.setScrollChange(true);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;

		case R.id.imgv_show_car_id:
			// The broadcast is sent before the page finishes.
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		scrollView.scrollTo(x, y);
		// For a fixed menu whose top is 300, y = 299 hides the floating menu and y = 300 shows it.
		if (y >= gridv_menu.getTop()) {
			noScroolGridv_menu_float.setVisibility(View.VISIBLE);
		}else{
			noScroolGridv_menu_float.setVisibility(View.GONE);
		}
	}
	@Override
	public int getMenuHeight() {
		// This is 0 until the fixed menu has been laid out.
		return gridv_menu.getHeight();
	}

	@Override
	protected void onDestroy() {
		// Closed with the page, so the one-second timer never closes it on a window already gone.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
		// This is requested only after super.onDestroy has finished.
		System.gc();
	}
}
