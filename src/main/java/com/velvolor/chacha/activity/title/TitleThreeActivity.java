/*
 * Shows an activity page whose last product is featured on its own, with the remaining products
 * shown in a grid. The detail is loaded in the same way as the other title pages: one request, a
 * Handler message code, then initData on code 1. initData removes the last product from the list
 * before passing the list to the grid adapter, so the featured product does not also appear in the
 * grid. The featured buy button flies a small dot picture to the cart. The finshExte callback then
 * adds the product to the cart and, once stock runs out, turns that button to sold out.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.activity.ProductDetailBuyActivity;
import com.velvolor.chacha.adapter.title.NormalTitleCmmItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;

public class TitleThreeActivity extends BaseFragmentActivity implements
		View.OnClickListener, Utils.AnimationFinshExteListener {

	private TextView txtv_top_title;
	private ImageView img_back;
	
	private ImageView imgvCar, imgv_pro_icon, imgv_dian;
	private TextView txtv_product_name, txtv_product_gg, txtv_product_price;
	private Button btn_ac_ljgm;
	
	/** 最后一个商品 */
	private ProductDetail product;
	private NoScroolGridView gridv_show_datas;

	/**
	 * Code 0 means an empty or unsuccessful reply, 1 renders the detail, and any other code, such
	 * as -1 from the error listener, shows the exception toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(TitleThreeActivity.this.getApplicationContext(), "获取活动详情失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				initData();
			} else {
				Toast.makeText(TitleThreeActivity.this.getApplicationContext(), "获取活动详情异常失败",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_three_layout);
		// A missing "actId" extra gives 0, which is still sent.
		actId = getIntent().getIntExtra("actId",0);
		initView();

		getData();
	}

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);

		txtv_product_name = (TextView) findViewById(R.id.txtv_pro_name_id);
		txtv_product_gg = (TextView) findViewById(R.id.txtv_pro_gg_id);
		txtv_product_price = (TextView) findViewById(R.id.txtv_pro_price_id);

		img_back = (ImageView) findViewById(R.id.imgv_black);
		imgvCar = (ImageView) findViewById(R.id.imgv_show_car_id);
		imgv_pro_icon = (ImageView) findViewById(R.id.imgv_pro_icon);
		imgv_dian = (ImageView) findViewById(R.id.imgv_top_dian);
		btn_ac_ljgm = (Button) findViewById(R.id.btn_ac_ljgm_id);

		gridv_show_datas = (NoScroolGridView) findViewById(R.id.noscroolGridv_show_data_id);
		
		// Both clicks are dispatched by view id in onClick.
		imgvCar.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}

	private void initData() {
		if (activityDetail != null) {
			txtv_top_title.setText(activityDetail.getName());
			
			productList = activityDetail.getActivityProduct();
			
			if (productList != null) {
				// Takes the last product as the featured one and removes it from the list. For
				// example, five products give index 4 as featured and indexes 0 to 3 in the grid.
				if(productList.size() > 0){
					product = productList.get(productList.size()-1);
					productList.remove(productList.size()-1);
				}
				// When the list is empty, product stays null, so the featured block is skipped and
				// the grid gets an empty list.
				if (product != null) {

					txtv_product_name.setText(product.getName());
					txtv_product_gg.setText(product.getSize());
					// The price is shown from getPrice as it comes, with only the label in front.
					txtv_product_price.setText("热卖价：" + product.getPrice());

					ImageUtils.setImage(this, product.getImageUrl(),
							R.drawable.loading_default_banner, imgv_pro_icon);

					// The featured picture opens the detail page with type 0.
					imgv_pro_icon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									TitleThreeActivity.this,
									ProductDetailBuyActivity.class);
							intent.putExtra("productId", product.getFguid());
							intent.putExtra("actType", product.getLibrary());
							intent.putExtra("type", 0);
							startActivity(intent);
						}
					});

					// 判断商品是否有剩余数量
					boolean isEnough = Utils.isEnoughProduct(
							this, product);
					// A product with no stock left gets no buy listener, only the sold-out text
					// and grey background.
					if (isEnough) {
						btn_ac_ljgm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// 开启动画效果，添加购物车
								int[] start_location = new int[2];
								// The small dot view marks where the animation starts. Its size is
								// also used for the flying picture.
								imgv_dian.getLocationInWindow(start_location);// 获取点击商品图片的坐标（虚拟加个点）
						
								int width = imgv_dian.getWidth();
								int height = imgv_dian.getHeight();

								// A new ImageView is built with the dot's size and passed as the
								// moving view, with a null bitmap, in place of a copy of the
								// product picture.
								ImageView dian_imgv = new ImageView(TitleThreeActivity.this);
								dian_imgv.setImageResource(R.drawable.a10908_yk_drawable);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
								dian_imgv.setLayoutParams(lp);
								
								if (imgvCar != null) {
									Utils.addMenuAnimation(product, null, dian_imgv, 
											start_location,
											TitleThreeActivity.this, imgvCar,
											width, height, TitleThreeActivity.this);
								}
							}
						});
					} else {
						btn_ac_ljgm.setText(getResources().getString(R.string.yqg_string));
						btn_ac_ljgm.setBackgroundResource(R.drawable.efefef_tyk_drawable);
					}
					
				}
				
				// The back button is already wired in initView; setting it again changes nothing.
				img_back.setOnClickListener(this);
				
				// The grid adapter receives the list with the featured product already removed,
				// together with the cart icon.
				NormalTitleCmmItemAdapter normalItemAdapter = new NormalTitleCmmItemAdapter(TitleThreeActivity.this, productList, imgvCar);
				normalItemAdapter.setType(1);
				normalItemAdapter.setRes(R.drawable.title_a80f1b_jyk_drawable,R.drawable.lw_btnbg, R.color.base_9F0016_color);
				gridv_show_datas.setAdapter(normalItemAdapter);
			}

		}
	}

	private void getData() {
		dialog = DialogUtils.loadAlert(this, "数据加载中...");

		// This timer is the only code here that closes the loading dialog. It fires about one
		// second after the dialog opens, however long the request takes.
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

		// Without a current shop nothing is requested and neither initData nor a toast runs.
		if(Constants.currentShop != null){
			RequestUrl.GetActivityDetailList(actId,
					Constants.currentShop.getId(),
					new Response.Listener<IndexSortSerializable>() {
						public void onResponse(IndexSortSerializable response) {
							// Only result type 0 with non-null append data leads to code 1.
							if (response == null) {
								handler.sendEmptyMessage(0);
							} else {
								if (response.getResultType() == 0) {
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
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							Log.e("mrwang", ">>>>>>>>>>>>>>获取活动详情异常>>>");
							handler.sendEmptyMessage(-1);
						}
					});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Repeats on every start, including when the user returns from a detail page.
		Utils.addCarToRight(null, this, imgvCar);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		// Broadcasts "main.car" before closing the page.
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
	public void finshExte(ProductDetail p) {
		// Adds the product to the cart first, so the stock check that follows counts this
		// addition.
		Utils.addShopCar(this, p);
		// The last unit taken turns the featured button to sold out and drops its listener.
		if (!Utils.isEnoughProduct(this, p)) {
			btn_ac_ljgm.setText(getResources().getString(R.string.yqg_string));
			btn_ac_ljgm.setBackgroundResource(R.drawable.efefef_tyk_drawable);
			btn_ac_ljgm.setOnClickListener(null);
		}
	}
}
