/*
 * Shows a single promotion as a titled grid of products under a fixed banner. The activity id
 * comes from the intent, and getData asks for that activity's details for the current shop. The
 * response callbacks only store the inherited activityDetail and post a result code. The handler
 * turns code 1 into a call to initData and shows a toast for the other codes. Views are bound in
 * initView before the request starts, because initData and onStart use the title, the grid and the
 * cart icon.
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
import com.velvolor.chacha.adapter.title.NormalXxTitleItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;

public class TitleLskhActivity extends BaseFragmentActivity implements View.OnClickListener {


	private TextView txtv_top_title;
	
	private ImageView img_back,imgv_top_big_icon;
	
	private ImageView imgv_show_car;//购物车图标

	
	private NoScroolGridView gridv_show_datas;//服务器返回的数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_lskh_layout);
		// Defaults to 0 if the launching intent has no actId extra.
		actId=getIntent().getIntExtra("actId", 0);
		initView();
		getData();
	}
	private void initView(){
		txtv_top_title=(TextView)findViewById(R.id.txtv_middle_title_id);
		img_back=(ImageView)findViewById(R.id.imgv_black);
		imgv_top_big_icon=(ImageView)findViewById(R.id.imgv_show_top_icon);
		imgv_show_car=(ImageView)findViewById(R.id.imgv_show_car_id);
		gridv_show_datas=(NoScroolGridView)findViewById(R.id.gridv_show_datas_id);
	
		img_back.setOnClickListener(this);
		// Back and cart clicks both go to onClick and are told apart by view id.
		imgv_show_car.setOnClickListener(this);
		
		imgv_top_big_icon.setImageBitmap(ImageUtils.readLocalBitMap(this,R.drawable.index_xx_index));
	}
	
	private void getData(){
		// The dialog is held in an inherited field that the timer thread and onDestroy both read.
		dialog = DialogUtils.loadAlert(this, "数据加载中...");
		// 加载框显示一秒后关闭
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
		// No current shop means no request at all: no handler message follows, and the page shows
		// only the banner.
		if(Constants.currentShop!=null){
			RequestUrl.GetActivityDetailList(actId, Constants.currentShop.getId(), new Response.Listener<IndexSortSerializable>() {
				
				@Override
				public void onResponse(IndexSortSerializable response) {
					if (response == null) {
						handler.sendEmptyMessage(0);
					} else {
						 // Only result type 0 with a non-null payload posts code 1; a null reply,
						 // any other result type or a missing payload posts code 0.
						 if(response.getResultType() ==0){
							 activityDetail =response.getAppendData();
							 if(activityDetail==null){
								 handler.sendEmptyMessage(0);
							 }else{
								 handler.sendEmptyMessage(1);
							 }
						 }else{
							 handler.sendEmptyMessage(0);
						 }
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

					Log.e("titleact", ">>>>>>>>>>>>>>获取活动详情异常>>>");
					
					// Volley errors post -1, which falls through to the handler's final branch and
					// toast.
					handler.sendEmptyMessage(-1);
				}
			});
		}
	}
	/**
	 * This handler is created with the activity on the main thread, so the toasts and initData run
	 * on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(),
						"获取活动详情失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 1) {
				initData();
			} else {
				Toast.makeText(getApplicationContext(),
						"获取活动详情异常失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

	};
	private void initData(){
		if(activityDetail!=null){
			txtv_top_title.setText(activityDetail.getName());
			productList=activityDetail.getActivityProduct();
			// Only the drawables differ from the other title grid pages; type 1 and the background
			// drawable are set before the grid gets the adapter.
			NormalXxTitleItemAdapter xxTitleItemAdapter=new NormalXxTitleItemAdapter(this, productList,R.drawable.title_2fb700_tyk_drawable,-1,imgv_show_car);
			xxTitleItemAdapter.setType(1);
			xxTitleItemAdapter.setBgDraw(R.drawable.title_2fb700_jxk_drawable);
			gridv_show_datas.setAdapter(xxTitleItemAdapter);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Called on each onStart, so it runs again every time the page comes back into view.
		Utils.addCarToRight(null, this, imgv_show_car);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.imgv_show_car_id:
			// Broadcasts action main.car to whichever receivers are registered, then finishes this
			// page.
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		default:
			break;
		}
		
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
