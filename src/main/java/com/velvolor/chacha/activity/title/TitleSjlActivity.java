/*
 * Builds a product page for one activity: the activity id from the launching intent, plus the
 * current shop, drives a single network request for the activity detail, and the result is passed
 * back through the Handler as a message code. A code of 1 runs initData, which inflates one row
 * per product into the content layout and alternates the picture between the left and right sides.
 * Each buy button plays a fly-to-cart animation from the visible product picture. When the
 * animation finishes, the finshExte callback adds the product to the cart. A loading dialog is
 * shown while this runs and is closed by a one-second timer.
 */
package com.velvolor.chacha.activity.title;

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

public class TitleSjlActivity extends BaseFragmentActivity implements
		View.OnClickListener, Utils.AnimationFinshExteListener {

	private TextView txtv_top_title;
	private ImageView img_back;

	private ImageView imgvCar;

	private LinearLayout llayout_content_id;

	/**
	 * Message codes: 0 means an empty or unsuccessful reply, 1 means the detail is ready and is
	 * rendered, and any other code (the error listener sends -1) shows the error toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(TitleSjlActivity.this.getApplicationContext(),
						"获取活动详情失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 1) {
				initData();
			} else {
				Toast.makeText(TitleSjlActivity.this.getApplicationContext(),
						"获取活动详情异常失败", Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_slj_layout);
		// With no "actId" extra the id is 0, and that value is still sent in the request.
		actId = getIntent().getIntExtra("actId",0);
		initView();

		getData();
	}

	private void getData() {
		dialog = DialogUtils.loadAlert(this, "数据加载中...");

		// The timer closes the dialog after about one second whether or not the request has
		// answered, so the two run independently.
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

		// With no current shop no request is made and no message is sent, so the page stays empty
		// apart from the dialog, which the timer still closes.
		if(Constants.currentShop != null){
			RequestUrl.GetActivityDetailList(actId, Constants.currentShop.getId(),
					new Response.Listener<IndexSortSerializable>() {
						public void onResponse(
								IndexSortSerializable response) {
							// Only a non-null reply with result type 0 and non-null append data
							// reaches initData through code 1. Every other reply sends code 0.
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
							// -1 matches neither 0 nor 1, so the Handler takes its last branch and
							// shows the exception toast.
							handler.sendEmptyMessage(-1);
						}
					});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so it repeats when the user comes back from the product detail
		// page.
		Utils.addCarToRight(null,this, imgvCar);
	}

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);

		img_back = (ImageView) findViewById(R.id.imgv_black);

		imgvCar = (ImageView) findViewById(R.id.imgv_show_car_id);

		llayout_content_id = (LinearLayout) findViewById(R.id.llayout_content_id);

		// Both views are dispatched by id in onClick below.
		img_back.setOnClickListener(this);
		imgvCar.setOnClickListener(this);
	}

	private void initData() {

		if (activityDetail != null) {
			txtv_top_title.setText(activityDetail.getName());
			productList = activityDetail.getActivityProduct();
			if (productList != null) {
				// Rows are added in list order, one inflated row per product.
				for (int i = 0; i < productList.size(); i++) {
					final ProductDetail product = productList.get(i);
					View view = LayoutInflater.from(this).inflate(
							R.layout.title_two_item_layout, null);
					ImageView imgv_show_left_icon = (ImageView) view
							.findViewById(R.id.imgv_show_left_icon_id);
					ImageView imgv_show_right_icon = (ImageView) view
							.findViewById(R.id.imgv_show_right_icon_id);
					ImageView imgv_top_line = (ImageView) view
							.findViewById(R.id.imgv_top_line);
					ImageView imgv_bottom_line = (ImageView) view
							.findViewById(R.id.imgv_bottom_line);
					TextView txtv_pro_name = (TextView) view
							.findViewById(R.id.txtv_pro_name_id);
					TextView txtv_pro_gg = (TextView) view
							.findViewById(R.id.txtv_pro_gg_id);
					TextView txtv_pro_price = (TextView) view
							.findViewById(R.id.txtv_pro_price_id);
					Button btn_ljgm = (Button) view
							.findViewById(R.id.btn_ljgm_id);

					txtv_pro_name.setText(product.getName());
					txtv_pro_gg.setText("规格：" + product.getSize());
					txtv_pro_price.setText("热卖价：￥" + product.getPriceStr());

					// A sample size of 1 decodes the divider pictures at full size.
					imgv_top_line.setImageBitmap(ImageUtils
							.readLocalBitMapBySampleSize(this,
									R.drawable.sjl_xin2, 1));
					imgv_bottom_line.setImageBitmap(ImageUtils
							.readLocalBitMapBySampleSize(this,
									R.drawable.sjl_xin1, 1));
					btn_ljgm.setBackgroundResource(R.drawable.title_005826_tyk_drawable);

					// One LayoutParams object is shared by both divider views, with the top margin
					// forced to 0.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = 0;
					imgv_top_line.setLayoutParams(lp);
					imgv_bottom_line.setLayoutParams(lp);

					// Even indexes put the picture on the left and show the bottom divider, while
					// odd indexes put it on the right and show the top divider. For example, i=0
					// is left and bottom, and i=1 is right and top.
					if (i % 2 == 0) {
						ImageUtils.setImage(this, product.getImageUrl(),
								R.drawable.loading_default,
								imgv_show_left_icon);
						imgv_show_left_icon.setVisibility(View.VISIBLE);
						imgv_show_right_icon.setVisibility(View.GONE);

						imgv_top_line.setVisibility(View.GONE);
						imgv_bottom_line.setVisibility(View.VISIBLE);

					} else {
						ImageUtils.setImage(this, product.getImageUrl(),
								R.drawable.loading_default,
								imgv_show_right_icon);
						imgv_show_left_icon.setVisibility(View.GONE);
						imgv_show_right_icon.setVisibility(View.VISIBLE);

						imgv_top_line.setVisibility(View.VISIBLE);
						imgv_bottom_line.setVisibility(View.GONE);
					}

					// The left and right icons get identical listeners because only one of them is
					// visible in a given row. Both open the detail page with type 1.
					imgv_show_left_icon
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(
											TitleSjlActivity.this,
											ProductDetailBuyActivity.class);
									intent.putExtra("productId", product.getFguid());
									intent.putExtra("actType", product.getLibrary());
									intent.putExtra("type", 1);
									startActivity(intent);
								}
							});

					imgv_show_right_icon
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(
											TitleSjlActivity.this,
											ProductDetailBuyActivity.class);
									intent.putExtra("productId", product.getFguid());
									intent.putExtra("actType", product.getLibrary());
									intent.putExtra("type", 1);
									startActivity(intent);
								}
							});

					// 判断商品是否有剩余数量
					boolean isEnough = Utils
							.isEnoughProduct(this, product);
					// Stock is checked once while the row is built. A product already out of stock
					// gets the grey sold-out button and no click listener.
					if (isEnough) {
						btn_ljgm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Stock is checked again at click time, because earlier cart
								// additions may have used up what was left since the row was
								// built.
								if (!Utils.isEnoughProduct(TitleSjlActivity.this, product)) {
									Toast.makeText(getApplicationContext(), "库存不足", Toast.LENGTH_SHORT).show();
									return;
								}
								// 开启动画效果，添加购物车
								int[] start_location = new int[2];
								// Goes up three parents from the button to the row's LinearLayout.
								// Child 0 is taken as the left picture, and when it is GONE the
								// last child is used as the right picture instead.
								ImageView imgv_rotate = ((ImageView) ((LinearLayout) view
										.getParent().getParent().getParent())
										.getChildAt(0));
								if (imgv_rotate.getVisibility() == View.GONE) {
									int count = ((LinearLayout) view.getParent().getParent().getParent()).getChildCount();
									imgv_rotate = (ImageView) ((LinearLayout) view
											.getParent().getParent().getParent())
											.getChildAt(count-1);
								}
								imgv_rotate.getLocationInWindow(start_location);// 获取点击商品图片的坐标

								int width = imgv_rotate.getWidth();
								int height = imgv_rotate.getHeight();

								imgv_rotate.buildDrawingCache();
								// The animation needs a Bitmap, so the picture's drawable must be
								// a BitmapDrawable or this cast throws.
								Bitmap image = ((BitmapDrawable) imgv_rotate.getDrawable())
										.getBitmap();

								if (imgvCar != null) {
									// This activity is passed as the finish listener, so when the
									// animation ends finshExte adds the product to the cart.
									Utils.addMenuAnimation(product, image, null,
											start_location, TitleSjlActivity.this,
											imgvCar, width, height,
											TitleSjlActivity.this);
								}
							}
						});
					} else {
						btn_ljgm.setBackgroundResource(R.drawable.efefef_tyk_drawable);
						btn_ljgm.setTextColor(getResources().getColor(
								android.R.color.white));
						btn_ljgm.setText(getResources().getString(
								R.string.yqg_string));
					}
					llayout_content_id.addView(view);
				}
			}
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// The back arrow only closes this page.
		case R.id.imgv_black:
			finish();
			break;
		// The cart icon broadcasts "main.car" and then closes this page.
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
		// Called when the fly-to-cart animation finishes. It is the only place in this class where
		// a product is actually added to the cart.
		Utils.addShopCar(this, product);
	}

}
