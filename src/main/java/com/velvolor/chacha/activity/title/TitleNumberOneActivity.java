/*
 * Loads one activity's details for the current shop and lists its products in a ListView through
 * TitleLeTianItemAdapter, with a cart icon in the header. onCreate reads the actId extra, looks up
 * the views and calls getData. getData's Volley listeners post a result code to handler, and only
 * code 1 leads to initData filling the title and the list. One onClick serves the back icon, the
 * cart icon and R.id.btn_ljgm_id. When an animation started from that button ends, finshExte
 * passes its product to Utils.addShopCar.
 */
package com.velvolor.chacha.activity.title;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.adapter.title.TitleLeTianItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.Utils;

public class TitleNumberOneActivity extends BaseFragmentActivity implements View.OnClickListener,Utils.AnimationFinshExteListener {
	private TextView txtv_top_title;
	private ListView listv_show_data;
	private ImageView img_back;
	private ImageView imgvCar;
	
	
	/**
	 * Built on the thread that creates the activity, so network results become UI work here: code
	 * 0 shows a failure toast, code 1 calls initData, and any other code, such as the -1 from the
	 * error listener, shows a second error toast.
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
		setContentView(R.layout.title_number_one_layout);
		// Falls back to 0 when the launching intent has no actId, and that 0 is still sent to the
		// request in getData.
		actId = getIntent().getIntExtra("actId", 0);
		initView();
		// initView must run first, because initData and onClick use the views it looks up.
		getData();
	}
	private void initView(){
		txtv_top_title = (TextView)findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView)findViewById(R.id.imgv_black);
		imgvCar = (ImageView)findViewById(R.id.imgv_show_car_id);
		listv_show_data = (ListView)findViewById(R.id.listv_show_data_id);
		img_back.setOnClickListener(this);
		imgvCar.setOnClickListener(this);
	}
	private void initData(){
		// handler only sends code 1 with a non-null activityDetail, so this guard matters only if
		// initData is reached some other way.
		if(activityDetail!=null)
		{
			txtv_top_title.setText(activityDetail.getName());
			productList = activityDetail.getActivityProduct();
			TitleLeTianItemAdapter itemAdapter = new TitleLeTianItemAdapter(TitleNumberOneActivity.this, 
																productList,imgvCar);
			// Type 1 is passed to the adapter for this page; TitleRightTwoActivity passes the same
			// value to its grid adapter.
			itemAdapter.setType(1);
			listv_show_data.setAdapter(itemAdapter);
			DensityUtils.setListViewHeight(listv_show_data);
		}
	}
	/**
	 * 获取活动详情
	 */
	private void getData() {
		// The loading dialog is closed by a separate thread after about one second, whether or not
		// the request has finished by then.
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
		// With no current shop no request is sent, so the page stays empty and no toast appears;
		// the dialog still closes on its timer.
		if(Constants.currentShop!=null)//如果成功获取到了当前店铺，才调用接口获取数据
		RequestUrl.GetActivityDetailList(actId, Constants.currentShop.getId(), 
								new Response.Listener<IndexSortSerializable>() {
			@Override
			public void onResponse(IndexSortSerializable response) {
				// Three outcomes: a null response or a nonzero result type gives code 0, result
				// type 0 with a null payload also gives code 0, and only result type 0 with a
				// payload stores it and gives code 1.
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
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first, so it runs again each time the user returns to
		// this page.
		Utils.addCarToRight(null,this, imgvCar);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.imgv_black:
			finish();
			break;
		case R.id.imgv_show_car_id:
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		// This activity registers no listener for this id itself, so the case applies only when a
		// view with that id is given this activity as its click listener.
		case R.id.btn_ljgm_id:
			int[] start_location = new int[2];
			// The product image is the first child of the LinearLayout three levels above the
			// button; if that child is GONE, the last child is used instead. For example, a row
			// with three children whose first is hidden uses child 2.
			ImageView imgv_rotate = (ImageView)((LinearLayout)v.getParent().getParent().getParent()).getChildAt(0);
			if(imgv_rotate.getVisibility()==View.GONE)
			{
				int count = ((LinearLayout)v.getParent().getParent().getParent()).getChildCount();
				imgv_rotate = (ImageView)((LinearLayout)v.getParent().getParent().getParent()).getChildAt(count-1);
			}
			imgv_rotate.getLocationInWindow(start_location);// 获取点击商品图片的锚点
			int width = imgv_rotate.getWidth();
			int height = imgv_rotate.getHeight();
			imgv_rotate.buildDrawingCache();
			// The cast requires the chosen image to hold a BitmapDrawable.
			Bitmap image = ((BitmapDrawable) imgv_rotate.getDrawable()).getBitmap();// 获取商品图片
			if (imgvCar != null ) {
				
				// The bitmap is passed without a product, and this activity is passed as the
				// listener whose finshExte receives the product.
				Utils.addMenuAnimation(null,image, null,start_location, this, imgvCar,width,height,this);
			}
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
	@Override
	public void finshExte(ProductDetail product) {
		// AnimationFinshExteListener callback: the product it receives goes to Utils.addShopCar.
		Utils.addShopCar(this, product);
	}
}
