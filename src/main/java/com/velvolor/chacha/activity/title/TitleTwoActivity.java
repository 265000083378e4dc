/*
 * Lists one promotion's products as stacked rows, each with an image, a name, a size, a price and
 * a buy button. Loading works as in the sibling title page: a loading dialog closed by a
 * one-second timer, a request for the current shop's activity detail, and a handler code that
 * leads to initData on success or to a toast on failure. initData inflates one row per product,
 * putting the image on alternate sides. A tap on the buy button flies the product image into the
 * cart icon, then adds the product to the cart and checks the stock again. A tap on a row's image
 * opens ProductDetailBuyActivity for that product.
 */
package com.velvolor.chacha.activity.title;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;

public class TitleTwoActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView txtv_top_title;
	private ImageView img_back,imgv_top_banner,imgvCar;  //右上
	
	private LinearLayout llayout_content_id;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_two_layout);
		
		// A missing "actId" extra gives 0; getData sends this id with the current shop's id.
		actId = getIntent().getIntExtra("actId", 0);
		
		
		// Views are bound first because the handler's initData fills the title and appends rows to
		// llayout_content_id.
		initView();
		
		getData();
		
	}
	
	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back=(ImageView) findViewById(R.id.imgv_black);
		imgvCar = (ImageView) findViewById(R.id.imgv_show_car_id);
		imgv_top_banner = (ImageView) findViewById(R.id.imgv_top_banner_id);
		llayout_content_id = (LinearLayout) findViewById(R.id.llayout_content_id);
		
		
		img_back.setOnClickListener(this);
		imgvCar.setOnClickListener(this);
		
		
	}
	
	private void getData(){
		
		// The timer thread clears this inherited dialog field after one second, regardless of when
		// the network reply comes.
		dialog = DialogUtils.loadAlert(TitleTwoActivity.this, "数据加载中...");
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
		
		
		
		// Without a current shop nothing is requested, so no rows appear.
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

								// Only a resultType of 0 with non-null append data posts 1; every
								// other outcome posts 0.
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
							// -1 falls through to the handler's final branch, which shows the
							// second failure toast.
							handler.sendEmptyMessage(-1);
						}
					});
			
		}
			
	}
	
	/**
	 * The Handler is created on the main thread with the activity, so initData runs on the UI
	 * thread even when the code comes from a network callback.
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
		
	
		
	@SuppressLint("NewApi") 
	private void initData() {
		if (activityDetail != null) {
			txtv_top_title.setText(activityDetail.getName());

			
			productList = activityDetail.getActivityProduct();
			
			if(productList!=null){
				
				for (int i = 0; i < productList.size(); i++) {
					// Each row captures its own final product, so every listener below acts on the
					// product of that row.
					final ProductDetail product = productList.get(i);
					
					// A row is inflated with no parent and appended at the end of the loop, so
					// rows appear in list order.
					final View view = LayoutInflater.from(this).inflate(R.layout.title_two_item_layout, null);
					ImageView imgv_show_left_icon = (ImageView) view.findViewById(R.id.imgv_show_left_icon_id);
					ImageView imgv_show_right_icon = (ImageView) view.findViewById(R.id.imgv_show_right_icon_id);
					ImageView imgv_top_line = (ImageView) view.findViewById(R.id.imgv_top_line);
					ImageView imgv_bottom_line = (ImageView) view.findViewById(R.id.imgv_bottom_line);
					final Button btn_ljgm = (Button) view.findViewById(R.id.btn_ljgm_id);
					TextView txtv_pro_name = (TextView) view.findViewById(R.id.txtv_pro_name_id);
					TextView txtv_pro_gg = (TextView) view.findViewById(R.id.txtv_pro_gg_id);
					TextView txtv_pro_price = (TextView) view.findViewById(R.id.txtv_pro_price_id);
					
					
					txtv_pro_name.setText(product.getName());
					txtv_pro_gg.setText("规格："+product.getSize());
					txtv_pro_price.setText("热卖价：￥"+product.getPriceStr());
					
					// Even indexes show the image on the left with a bottom divider, and odd
					// indexes show it on the right with a top divider. For three products the rows
					// go left, right, left, so neighbouring rows alternate.
					if(i%2==0){
						ImageUtils.setImage(this, product.getImageUrl(), R.drawable.loading_default, 
								imgv_show_left_icon);
						imgv_show_left_icon.setVisibility(View.VISIBLE);
						imgv_show_right_icon.setVisibility(View.GONE);
						imgv_top_line.setVisibility(View.GONE);
						imgv_bottom_line.setVisibility(View.VISIBLE);
						// The visible divider gets new params that fill the row's width.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT);
						
						imgv_bottom_line.setLayoutParams(params);
					}else{
						
						ImageUtils.setImage(this, product.getImageUrl(), R.drawable.loading_default, 
								imgv_show_right_icon);
						imgv_show_left_icon.setVisibility(View.GONE);
						imgv_show_right_icon.setVisibility(View.VISIBLE);
						imgv_top_line.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT);
						
						imgv_top_line.setLayoutParams(params);
						imgv_bottom_line.setVisibility(View.GONE);
					}
					
					// The buy listener is attached only while stock remains. Otherwise the button
					// is drawn sold out and gets no listener.
					if (Utils.isEnoughProduct(TitleTwoActivity.this, product)) {
						btn_ljgm.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int[] start_location = new int[2];
								
								// This climbs three parents from the button to the row's
								// LinearLayout and takes its first child, the left image. On odd
								// rows that image is gone, so the last child, the right image, is
								// used instead. This depends on the nesting in
								// title_two_item_layout.
								ImageView imgv_rotate=(ImageView) ((LinearLayout)v.getParent().getParent().getParent()).getChildAt(0);
								if(imgv_rotate.getVisibility()==View.GONE){
									int count = ((LinearLayout)v.getParent().getParent().getParent()).getChildCount();
									imgv_rotate=(ImageView) ((LinearLayout)v.getParent().getParent().getParent()).getChildAt(count-1);
								}
								
								// The image's window position and size become the start point and
								// size of the flying copy.
								imgv_rotate.getLocationInWindow(start_location);
								int width = imgv_rotate.getWidth();
								int height = imgv_rotate.getHeight();
								
								imgv_rotate.buildDrawingCache();
								// The cast requires the image's current drawable to be a
								// BitmapDrawable.
								Bitmap image = ((BitmapDrawable)imgv_rotate.getDrawable()).getBitmap();
								// With no cart icon there is nothing to animate toward, so the tap
								// neither animates nor adds to the cart.
								if (imgvCar != null) {

									Utils.addMenuAnimation(product, image,
											null, start_location,
											TitleTwoActivity.this,imgvCar,
											width, height, new Utils.AnimationFinshExteListener() {

												// Runs after the fly-to-cart animation. The item is
												// added to the cart, and then stock is checked again
												// so the button shows sold out and drops its listener
												// once the last unit is taken.
												@Override
												public void finshExte(ProductDetail product) {
													Utils.addShopCar(TitleTwoActivity.this,product);
													
													if (!Utils.isEnoughProduct(
															TitleTwoActivity.this,
															product)) {
														btn_ljgm.setBackgroundResource(R.drawable.efefef_tyk_drawable);
														btn_ljgm.setTextColor(getResources()
																.getColor(android.R.color.white));
														btn_ljgm.setText(getResources().getString(
																R.string.yqg_string));
														btn_ljgm.setOnClickListener(null);

													}
												}
											});
								}
							}
						});
						
					}else {
						// This is the same sold-out look the animation callback applies after the
						// last unit, but no listener is ever attached here.
						btn_ljgm.setBackgroundResource(R.drawable.efefef_tyk_drawable);
						btn_ljgm.setTextColor(getResources()
								.getColor(android.R.color.white));
						btn_ljgm.setText(getResources().getString(
								R.string.yqg_string));
					}

					
					// Both image listeners open the same product detail with type 1. Only the
					// image visible in the row can receive taps.
					imgv_show_left_icon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TitleTwoActivity.this,
									ProductDetailBuyActivity.class);
							intent.putExtra("productId", product.getFguid());
							// The product's library value is passed as "actType" beside its fguid.
							intent.putExtra("actType", product.getLibrary());
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					});
					
					imgv_show_right_icon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TitleTwoActivity.this,
									ProductDetailBuyActivity.class);
							intent.putExtra("productId", product.getFguid());
							intent.putExtra("actType", product.getLibrary());
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					});
					
					
					llayout_content_id.addView(view);
					
				}
				
			}
			

		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:// 返回键
			finish();
			break;
		case R.id.imgv_show_car_id: // 购物车
			// The "main.car" broadcast is sent before this page finishes, for any receiver
			// registered for that action.
			sendBroadcast(new Intent("main.car"));
			finish();
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onStart() {
		// The cart icon is placed here rather than in onCreate. The buy animation uses imgvCar as
		// its target.
		super.onStart();

		// 添加按钮 到右上角
		Utils.addCarToRight(null,this, imgvCar);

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
