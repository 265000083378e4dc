/*
 * Loads one activity's details for the current shop and shows its products in a NoScroolGridView
 * through NormalDgpjItemAdapter. The header has back and cart icons. onCreate reads the actId
 * extra, finds the views and calls getData. getData's Volley listeners post a code to handler, and
 * code 1 runs initData, which sets the title and the adapter. The back icon closes the page; the
 * cart icon broadcasts "main.car" and then closes it.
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
import com.velvolor.chacha.adapter.title.NormalDgpjItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;

/**
 * 个人私单购物
 */
public class TitleRightTwoActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView txtv_top_title;
	private ImageView img_back;
	
	/**
	 * Handed to the grid adapter and to Utils.addCarToRight, and also handled as the cart icon in
	 * onClick.
	 */
	private ImageView imgv_show_car;
	
	private NoScroolGridView noScroolGridv;
	
	/**
	 * Code 0 shows a failure toast, code 1 fills the grid through initData, and any other code,
	 * such as the -1 from the error listener, shows the second error toast.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				Toast.makeText(getApplicationContext(), "获取活动详情失败", Toast.LENGTH_SHORT).show();
				
			}
			else if(msg.what==1){
				initData();
			}
			
			else{
				Toast.makeText(getApplicationContext(), "获取活动详情异常失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_dgpj_layout);
		// Defaults to 0 when the intent has no actId; getData sends it unchanged.
		actId = getIntent().getIntExtra("actId", 0);
		initView();
		getData();
	}
	
	private void initView()
	{
		txtv_top_title = (TextView)findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView)findViewById(R.id.imgv_black);
		
		imgv_show_car = (ImageView)findViewById(R.id.imgv_show_car_id);
		noScroolGridv = (NoScroolGridView)findViewById(R.id.noscroolGridv_show_data_id);
		
		img_back.setOnClickListener(this);
		imgv_show_car.setOnClickListener(this);
	}
	private void getData() {
		// The dialog is closed by a timer thread after about one second, not by the request's
		// result.
		dialog  = DialogUtils.loadAlert(this, "数据加载中...");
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
		// No current shop means no request, so the grid stays empty without a toast.
		if(Constants.currentShop!=null)//如果成功获取到了当前店铺，才调用接口获取数据
		RequestUrl.GetActivityDetailList(actId, Constants.currentShop.getId(), 
								new Response.Listener<IndexSortSerializable>() {
			@Override
			public void onResponse(IndexSortSerializable response) {
				// Code 1 is sent only for result type 0 with a non-null payload; every other
				// outcome sends 0.
				if (response == null) {
					handler.sendEmptyMessage(0);
				} else if (response.getResultType() == 0) {
					activityDetail = response.getAppendData();
					if(activityDetail==null)
					{
						handler.sendEmptyMessage(0);
					}
					else {
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("devtag", ">>>>>>>>>>>>>>获取活动详情异常>>>");
				handler.sendEmptyMessage(-1);
			}
		});
	}
	private void initData() {
		if(activityDetail!=null)
		{
			txtv_top_title.setText(activityDetail.getName());
			// productList is passed to the adapter as returned, without a null or empty check
			// here.
			productList = activityDetail.getActivityProduct();
			NormalDgpjItemAdapter dgpjAdapter = new NormalDgpjItemAdapter(TitleRightTwoActivity.this, 
													productList,imgv_show_car);
			// Type 1 is the same value TitleNumberOneActivity gives its list adapter.
			dgpjAdapter.setType(1);
			noScroolGridv.setAdapter(dgpjAdapter);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including each return to this page.
		Utils.addCarToRight(null,this, imgv_show_car);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.imgv_black:
				finish();
				break;
			case R.id.imgv_show_car_id:
				// The "main.car" broadcast is sent before finish, so a receiver for that action
				// can react as this page closes.
				sendBroadcast(new Intent("main.car"));
				finish();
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
