/*
 * Shows one promotional activity for the current shop as category sections, each headed by a
 * featured product with its own buy button and followed by a grid of the remaining products. The
 * detail request is keyed by the intent's id and the shop's id, and its outcome reaches the
 * main-thread handler, which either shows a toast or runs initData. Buying the featured product
 * plays Utils.addMenuAnimation toward the cart icon. The product is added to the cart only when
 * that animation reports back through finshExte. A shared menu adapter drives an inline menu and a
 * floating copy that appears once the page scrolls past it.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.adapter.title.FeiTitleMenuItemAdapter;
import com.velvolor.chacha.adapter.title.NormalTitleCmmItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.gson.model.SortModel;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;
import com.velvolor.chacha.view.NormalOnTouchListener;
import com.velvolor.chacha.view.ObservableScrollView;
import com.velvolor.chacha.view.ScrollViewListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TitleJiuActivity extends BaseFragmentActivity implements
		View.OnClickListener, ScrollViewListener,NormalOnTouchListener.OnMenuHeightListener,Utils.AnimationFinshExteListener{

	private TextView txtv_top_title;
	
	
	private ImageView img_back;
	/**
	 * 购物车按钮显示
	 */
	private ImageView imgv_show_car;
	
	private GridView gridv_menu;
	
	private NoScroolGridView noScroolGridv;
	
	private NoScroolGridView noScroolGridv_menu_float;
 
	 
	
	private ObservableScrollView scrollView;
	
	private LinearLayout llayout_content_id;
	
	private ImageView imgv_big_icon;

	 
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_xhdg_layout);
		
		// A missing extra leaves the id at 0, and getData sends that value unchanged.
		actId=getIntent().getIntExtra("actId", 0);
		
		initView();
		
		getData();
	}
	
	private void getData(){
		// A separate thread closes this dialog after one second, whatever the request's state;
		// onDestroy closes it if that thread has not yet cleared the field.
		dialog=DialogUtils.loadAlert(this,"数据加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.cancel();
				dialog=null;
			}
		}).start();
		
		// Without a current shop, nothing is requested and the handler never fires.
		if(Constants.currentShop != null){
			RequestUrl.GetActivityDetailList(actId,Constants.currentShop.getId(),new Response.Listener<IndexSortSerializable>() {
				@Override
				public void onResponse(
						IndexSortSerializable response) {
					// Null responses, a nonzero result type and a null payload all send 0; only a
					// non-null activityDetail sends 1, and the error listener sends -1.
					if(response == null){
						handler.sendEmptyMessage(0);
					}else{
						if (response.getResultType() == 0) {
							
							activityDetail=response.getAppendData();
							if(activityDetail == null){
								handler.sendEmptyMessage(0);
							}else {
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
					Log.e("mrwang", ">>>>>>>>>>>>>>"
							+ "获取活动详情异常>>>");
					handler.sendEmptyMessage(-1);
				}
			});
		}
		
	}
	
	private void initView(){
		txtv_top_title=(TextView) findViewById(R.id.txtv_middle_title_id);
		img_back=(ImageView) findViewById(R.id.imgv_black);
		imgv_show_car=(ImageView) findViewById(R.id.imgv_show_car_id);
		imgv_big_icon=(ImageView) findViewById(R.id.imgv_top_big_icon);
		
		noScroolGridv_menu_float=(NoScroolGridView) findViewById(R.id.gridv_top_menu_float_id);
		
		gridv_menu=(GridView) findViewById(R.id.gridv_top_menu_id);
		
		llayout_content_id=(LinearLayout) findViewById(R.id.llayout_content_id);
		scrollView=(ObservableScrollView) findViewById(R.id.scrollView_container);
		
		
		
		img_back.setOnClickListener(this);
		scrollView.setScrollViewListener(this);
		
		imgv_show_car.setOnClickListener(this);
		
		imgv_big_icon.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this, R.drawable.jou_banner,1));
		
		
	}
	
	@SuppressLint("ResourceAsColor")
	private void initData(){
		if(activityDetail != null){
			txtv_top_title.setText(activityDetail.getName());
			productModelList=activityDetail.getActivityProductClass();
			if(productModelList != null){
				List<String> strList=new ArrayList<String>();
				// Sections are appended in category order and strList grows in step, so menu
				// position i matches section i.
				for (SortModel model : productModelList) {
					strList.add(model.getName());
					
					View view=LayoutInflater.from(this).inflate(R.layout.title_jiu_item_layout, null);
					noScroolGridv=(NoScroolGridView) view.findViewById(R.id.noscroolGridv_show_data_id);
					
					TextView txtv_menu_name=(TextView) view.findViewById(R.id.txtv_menu_name_id);
					TextView txtv_pro_name=(TextView) view.findViewById(R.id.txtv_pro_name_id);
					TextView txtv_pro_rl=(TextView) view.findViewById(R.id.txtv_pro_rl_id);
					TextView txtv_pro_price=(TextView) view.findViewById(R.id.txtv_pro_price_id);
					Button btn_ljgm=(Button) view.findViewById(R.id.btn_ljgm_id);
					final ImageView imgv_pro_icon=(ImageView) view.findViewById(R.id.imgv_pro_icon_left_id);
					
					// The header row is the product icon's parent, tinted with the page colour.
					LinearLayout llayout_top=(LinearLayout) imgv_pro_icon.getParent();
					
					llayout_top.setBackgroundColor(getResources().getColor(R.color.base_FF709E_color));
					
					List<ProductDetail> listProduct=model.getActivityProduct();
					
					// A null or empty product list leaves the header texts as inflated and skips
					// the buy button and image setup.
					if(listProduct != null && listProduct.size() > 0){
						// The last product is removed from the category's own list to become the
						// featured header item, so the grid never repeats it: with five products,
						// index 4 is featured and indices 0 to 3 fill the grid. The removal
						// changes the list held in productModelList itself.
						final ProductDetail product=listProduct.get(listProduct.size()-1);
						listProduct.remove(listProduct.size()-1);
						txtv_pro_name.setText(product.getName());
						txtv_pro_rl.setText(product.getSize());
						txtv_pro_price.setText("热卖价￥"+product.getPriceStr());
						
						btn_ljgm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// When stock is short, only a toast is shown and no animation
								// starts.
								if(!Utils.isEnoughProduct(getApplicationContext(), product)){
	 								Toast.makeText(getApplicationContext(), "库存不足", Toast.LENGTH_SHORT).show();
	 							}else{
	 								int[] start_location = new int[2];// 存储商品图片在窗口中的X、Y坐标
	 					            // Climbs three parents from the button to the row whose first
	 					            // child is the product image, so this depends on the nesting
	 					            // in title_jiu_item_layout.
	 					            LinearLayout lLayout_pro=(LinearLayout) v.getParent().getParent().getParent();
	 					            ImageView ivPopIcon = (ImageView) lLayout_pro.getChildAt(0);
	 					            
	 					            // start_location receives the image's x and y in the window,
	 					            // which become the animation's start point.
	 					            ivPopIcon.getLocationInWindow(start_location);
	 					            int width=ivPopIcon.getWidth();
	 					            int height=ivPopIcon.getHeight();
	 					            ivPopIcon.buildDrawingCache();
	 					            // The drawable must be a BitmapDrawable, whether it is the
	 					            // placeholder or the rounded image set after loading.
	 					            Bitmap image =((BitmapDrawable)ivPopIcon.getDrawable()).getBitmap();
	 								 
	 					            if(imgv_show_car != null){
	 					            	// This activity is passed as the finish listener, so
	 					            	// finshExte adds the product after the animation; with no
	 					            	// cart icon, nothing is animated or added.
	 					            	Utils.addMenuAnimation(product, image,null, start_location, TitleJiuActivity.this, imgv_show_car, width, height,TitleJiuActivity.this);
	 					            }
	 					            
	 							}
							}
						});
						
						// The placeholder stays until loading succeeds, and only success replaces
						// it with a copy rounded at radius 10.
						ImageUtils.setImage(getApplicationContext(), product.getImageUrl(), R.drawable.loading_default, imgv_pro_icon, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								imgv_pro_icon.setImageBitmap(ImageUtils.getRoundedCornerBitmap(loadedImage, 10.0F));
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
					}
					
					txtv_menu_name.setText(model.getName());
					
					// The grid gets the list after the featured item was removed, or the same null
					// or empty list as before.
					NormalTitleCmmItemAdapter normalItemAdapter=new NormalTitleCmmItemAdapter(this, listProduct, imgv_show_car);
					normalItemAdapter.setType(1);
					normalItemAdapter.setRes(R.drawable.white_bg_drawable, R.drawable.ff0000_title_tyk_drawable, R.color.base_FF0000_color);
					
					noScroolGridv.setAdapter(normalItemAdapter);
					
					llayout_content_id.addView(view);
				}
				
				final FeiTitleMenuItemAdapter itemStrAdapter=new FeiTitleMenuItemAdapter(this, strList);
				itemStrAdapter.setScrollContainer(scrollView);
				itemStrAdapter.setViewContainer(llayout_content_id);
				
				itemStrAdapter.setMenuLeftDraw(R.drawable.ms_icon1);
				itemStrAdapter.setNoClickTxtColor(android.R.color.white, R.color.base_FF709E_color);
				itemStrAdapter.setYesClickTxtColor(R.color.base_E3FD09_color, R.color.base_FF709E_color);
				
				itemStrAdapter.setListener(new FeiTitleMenuItemAdapter.MenuOnClickListener() {
					@Override
					public void menuClick(int selectPosition) {
						itemStrAdapter.updateSelected(selectPosition);
					}
				}, this);
				
				// With up to four categories, the menus use one column per category (three
				// categories give three columns); with more, the layout's own column count stays.
				if(strList.size() <= 4){
					gridv_menu.setNumColumns(strList.size());
					noScroolGridv_menu_float.setNumColumns(strList.size());
				}
				
				
				gridv_menu.setBackgroundColor(getResources().getColor(android.R.color.white));
				noScroolGridv_menu_float.setBackgroundColor(getResources().getColor(android.R.color.white));
				
				// Both menus share this adapter, so a selection shows the same in the inline and
				// floating copies.
				gridv_menu.setAdapter(itemStrAdapter);
				noScroolGridv_menu_float.setAdapter(itemStrAdapter);
				
				scrollView.setListener(this);
				scrollView.setMenuItemAdapter(itemStrAdapter);
				scrollView.setViewContainer(llayout_content_id);
				scrollView.setScrollChange(true);
				
			}
		}
		
		
	}
	
	/**
	 * Built on the main thread as a field initializer, so initData runs where views may be
	 * changed.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				Toast.makeText(getApplicationContext(), "获取活动详情失败", Toast.LENGTH_SHORT).show();		
			}else if (msg.what == 1) {
				initData();
			}else {
				Toast.makeText(getApplicationContext(), "获取活动详情异常失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.imgv_show_car_id:
			// Sends the main.car broadcast before closing this page.
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
			
		default:
			break;
		}
	}

	 
	@Override
	protected void onStart() {
		super.onStart();
		// Repeated on each onStart, so the cart icon is prepared again whenever the page returns.
		Utils.addCarToRight(null, this, imgv_show_car);
	}
	
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		scrollView.scrollTo(x, y);
		
		// The floating menu shows from the inline menu's top onward: with that top at 400 px, y =
		// 400 shows it and y = 399 hides it.
		if (y >= gridv_menu.getTop()) {
			noScroolGridv_menu_float.setVisibility(View.VISIBLE);
		} else {
			noScroolGridv_menu_float.setVisibility(View.GONE);
		}
	}

	@Override
	public int getMenuHeight() {
		// Returns 0 until the inline menu has been laid out.
		return gridv_menu.getHeight();
	}
	
	@Override
	protected void onDestroy() {
		// Closed with the page, so the one-second timer never closes it on a window already gone.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
		// Follows super.onDestroy and only requests a collection.
		System.gc();
	}

	@Override
	public void finshExte(ProductDetail product) {
		// Called back by the animation started from the buy button; only at this point does the
		// featured product go into the cart.
		Utils.addShopCar(this, product);
	}

}
