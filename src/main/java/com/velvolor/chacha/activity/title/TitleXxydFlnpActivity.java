/*
 * Shows the first product of an activity as a single purchase card. onCreate reads "actId", binds
 * the views and calls getData, which shows a loading dialog at most once and then either requests
 * the activity detail for the current shop or posts failure at once. The handler closes the dialog
 * on every outcome. Message 1 then runs initData, which fills in the name, size, price and image
 * and decides whether the buy button gets a click action or the sold-out look. A click starts the
 * fly-to-cart animation, and its completion callback finshExte adds the product to the cart and
 * disables the button once the stock check fails.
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
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * 新鲜尝鲜品
 */
public class TitleXxydFlnpActivity extends BaseFragmentActivity implements
		View.OnClickListener, Utils.AnimationFinshExteListener {

	private TextView txtv_top_title, txtv_pro_name, txtv_pro_gg, txtv_pro_price;

	private ImageView img_back, imgv_pro_icon; // 头部back icon

	private ImageView imgvCar; // 购物车

	private Button btn_ljgm; // 立即购买

	private ProductDetail product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxyd_title_flnp_layout);

		actId = getIntent().getIntExtra("actId", 0);

		initView(); // init View

		getData(); // init Data
	}

	/**
	 * desc: 获取产品显示数据
	 * 
	 * @return void
	 */
	private void getData() {

		// The null check stops a second call from stacking another dialog; the handler resets the
		// field to null when it closes the dialog, so a later call can open a new one.
		if (dialog == null) {
			dialog = DialogUtils
					.loadAlert(TitleXxydFlnpActivity.this, "数据加载中...");
		}

		// With no current shop no request is sent; message 0 lets the handler close the dialog.
		if (Constants.currentShop != null) {
			RequestUrl
					.GetActivityDetailList(actId,
							Constants.currentShop.getId(),
							new Response.Listener<IndexSortSerializable>() {
								@Override
								public void onResponse(
										IndexSortSerializable response) {
									if (response == null) {
										handler.sendEmptyMessage(0);
									} else if (response.getResultType() == 0) {
										// activityDetail is stored before the message is posted,
										// because initData reads it later from the handler rather
										// than receiving it as an argument.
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
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("mrwang", ">>>>>>>>>>>>>>获取活动详情异常>>>");
									handler.sendEmptyMessage(-1);
								}
							});
		} else {
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * init view
	 * 
	 * @return void
	 */
	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		txtv_pro_name = (TextView) findViewById(R.id.txtv_pro_title_id);
		txtv_pro_gg = (TextView) findViewById(R.id.txtv_pro_rl_id);
		txtv_pro_price = (TextView) findViewById(R.id.txtv_pro_price_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		btn_ljgm = (Button) findViewById(R.id.btn_ljgm_id);
		imgvCar = (ImageView) findViewById(R.id.imgv_show_car_id);
		imgv_pro_icon = (ImageView) findViewById(R.id.imgv_pro_icon);

		img_back.setOnClickListener(this);
		imgvCar.setOnClickListener(this);

	}

	/**
	 * init data
	 * 
	 * @return void
	 */
	private void initData() {
		if (activityDetail != null) {
			productList = activityDetail.getActivityProduct();
			// Only element 0 is displayed and any further products are ignored; a null or empty
			// list leaves the card as the layout defines it.
			if (productList != null && productList.size() > 0) {
				this.product = productList.get(0);

				// 设置产品名称
				txtv_top_title.setText(product.getName());

				// 设置产品名称
				txtv_pro_name.setText(product.getName());
				// 设置产品规格
				txtv_pro_gg.setText(product.getSize());
				// 设置产品默认价格
				txtv_pro_price.setText("￥" + product.getPrice());

				// A placeholder drawable is shown until the image is loaded; the click handler
				// later reads whatever drawable the icon holds at that moment.
				ImageUtils.setImage(TitleXxydFlnpActivity.this,
						product.getImageUrl(), R.drawable.loading_default,
						imgv_pro_icon);

				/**
				 * 判断产品是否已经全部抢光
				 * 
				 */
				if (Utils.isEnoughProduct(TitleXxydFlnpActivity.this, product)) {
					// The click listener is attached only when stock remains; the sold-out branch
					// below sets no listener here.
					btn_ljgm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// 购物车动画 参数
							int[] start_location = new int[2];// 存储动画起点位置的XY坐标
							// The icon's window coordinates, e.g. {40, 300}, become the start
							// point of the animation, and the icon's current width and height
							// become its size.
							imgv_pro_icon
									.getLocationInWindow(start_location);

							int width = imgv_pro_icon.getWidth();
							int height = imgv_pro_icon.getHeight();

							// buildDrawingCache()创建视图的缓存。
							imgv_pro_icon.buildDrawingCache();

							// 取图标当前显示的位图
							Bitmap startBitmap = ((BitmapDrawable) imgv_pro_icon
									.getDrawable()).getBitmap();

							if (imgvCar != null) {
								// This activity is passed twice: as the context and as the
								// listener whose finshExte receives the product when the animation
								// ends, so the cart is only updated after the animation.
								Utils.addMenuAnimation(product, startBitmap,
										null, start_location,
										TitleXxydFlnpActivity.this, imgvCar,
										width, height,
										TitleXxydFlnpActivity.this);
							}
						}
					});
				} else { // 全部抢光
					btn_ljgm.setBackgroundResource(R.drawable.efefef_tyk_drawable);
					btn_ljgm.setText(getResources().getString(R.string.yqg_string));
				}

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.imgv_show_car_id: // 进入购物车
			// Sends the "main.car" broadcast and then closes this page, leaving the cart display
			// to whatever receiver handles that action.
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		default:
			break;
		}
	}

	// 自定义handler
	private Handler handler = new Handler() {
		// The dialog is cancelled before branching, so failure, success and error all end the
		// loading state; a what of 0 means failure, 1 success, and any other value an error.
		public void handleMessage(Message msg) {
			// 进度条消除
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}

			if (msg.what == 0) { // 获取失败
				Toast.makeText(
						TitleXxydFlnpActivity.this.getApplicationContext(),
						"获取活动详情失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) { // 获取成功
				initData();
			} else {
				// 后台异常
				Toast.makeText(
						TitleXxydFlnpActivity.this.getApplicationContext(),
						"获取活动详情异常失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onStart() {
		// Called on every return to the foreground, so the cart icon is repositioned each time,
		// not only after onCreate.
		super.onStart();
		// 定义整个屏幕的右下角坐标
		Utils.addCarToRight(null, this, imgvCar);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void finshExte(ProductDetail product) {
		// The product is added before the stock check, so the check is made after this addition;
		// when it reports no stock the button takes the sold-out look.
		Utils.addShopCar(TitleXxydFlnpActivity.this, product);

		// 如果产品已经抢光，则提示
		if (!Utils.isEnoughProduct(TitleXxydFlnpActivity.this, product)) {
			btn_ljgm.setBackgroundResource(R.drawable.efefef_tyk_drawable);
			btn_ljgm.setText(getResources().getString(R.string.yqg_string));
			// Unlike initData's sold-out branch, which only changes background and text, this also
			// turns off clicks, because a listener is already attached at this point.
			btn_ljgm.setClickable(false);
		}

	}

}
