/*
 * Shows one promotion's products split across two grids. onCreate reads actId, binds the views and
 * calls getData. getData opens a loading dialog, which a background thread clears after one
 * second. It also asks for the activity detail of the current shop. The Volley callbacks store the
 * reply in the inherited activityDetail field and post a code to handler: 1 builds the grids
 * through initData, while 0 and -1 show failure toasts. Both grid adapters receive imgv_show_car,
 * the cart icon that onStart places in the top-right corner.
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
import com.velvolor.chacha.adapter.title.TitleTwmsItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;

import java.util.ArrayList;
import java.util.List;

public class TitleTwmsActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView txtv_top_title;
	private ImageView img_back,imgv_top_banner,imgv_show_car;  //右上
	private NoScroolGridView noScroolGridv_mwtj,noScroolGridv_rmph;//每位推荐，热卖排行
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_twms_layout);
		
		// The id defaults to 0 when the launching intent has no "actId" extra; getData sends it as
		// the activity id.
		actId = getIntent().getIntExtra("actId", 0);
		
		// Views must be bound before the request starts, because initData writes into the title
		// and the grids when the reply arrives.
		initView();
		
		getData();
		
	}
	
	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back=(ImageView) findViewById(R.id.imgv_black);
		
		imgv_top_banner = (ImageView) findViewById(R.id.imgv_show_top_banner_id);
		imgv_show_car = (ImageView) findViewById(R.id.imgv_show_car_id);
		noScroolGridv_mwtj = (NoScroolGridView) findViewById(R.id.noscroolGridv_show_mwtj_id);
		noScroolGridv_rmph = (NoScroolGridView) findViewById(R.id.noscroolGridv_show_rmph_id);
		
		img_back.setOnClickListener(this);
		imgv_show_car.setOnClickListener(this);
		
	}
	
	
	private void getData(){
		// The dialog sits in an inherited field that the timer thread and onDestroy both read. The
		// timer thread closes it after one second whether or not the request has answered.
		dialog = DialogUtils.loadAlert(TitleTwmsActivity.this, "数据加载中...");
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
		
		
		// With no current shop no request is sent, so the title and grids stay unfilled; the
		// dialog still closes on the timer.
		if(Constants.currentShop!=null){
			RequestUrl.GetActivityDetailList(actId,
					Constants.currentShop.getId(),
					new Response.Listener<IndexSortSerializable>() {

						@Override
						public void onResponse(
								IndexSortSerializable response) {
							if (response == null) {
								handler.sendEmptyMessage(0);
							} else {

								// Only a resultType of 0 with non-null append data counts as
								// success. Any other result type, or a null body, posts 0.
								if (response.getResultType() == 0) {
									activityDetail = response
											.getAppendData();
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
							Log.e("appdebug", ">>>>>>>>>>>>>>获取活动详情异常>>>");
							// The code -1 matches neither 0 nor 1, so it reaches the handler's
							// last branch and its different toast.
							handler.sendEmptyMessage(-1);
						}
					});
		}
		
	}
	
	/**
	 * The Handler is built while the activity is being created on the main thread. handleMessage
	 * therefore runs on the UI thread, which lets initData touch views no matter which thread
	 * posted the code.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "获取活动详情失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				initData();
			} else {
				Toast.makeText(getApplicationContext(), "获取活动详情异常失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
		
	
	
	/**
	 * Items are dealt alternately by index: 0, 2, 4 go to the first grid and 1, 3, 5 to the
	 * second. With five products that gives three and two. A null product list leaves both grids
	 * empty.
	 */
	private void initData() {
		if (activityDetail != null) {
			txtv_top_title.setText(activityDetail.getName());

			
			List<ProductDetail> product_mwtj = new ArrayList<>();
			List<ProductDetail> product_rmph = new ArrayList<>();
			
			productList = activityDetail.getActivityProduct();
			if (productList != null)
			for (int i = 0; i < productList.size(); i++) {
				
				if(i%2==0){
					//每位推荐
					product_mwtj.add(productList.get(i));
				}else{
					//热卖排行
					product_rmph.add(productList.get(i));
				}
				
			}
			
			
			TitleTwmsItemAdapter mwtjItemAdapter = new TitleTwmsItemAdapter(
					this, product_mwtj,imgv_show_car);
			// Both grids use the same adapter class with type 1; only the product list given to
			// each one differs.
			mwtjItemAdapter.setType(1);
			noScroolGridv_mwtj.setAdapter(mwtjItemAdapter);
			
			TitleTwmsItemAdapter rmphItemAdapter = new TitleTwmsItemAdapter(
					this, product_rmph,imgv_show_car);
			rmphItemAdapter.setType(1);
			noScroolGridv_rmph.setAdapter(rmphItemAdapter);

		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();

		// 添加按钮 到右上角
		Utils.addCarToRight(null,this, imgv_show_car);

	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:// 返回键
			finish();
			break;
		
		case R.id.imgv_show_car_id: // 购物车
			// The "main.car" broadcast goes out before finish, so a receiver registered for that
			// action can react as this page closes.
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
