/*
 * Shows the first product of one activity as a single featured item: its image, plus a button
 * (btn_ljgm) that flies a marker image into the cart icon. onCreate reads actId, looks up the
 * views and calls getData, whose listeners post a code to handler; only code 1 leads to initData.
 * initData loads the product image and attaches the button's listener only while
 * Utils.isEnoughProduct allows it. The product field is shared by that listener and finshExte.
 * When the animation ends, finshExte adds the product to the cart and switches the button off once
 * the stock check no longer passes.
 */
package com.velvolor.chacha.activity.title;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;

public class TitleOneActivity extends BaseFragmentActivity implements View.OnClickListener,Utils.AnimationFinshExteListener {
	/**
	 * Set in initData from the first entry of the activity's product list, then read by the button
	 * listener and by finshExte.
	 */
	private ProductDetail product;
	private TextView txtv_top_title;
	private ImageView img_back;
	private Button btn_ljgm;
	private ImageView imgvCar;
	private ImageView imgv_pro_icon;
	/**
	 * Code 0 shows a failure toast, code 1 calls initData, and any other code, such as the -1 from
	 * the error listener, shows the second error toast.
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
		setContentView(R.layout.title_one_layout);
		// Falls back to 0 when the intent carries no actId.
		actId = getIntent().getIntExtra("actId", 0);
		initView();
		getData();
	}
	private void getData() {
		// A separate thread closes the dialog after about one second, whatever the request's
		// progress.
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
		// Without a current shop no request is made, and initData never runs.
		if(Constants.currentShop!=null)//如果成功获取到了当前店铺，才调用接口获取数据
		RequestUrl.GetActivityDetailList(actId, Constants.currentShop.getId(), 
								new Response.Listener<IndexSortSerializable>() {
			@Override
			public void onResponse(IndexSortSerializable response) {
				// Only result type 0 with a non-null payload reaches code 1; a null response, a
				// nonzero type or a null payload all send code 0.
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
		// Runs again on every return to this page, not just at creation.
		Utils.addCarToRight(null,this, imgvCar);
	}
	private void initView(){
		txtv_top_title = (TextView)findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView)findViewById(R.id.imgv_black);
		btn_ljgm = (Button)findViewById(R.id.btn_ljgm_id);
		imgvCar = (ImageView)findViewById(R.id.imgv_show_car_id);
		imgv_pro_icon = (ImageView)findViewById(R.id.imgv_pro_icon);
		img_back.setOnClickListener(this);
		// btn_ljgm gets no listener here; initData attaches one only after the data arrives and
		// the stock check passes.
		imgvCar.setOnClickListener(this);
	}
	private void initData(){
		if(activityDetail!=null)
		{
			txtv_top_title.setText(activityDetail.getName());
			productList = activityDetail.getActivityProduct();
			// A null or empty list leaves product as it was, which on the first load is null, so
			// the next check returns before the image or button is touched.
			if(productList!=null && productList.size()>0)
			{
				product = productList.get(0);
			}
			if(product==null)
			{
				return;
			}
			ImageUtils.setImage(this, product.getImageUrl(), R.drawable.loading_default, imgv_pro_icon);
			
			// When this is false, the button keeps no click listener and only its text changes.
			if(Utils.isEnoughProduct(this,product)){
				btn_ljgm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int[] start_location = new int[2];
						// The anchor is the first child of the button's parent RelativeLayout; its
						// window position and size set where the flying image starts and how big
						// it is.
						ImageView iv_dian = (ImageView)((RelativeLayout)view.getParent()).getChildAt(0);
						iv_dian.getLocationInWindow(start_location);// 获取点击商品图片的锚点
						int width = iv_dian.getWidth();
						int height = iv_dian.getHeight();
				        // A new ImageView is flown instead of the anchor itself, sized to match
				        // it; a 40x40 anchor gives a 40x40 copy.
				        ImageView dian_imgv = new ImageView(TitleOneActivity.this);
				        dian_imgv.setImageResource(R.drawable.fff668_yk_drawable);
				        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,height);
				        dian_imgv.setLayoutParams(lp);
						if (imgvCar != null ) {
							// Unlike the list page, the product is passed and the bitmap is null,
							// so finshExte later gets this page's product.
							Utils.addMenuAnimation(product,null,dian_imgv,start_location, TitleOneActivity.this, imgvCar,width,height,TitleOneActivity.this);
						}
					}
				});
			}
			else {
				btn_ljgm.setText(getResources().getString(R.string.yqg_string));
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Only the back and cart icons come through here; the button has its own listener.
		switch(v.getId())
		{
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
		Utils.addShopCar(this, product);
		// Rechecked after the add: if this add makes isEnoughProduct false, the button shows the
		// changed text and stops accepting clicks.
		if(!Utils.isEnoughProduct(this,product))
		{
			btn_ljgm.setText(getResources().getString(R.string.yqg_string));
			btn_ljgm.setClickable(false);
		}
	}
}
