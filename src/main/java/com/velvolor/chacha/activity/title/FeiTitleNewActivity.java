/*
 * Shows a screen of new products. onStart fetches the new-product list on a background thread
 * until a non-empty list has been stored. The Volley callbacks store the list in productList and
 * post a code to handler, which either fills the screen through initData or shows a toast, then
 * dismisses the loading dialog. initData puts the first product in the "new" slot, the second in
 * the "today" slot and the rest, in reverse, into the grid. The buy buttons animate a slot's image
 * toward the cart icon through Utils.addMenuAnimation, and finshExte, the listener handed to it,
 * broadcasts "main.add.car" with the product and refreshes the cart icon.
 */
package com.velvolor.chacha.activity.title;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.activity.ProductDetailBuyActivity;
import com.velvolor.chacha.adapter.title.NormalTitleItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.gson.model.ProductListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新品
 * 
 */
public class FeiTitleNewActivity extends BaseFragmentActivity implements
		View.OnClickListener, Utils.AnimationFinshExteListener {
	private TextView txtv_top_title;
	private ImageView img_back;
	/**
	 * Created on the first getData call; later calls reuse it with show() instead of building a
	 * new one.
	 */
	private Dialog dialog = null;
	private ImageView imgv_new_product, imgv_today_product;
	private ImageView imgv_show_car;
	private NoScroolGridView noScroolGridView;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fei_title_new_layout);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The cart icon is refreshed each time the screen becomes visible. productList is only
		// assigned a non-empty list, so after an empty or failed fetch, returning to this screen
		// retries the request.
		Utils.addCarToRight(null, this, imgv_show_car);
		if (productList == null)
			getData();
	}

	private void getData() {
		if (dialog == null) {
			dialog = DialogUtils.loadAlert(this, "请稍后...");
		} else {
			dialog.show();
		}
		// The request is started off the main thread; results reach the UI only as messages
		// through handler, which was created on the main thread with the activity.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no current shop nothing is requested; message 0 closes the loading dialog.
				if (Constants.currentShop != null) {
					RequestUrl.getMainNewProductList(Constants.currentShop.getId()+"",
							new Response.Listener<ProductListSerializable>() {
								@Override
								public void onResponse(
										ProductListSerializable response) {
									if (response != null) {
										if (response.getAppendData() != null
												&& response.getAppendData()
														.size() > 0) {
											// Stored before message 1 is sent, so initData finds
											// the list when handler runs it.
											productList = response.getAppendData();
											handler.sendEmptyMessage(1);
										} else {
											handler.sendEmptyMessage(0);
										}
									} else {
										handler.sendEmptyMessage(0);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("appdebug",
											">>>>>>>>>>>>>获取新品数据异常>>>");
									// Any code other than 0 or 1 makes handler show the error
									// toast.
									handler.sendEmptyMessage(-1);
								}
							});
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	private ProductDetail productDay, productNew;
	private List<ProductDetail> productList;
	private Button btn_new_ljgm;
	private Button btn_today_ljgm;
	private ScrollView scroll_container;
	private LinearLayout llayout_back_top;
	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		btn_new_ljgm = (Button) findViewById(R.id.btn_new_ljgm_id);
		btn_today_ljgm = (Button) findViewById(R.id.btn_today_ljgm_id);
		imgv_new_product = (ImageView) findViewById(R.id.imgv_new_pro_icon_id);
		imgv_today_product = (ImageView) findViewById(R.id.imgv_today_pro_icon_id);
		imgv_show_car = (ImageView) findViewById(R.id.imgv_show_car_id);
		noScroolGridView = (NoScroolGridView) findViewById(R.id.gridv_show_datas_id);
		scroll_container = (ScrollView) findViewById(R.id.scrollView_container);
		llayout_back_top = (LinearLayout) findViewById(R.id.llayout_back_top_id);
		llayout_back_top.setOnClickListener(this);
		img_back.setOnClickListener(this);
		btn_new_ljgm.setOnClickListener(this);
		imgv_show_car.setOnClickListener(this);
		btn_today_ljgm.setOnClickListener(this);
		// In each slot, child 1 of the image's parent is a LinearLayout whose children 0, 1 and 2
		// are the name, intro and price text views. initData finds them by the same indices, and
		// they are cleared here until data arrives.
		LinearLayout ll_parent = (LinearLayout) imgv_new_product.getParent();
		LinearLayout llayout_container = (LinearLayout) ll_parent
				.getChildAt(1);
		TextView txtv_new_product_name = (TextView) llayout_container
				.getChildAt(0);
		txtv_new_product_name.setText("");
		TextView txtv_new_product_jj = (TextView) llayout_container
				.getChildAt(1);
		txtv_new_product_jj.setText("");
		TextView txtv_new_product_price = (TextView) llayout_container
				.getChildAt(2);
		txtv_new_product_price.setText("");
		
		LinearLayout ll_parent1 = (LinearLayout) imgv_today_product.getParent();
		LinearLayout llayout_container1 = (LinearLayout) ll_parent1
				.getChildAt(1);
		TextView txtv_today_product_name = (TextView) llayout_container1
				.getChildAt(0);
		txtv_today_product_name.setText("");
		TextView txtv_today_product_jj = (TextView) llayout_container1
				.getChildAt(1);
		txtv_today_product_jj.setText("");
		TextView txtv_today_product_price = (TextView) llayout_container1
				.getChildAt(2);
		txtv_today_product_price.setText("");
	}

	private void initData() {
		txtv_top_title.setText(getResources().getString(R.string.main_xp_string));
		// An empty list fills neither slot, and the loop below then adds nothing to the grid.
		if (productList.size() > 0) {
			productNew = productList.get(0);
			LinearLayout ll_parent = (LinearLayout) imgv_new_product
					.getParent();
			LinearLayout llayout_container = (LinearLayout) ll_parent
					.getChildAt(1);
			TextView txtv_new_product_name = (TextView) llayout_container
					.getChildAt(0);
			txtv_new_product_name.setText(productNew.getName());
			TextView txtv_new_product_price = (TextView) llayout_container
					.getChildAt(2);
			// A price of 12.5 with size "500g" shows as "￥12.5元/500g"; the intro view is left
			// empty.
			txtv_new_product_price.setText("￥" + productNew.getPrice()
					+ "元/" + productNew.getSize());
			
			ImageUtils.setImage(this,productNew.getImageUrl(),R.drawable.loading_default,
					imgv_new_product);
			// The detail screen gets the product's fguid as "productId", its library as "actType"
			// and a fixed type of 1; the listener is only attached once a product fills the slot.
			imgv_new_product.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FeiTitleNewActivity.this,
							ProductDetailBuyActivity.class);
					intent.putExtra("productId", productNew.getFguid());
					intent.putExtra("actType", productNew.getLibrary());
					intent.putExtra("type", 1);
					startActivity(intent);
				}
			});
		}
		if (productList.size() > 1) {
			productDay = productList.get(1);
			LinearLayout ll_parent1 = (LinearLayout) imgv_today_product
					.getParent();
			LinearLayout llayout_container1 = (LinearLayout) ll_parent1
					.getChildAt(1);
			TextView txtv_today_product_name = (TextView) llayout_container1
					.getChildAt(0);
			txtv_today_product_name.setText(productDay.getName());
			TextView txtv_today_product_price = (TextView) llayout_container1
					.getChildAt(2);
			txtv_today_product_price.setText("￥" + productDay.getPrice()
					+ "元/" + productDay.getSize());
			ImageUtils.setImage(this,productDay.getImageUrl(),R.drawable.loading_default,
					imgv_today_product);
			imgv_today_product.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FeiTitleNewActivity.this,
							ProductDetailBuyActivity.class);
					intent.putExtra("productId", productDay.getFguid());
					intent.putExtra("actType", productDay.getLibrary());
					intent.putExtra("type", 1);
					startActivity(intent);
				}
			});
		}
		List<ProductDetail> productMore = new ArrayList<ProductDetail>();
		// Walks from the last index down to 2, so with five products the grid gets indices 4, 3
		// and 2 in that order. With two or fewer products it gets an empty list.
		for (int i = productList.size() - 1; i > 1; i--) {
			productMore.add(productList.get(i));
		}
		noScroolGridView.setAdapter(new NormalTitleItemAdapter(
				FeiTitleNewActivity.this, productMore,
				R.drawable.fd393a_title_tyk_drawable, -1, imgv_show_car));
		Utils.addCarToRight(null, FeiTitleNewActivity.this, imgv_show_car);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.llayout_back_top_id:
			// Tapping the back-to-top bar jumps the scroll view to its top-left corner.
			scroll_container.scrollTo(0, 0);
			break;
		case R.id.imgv_show_car_id:
			// Asks another screen, through the "main.car" broadcast, to show the cart, then closes
			// this one.
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		case R.id.btn_new_ljgm_id:
			// Only runs once the slot image has a drawable. Its window position and size are the
			// start point of the flying animation, and its bitmap is taken from the
			// BitmapDrawable.
			if (imgv_new_product.getDrawable() != null) {
				int[] start_location = new int[2];
				imgv_new_product.getLocationInWindow(start_location);
				int width = imgv_new_product.getWidth();
				int height = imgv_new_product.getHeight();
				imgv_new_product.buildDrawingCache();
				Bitmap image = ((BitmapDrawable) imgv_new_product
						.getDrawable()).getBitmap();
				// Passing this as the last argument makes finshExte receive the product once the
				// animation is done.
				Utils.addMenuAnimation(productNew, image, null, start_location,
						this, imgv_show_car, width, height,this);
			}
			break;
		case R.id.btn_today_ljgm_id:
			if(imgv_today_product.getDrawable()!=null){
				int[] start_location = new int[2];
				imgv_today_product.getLocationInWindow(start_location);
				int width = imgv_today_product.getWidth();
				int height = imgv_today_product.getHeight();
				imgv_today_product.buildDrawingCache();
				Bitmap image = ((BitmapDrawable) imgv_today_product
						.getDrawable()).getBitmap();
				Utils.addMenuAnimation(productDay, image, null,
						start_location, this,
						imgv_show_car, width, height,this);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Code 0 means no products or no current shop, 1 means productList is ready, and anything else
	 * is a request error. The dialog is dismissed after every code, but the field keeps it for
	 * reuse.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "没有新品",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				initData();
			} else {
				Toast.makeText(getApplicationContext(), "获取新品数据异常",
						Toast.LENGTH_SHORT).show();
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		};
	};

	@Override
	public void finshExte(ProductDetail product) {
		if(product!=null){
			Intent action = new Intent("main.add.car");
			Bundle b = new Bundle();
			b.putSerializable("addProduct", product);
			action.putExtras(b);
			sendBroadcast(action);
			Utils.addCarToRight(product,this,imgv_show_car);
		}
	}
}
