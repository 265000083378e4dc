/*
 * Runs the home screen for the current shop: a banner carousel with page dots, three discount
 * images and four section images, a category list, and a hot-products grid. On resume, loadData
 * uses isZtOrSh to decide how to load. A pickup shop's data is loaded directly through
 * loadDataByShop; for a delivery address, getData first asks the server for the nearest shop. Each
 * request runs on its own thread, sets one of five loaded flags and posts a message code to
 * handler, which draws that part on the main thread and closes the loading dialog once all five
 * flags are true. State is shared with location broadcasts through the static fields in Constants,
 * and a Timer posts carousel steps while the screen is started.
 */
package com.velvolor.chacha.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.AddressManageActivity;
import com.velvolor.chacha.activity.CjhdActivity;
import com.velvolor.chacha.activity.SearchActivity;
import com.velvolor.chacha.activity.title.FeiTitleCxActivity;
import com.velvolor.chacha.activity.title.FeiTitleFbssActivity;
import com.velvolor.chacha.activity.title.FeiTitleNewActivity;
import com.velvolor.chacha.activity.title.FeiTitleRightOneActivity;
import com.velvolor.chacha.activity.title.FeiTitleXxsgActivity;
import com.velvolor.chacha.activity.title.TitleJiuActivity;
import com.velvolor.chacha.activity.title.TitleJwjActivity;
import com.velvolor.chacha.activity.title.TitleLskhActivity;
import com.velvolor.chacha.activity.title.TitleLwssActivity;
import com.velvolor.chacha.activity.title.TitleMilkActivity;
import com.velvolor.chacha.activity.title.TitleMwbqlActivity;
import com.velvolor.chacha.activity.title.TitleNumberOneActivity;
import com.velvolor.chacha.activity.title.TitleOneActivity;
import com.velvolor.chacha.activity.title.TitleRightTwoActivity;
import com.velvolor.chacha.activity.title.TitleRpgdActivity;
import com.velvolor.chacha.activity.title.TitleShypActivity;
import com.velvolor.chacha.activity.title.TitleThreeActivity;
import com.velvolor.chacha.activity.title.TitleTwmsActivity;
import com.velvolor.chacha.activity.title.TitleTwoActivity;
import com.velvolor.chacha.activity.title.TitleXjcActivity;
import com.velvolor.chacha.activity.title.TitleXxlsActivity;
import com.velvolor.chacha.adapter.MainHotSaleAdapter;
import com.velvolor.chacha.adapter.MainSortAdapter;
import com.velvolor.chacha.adapter.MainTopImgsAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.entity.Title;
import com.velvolor.chacha.gson.model.AddressInfo;
import com.velvolor.chacha.gson.model.AddressListSerializable;
import com.velvolor.chacha.gson.model.IndexSort;
import com.velvolor.chacha.gson.model.IndexSortListSerializable;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.gson.model.ProductListSerializable;
import com.velvolor.chacha.gson.model.ShopSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DateUtils;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.MyReceiver;
import com.velvolor.chacha.utils.NetWorkUtils;
import com.velvolor.chacha.utils.SharedPreferencesUtils;
import com.velvolor.chacha.utils.StringUtils;
import com.velvolor.chacha.view.NoScroolGridView;
import com.velvolor.chacha.view.widget.PullToRefreshBase;
import com.velvolor.chacha.view.widget.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 * 
 */
public class IndexFragmentActivity extends FragmentActivity implements
		MyReceiver.MyReceiverListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
	/*** 首页刷新 */
	public static final String main_index_refresh_action = "main.index.refresh";
	/*** 定位更新 */
	public static final String main_location_action = "main.location.success";
	/** 顶部警告提示 */
	private LinearLayout llayout_top_alert;
	/** 顶部警告提示关闭按钮 */
	private ImageView imgv_shut;
	/** 无门店提示 */
	private LinearLayout llayout_noshop;
	/** 定位信息显示 以及切换 */
	private LinearLayout llayout_choose_addr;
	/** 选择地址按钮(无门店提示也有） */
	private Button btn_go_address;
	/** 无门店提示按钮 刷新*/
	private Button btn_click_refresh;
	/** 顶部定位信息提示 */
	private TextView txtv_current_location;
	/** 顶部搜索按钮 */
	private ImageView imgv_right_search;
	/** 左侧轮播 */
	private ViewPager viewPager;
	/** 左侧轮播页面 */
	private List<View> pageList;
	/** 左下边圆点 */
	private LinearLayout llayout_dians;
	/** 右侧上部分热卖标题 */
	private LinearLayout llayout_cctj;
	/** 右边第一排 */
	private LinearLayout llayout_new, llayout_cj, llayout_cx, llayout_xhdg;
	/** 主题推荐标题 */
	private TextView txtv_show_tt_info;
	/** 右边左侧图片 */
	private ImageView imgv_left_main;
	/** 热门专区 */
	private ImageView imgv_kind_1, imgv_kind_2, imgv_kind_3, imgv_kind_4;
	/** 日日折扣 */
	private ImageView imgv_one_id, imgv_two_id, imgv_three_id;
	/** 热销商品展示 */
	private NoScroolGridView gridv_show_hot_pro;
	/** 看更多商品 */
	private TextView txtv_look_all_product;
	/** 刷新与网络变化广播 */
	private MyReceiver myReceiver;
	/** 分类展示 */
	private ListView listv_show_sort;
	/** 跳转 */
	private Intent intent = null;
	/** 分类数据 */
	private List<IndexSort> sortList;
	/** 下拉刷新 */
	private PullToRefreshScrollView pullScrollView;
	/** 加载提示 */
	private Dialog dialog = null;
	/** 轮播当前位置 */
	private int scrollPosition = 0;
	/** 自动滚动 */
	private Timer timer;
	/**
	 * Created together with timer the first time showTopScrollImg runs, and only then. It fires
	 * through timer until onDestroy cancels the timer.
	 */
	private TimerTask task;
	/** 当前门店id */
	private int shopId = 0, addressId = 0;
	/** title */
	private List<Title> titleLists = null;
	/** 是否正在显示提示 */
	private boolean isShowAlert = false;
	/** 引导页 */
	private boolean isGuideShown = false;
	//电话号码
	private String phone;
	/** 自动滚动 */
	private boolean isAutoScroll = false;
	/** 7大专区 */
	private List<IndexSort> titleList;
	/*** 顶部轮播图 */
	private List<IndexSort> topScrollImgList;
	/** 热卖商品信息 */
	private List<ProductDetail> hotProductList;
	/** 各项数据是否加载完成 */
	private boolean isShopLoaded = false, isTopLoaded = false,
			isMainLoaded = false, isKindLoaded = false, isHoteLoaded = false;

	/**
	 * Inflates the layout and binds views, then may show the function guide. It registers the
	 * receiver for refresh and connectivity broadcasts and sets the top network banner. No data is
	 * loaded here; loading starts in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_kj_activity);
		// 初始化控件
		initView();
		// 首次显示功能引导
		if (StringUtils.isEmpty(SharedPreferencesUtils.getParam(this,
				"alertWin"))) {
			// An empty "alertWin" preference means the guide has not been marked as shown. Any
			// stored value makes isGuideShown true.
			isGuideShown = false;
		} else {
			isGuideShown = true;
		}
		// The guide appears only when three things hold: no userName is stored, the guide has not
		// been shown, and a current shop already exists.
		if (StringUtils.isEmpty(SharedPreferencesUtils.getParam(getApplicationContext(), "userName")) && !isGuideShown) {
			if (Constants.currentShop != null) {
				DialogUtils.showMainFunctionAlert(IndexFragmentActivity.this);
			}
		}
		// 注册广播
		if (myReceiver == null) {
			// The receiver passes both actions to onSuccess. The myReceiver null check keeps it
			// registered once, and onDestroy unregisters it.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(main_index_refresh_action);
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			myReceiver = new MyReceiver(this);
			registerReceiver(myReceiver, intentFilter);
		}
		// The banner's second child is its text view; onSuccess reuses the same banner when
		// connectivity changes.
		if (!NetWorkUtils.isNetworkConnected(IndexFragmentActivity.this)) {
			llayout_top_alert.setVisibility(View.VISIBLE);
			((TextView) llayout_top_alert.getChildAt(1))
					.setText("无网络连接,请检查网络");
		} else {
			llayout_top_alert.setVisibility(View.GONE);
		}
		 if(Constants.isFirst){
			 Constants.isFirst = true;
		 }
	}

	// 初始化控件
	private void initView() {
		// 主题推荐标题
		txtv_show_tt_info = (TextView) findViewById(R.id.txtv_show_tt_info);
		// 左侧主图
		imgv_left_main = (ImageView) findViewById(R.id.imgv_main);
		// 热卖商品
		imgv_kind_1 = (ImageView) findViewById(R.id.imgv_kind_1_id);
		imgv_kind_2 = (ImageView) findViewById(R.id.imgv_kind_2_id);
		imgv_kind_3 = (ImageView) findViewById(R.id.imgv_kind_3_id);
		imgv_kind_4 = (ImageView) findViewById(R.id.imgv_kind_4_id);
		imgv_one_id = (ImageView) findViewById(R.id.imgv_one_id);
		imgv_two_id = (ImageView) findViewById(R.id.imgv_two_id);
		imgv_three_id = (ImageView) findViewById(R.id.imgv_three_id);
		btn_go_address = (Button) findViewById(R.id.btn_go_address);
		btn_click_refresh = (Button) findViewById(R.id.btn_refresh_data);
		// 搜索
		imgv_right_search = (ImageView) findViewById(R.id.imgv_search);
		imgv_shut = (ImageView) findViewById(R.id.imgv_shut);
		viewPager = (ViewPager) findViewById(R.id.vp_top_scroll_imgs);
		// 无门店布局
		llayout_noshop = (LinearLayout) findViewById(R.id.llayout_noshop_id);
		llayout_dians = (LinearLayout) findViewById(R.id.llayout_jd_scroll_imgs_id);
		llayout_cctj = (LinearLayout) findViewById(R.id.llayout_cctj_id);
		// 顶部警告布局
		llayout_top_alert = (LinearLayout) findViewById(R.id.llayout_top_alert_id);
		// 顶部选择布局
		llayout_choose_addr = (LinearLayout) findViewById(R.id.llayout_choose_address);
		// 热销商品
		gridv_show_hot_pro = (NoScroolGridView) findViewById(R.id.gridv_show_hots);
		// 看更多按钮
		txtv_look_all_product = (TextView) findViewById(R.id.txtv_click_look_all_product);
		// 顶部定位信息
		txtv_current_location = (TextView) findViewById(R.id.txtv_top_location_show);
		// 分类列表
		listv_show_sort = (ListView) findViewById(R.id.listv_show_sort_id);
		// 水平菜单
		llayout_new = (LinearLayout) findViewById(R.id.llayout_new_id);
		// 抽奖
		llayout_cj = (LinearLayout) findViewById(R.id.llayout_cj_id);
		// 促销
		llayout_cx = (LinearLayout) findViewById(R.id.llayout_cx_id);
		// 限量推荐
		llayout_xhdg = (LinearLayout) findViewById(R.id.llayout_xhdg_id);
		// 刷新scrollView
		pullScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

		// Every view here gets a MainOnClickListener with actId 0, and the listener picks its
		// target by view id. Images whose target needs a real activity id are given new listeners
		// in showTitleData once section data arrives.
		llayout_new.setOnClickListener(new MainOnClickListener(0));
		llayout_cj.setOnClickListener(new MainOnClickListener(0));
		llayout_cx.setOnClickListener(new MainOnClickListener(0));
		llayout_xhdg.setOnClickListener(new MainOnClickListener(0));
		imgv_left_main.setOnClickListener(new MainOnClickListener(0));
		imgv_right_search.setOnClickListener(new MainOnClickListener(0));
		llayout_choose_addr.setOnClickListener(new MainOnClickListener(0));
		txtv_look_all_product.setOnClickListener(new MainOnClickListener(0));
		imgv_shut.setOnClickListener(new MainOnClickListener(0));
		// 地址选择
		btn_go_address.setOnClickListener(new MainOnClickListener(0));
		// 刷新数据
		pullScrollView.setOnRefreshListener(this);
		// 点击重新获取
		btn_click_refresh.setOnClickListener(new View.OnClickListener() {

			// Reuses any dialog already open and only asks for relocation by broadcast. This
			// button starts no data request itself.
			@Override
			public void onClick(View v) {
				if (dialog == null) {
					dialog = DialogUtils.loadAlert(IndexFragmentActivity.this,
							"刷新中...");
				}
				Intent intent = new Intent("app.location.start");
				intent.putExtra("fromDdzt", 5);
				sendBroadcast(intent);
			}
		});

	}

	/**
	 * 轮播图展示
	 */
	private void showTopScrollImg() {
		// 轮播图添加
		if (topScrollImgList == null) {
			// With no banner data yet, the pager holds one local placeholder page, so jdChange
			// draws a single dot.
			pageList = new ArrayList<View>();
			ImageView imgv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			imgv.setScaleType(ImageView.ScaleType.FIT_XY);
			imgv.setLayoutParams(lp);
			imgv.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
					R.drawable.loading_default_banner, 1));
			pageList.add(imgv);
		} else {
			// Builds one page per banner entry. Each page loads its remote image with the default
			// banner as placeholder.
			pageList = new ArrayList<View>();
			for (int i = 0; i < topScrollImgList.size(); i++) {
				final IndexSort iSort = topScrollImgList.get(i);
				ImageView imgv = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				imgv.setScaleType(ImageView.ScaleType.FIT_XY);
				imgv.setLayoutParams(lp);
				ImageUtils.setImage(IndexFragmentActivity.this, iSort.getImageUrl(),
						R.drawable.loading_default_banner, imgv);
				// Banner id 11 opens TitleTwmsActivity, id 12 opens TitleXjcActivity, and every
				// other id opens TitleTwoActivity. Each passes the entry id as "actId". iSort is
				// final so the click listener can capture it.
				if (iSort.getId() == 11) {
					imgv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							 Intent intent = new Intent(IndexFragmentActivity.this, TitleTwmsActivity.class);
							 intent.putExtra("actId", iSort.getId());
							 startActivity(intent);
						}
					});
				} else if (topScrollImgList.get(i).getId() == 12) {
					imgv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							 Intent intent = new Intent(IndexFragmentActivity.this, TitleXjcActivity.class);
							 intent.putExtra("actId", iSort.getId());
							 startActivity(intent);
						}
					});
				} else {
					imgv.setImageResource(R.drawable.index_banner_top5);
					imgv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							 Intent intent = new Intent(IndexFragmentActivity.this, TitleTwoActivity.class);
							 intent.putExtra("actId", iSort.getId());
							 startActivity(intent);
						}
					});
				}
				pageList.add(imgv);
			}
		}

		// A new adapter is set on every call, so a reload replaces all pages instead of appending
		// to them.
		viewPager.setAdapter(new MainTopImgsAdapter(this, pageList));
		if (pageList != null) {
			// Keeps every page in memory. For example, four banners give a limit of 3. With one
			// page the value is 0, which ViewPager raises to its minimum of 1.
			viewPager.setOffscreenPageLimit(pageList.size() - 1);
		}
		// scrollPosition survives reloads, so the dot drawn as current is the stored index, not
		// necessarily page 0.
		jdChange(pageList.size(), scrollPosition);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the shared scrollPosition equal to the page the user swiped to, so the
				// next automatic step continues from there.
				scrollPosition = position;
				jdChange(pageList.size(), position);
			}

			// Called during every scroll so the surrounding pull-to-refresh scroll view does not
			// take horizontal swipes away from the pager.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// 通知父控件不拦截触摸事件
				viewPager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 自动滚动
		if (timer == null) {
			// Created once only; later banner reloads reuse this timer. The task runs on the
			// timer's own thread, so it only posts message 3 and lets the handler move the pager
			// on the main thread. The first tick comes after 1 second and later ticks every 3
			// seconds; isAutoScroll silences them between onStop and onStart.
			timer = new Timer();
			task = new TimerTask() {

				@Override
				public void run() {
					// 进行轮播
					if (isAutoScroll) {
						handler.sendEmptyMessage(3);
					}

				}
			};
			timer.schedule(task, 1000, 3000);
		}
	}

	/**
	 * 分类展示
	 */
	@SuppressLint("NewApi")
	private void showIndexData() {
		((ImageView) llayout_new.getChildAt(0))
				.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
						R.drawable.new_icon, 1));
		((ImageView) llayout_cj.getChildAt(0))
				.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
						R.drawable.choujiang_icon, 1));
		((ImageView) llayout_cx.getChildAt(0))
				.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
						R.drawable.fei_index_nav_icon3, 1));
		((ImageView) llayout_xhdg.getChildAt(0))
				.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
						R.drawable.fei_index_nav_icon6, 1));
		((TextView) llayout_xhdg.getChildAt(1)).setText(getResources()
				.getString(R.string.main_title2_string));

		// Turns each category into a Title for MainSortAdapter. Positions 0 to 7 each map to a
		// fixed activity class with type 1 and the category's getCompanyProduct list. Every later
		// position uses type 2, TitleJiuActivity and getFreshCompany. For example, ten categories
		// give eight type-1 rows followed by two type-2 rows.
		if (sortList != null) {
			titleLists = new ArrayList<Title>();
			for (int i = 0; i < sortList.size(); i++) {
				Title title = new Title();
				title.setId(sortList.get(i).getId());
				title.setProductClassStringId(sortList.get(i)
						.getProductClassStringId());
				title.setSortName(sortList.get(i).getName());
				title.setBigImg(sortList.get(i).getImageUrl());
				if (i == 0) {
					title.setType(1);
					title.setmClass(FeiTitleXxsgActivity.class);
					title.setProductList(sortList.get(i).getCompanyProduct());
				} else if (i == 1) {
					title.setType(1);
					title.setmClass(TitleLwssActivity.class);
					title.setProductList(sortList.get(i).getCompanyProduct());
				} else if (i == 2) {
					title.setType(1);
					title.setmClass(TitleRpgdActivity.class);
					title.setProductList(sortList.get(i).getCompanyProduct());
				} else if (i == 3) {
					title.setType(1);
					title.setmClass(TitleMilkActivity.class);
					title.setProductList(sortList.get(i).getCompanyProduct());
				} else if (i == 4) {
					title.setType(1);
					title.setmClass(FeiTitleRightOneActivity.class);
					title.setProductList(sortList.get(i).getCompanyProduct());
				} else if (i == 5) {
					title.setType(1);
					title.setmClass(TitleXxlsActivity.class);
					title.setProductList(sortList.get(i).getCompanyProduct());
				} else if (i == 6) {
					title.setType(1);
					title.setmClass(FeiTitleFbssActivity.class);
					title.setProductList(sortList.get(i).getCompanyProduct());
				} else if (i == 7) {
					title.setType(1);
					title.setmClass(TitleMwbqlActivity.class);
					title.setProductList(sortList.get(i).getCompanyProduct());
				} else {
					title.setType(2);
					title.setmClass(TitleJiuActivity.class);
					title.setProductList(sortList.get(i).getFreshCompany());
				}
				titleLists.add(title);
			}
			// Replaces the list adapter each time category data arrives, discarding the previous
			// rows.
			listv_show_sort.setAdapter(new MainSortAdapter(this, titleLists));
		}
	}

	/**
	 * 7大专区显示
	 */
	@SuppressLint("NewApi")
	private void showTitleData() {
		// 获取信息 根据返回的数据
		if (titleList != null && titleList.size() > 0) {
			// Entries 0 to 2 fill the three discount images. Entries 3 to 6 fill the four section
			// images. An optional entry 7 drives the header above the right-hand block.
			IndexSort sort_one = titleList.get(0);
			IndexSort sort_two = titleList.get(1);
			IndexSort sort_three = titleList.get(2);

			ImageUtils.setImage(IndexFragmentActivity.this, sort_one.getImageUrl(),
					R.drawable.loading_default, imgv_one_id);
			ImageUtils.setImage(IndexFragmentActivity.this, sort_two.getImageUrl(),
					R.drawable.loading_default, imgv_two_id);
			ImageUtils.setImage(IndexFragmentActivity.this, sort_three.getImageUrl(),
					R.drawable.loading_default, imgv_three_id);

			IndexSort heng_one_title = titleList.get(3);
			IndexSort heng_two_title = titleList.get(4);
			IndexSort heng_three_title = titleList.get(5);
			IndexSort heng_four_title = titleList.get(6);
			// The header text and its click target are set only when an eighth entry exists.
			// Otherwise the header keeps whatever it showed before.
			if (titleList.size() > 7) {
				final IndexSort cx_activity = titleList.get(7);
				txtv_show_tt_info.setText(cx_activity.getName());
				llayout_cctj.setOnClickListener(new MainOnClickListener(cx_activity.getId()));
			}
			// These listeners replace the actId 0 listeners from initView with the ids of the
			// matching entries, so the opened screens receive real activity ids.
			imgv_kind_1.setOnClickListener(new MainOnClickListener(heng_one_title
					.getId()));
			imgv_kind_2.setOnClickListener(new MainOnClickListener(heng_two_title
					.getId()));
			imgv_kind_3.setOnClickListener(new MainOnClickListener(heng_three_title
					.getId()));
			imgv_kind_4.setOnClickListener(new MainOnClickListener(heng_four_title
					.getId()));

			imgv_one_id.setOnClickListener(new MainOnClickListener(sort_one.getId()));
			imgv_two_id.setOnClickListener(new MainOnClickListener(sort_two.getId()));
			imgv_three_id.setOnClickListener(new MainOnClickListener(sort_three
					.getId()));

			// When loading completes, the bitmap is also set as the view's background. The same
			// listener is used for all four section images.
			ImageUtils.setImage(IndexFragmentActivity.this,
					heng_one_title.getImageUrl(),
					R.drawable.loading_default_banner, imgv_kind_1,
					new ImageLoadingListener() {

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
							if (view != null) {
								((ImageView) view).setBackground(ImageUtils.bitmapToDrawable(
										IndexFragmentActivity.this
												.getApplicationContext(),
										loadedImage));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

			ImageUtils.setImage(IndexFragmentActivity.this,
					heng_two_title.getImageUrl(),
					R.drawable.loading_default_banner, imgv_kind_2,
					new ImageLoadingListener() {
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
							if (view != null) {
								((ImageView) view).setBackground(ImageUtils.bitmapToDrawable(
										IndexFragmentActivity.this
												.getApplicationContext(),
										loadedImage));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

			ImageUtils.setImage(IndexFragmentActivity.this,
					heng_three_title.getImageUrl(), R.drawable.loading_default_banner,
					imgv_kind_3, new ImageLoadingListener() {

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
							if (view != null) {
								((ImageView) view).setBackground(ImageUtils.bitmapToDrawable(
										IndexFragmentActivity.this
												.getApplicationContext(),
										loadedImage));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageUtils.setImage(IndexFragmentActivity.this,
					heng_four_title.getImageUrl(), R.drawable.loading_default_banner,
					imgv_kind_4, new ImageLoadingListener() {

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
							if (view != null) {
								((ImageView) view).setBackground(ImageUtils.bitmapToDrawable(
										IndexFragmentActivity.this
												.getApplicationContext(),
										loadedImage));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else {
			// Without section data, all seven images show the local loading placeholder and keep
			// their earlier click listeners.
			imgv_one_id.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
					R.drawable.loading_default, 1));
			imgv_two_id.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
					R.drawable.loading_default, 1));
			imgv_three_id.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(
					this, R.drawable.loading_default, 1));
			imgv_kind_1.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
					R.drawable.loading_default, 1));
			imgv_kind_2.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
					R.drawable.loading_default, 1));
			imgv_kind_3.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
					R.drawable.loading_default, 1));
			imgv_kind_4.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this,
					R.drawable.loading_default, 1));
		}
	}

	/**
	 * 展示叉叉热卖
	 */
	private void showChaChaHot() {
		// A fresh adapter is built from hotProductList each time message 4 arrives, with type 0
		// and no extra listener.
		MainHotSaleAdapter hotAdapter = new MainHotSaleAdapter(this,
				hotProductList, true, null);
		hotAdapter.setType(0);
		gridv_show_hot_pro.setAdapter(hotAdapter);
	}

	/**
	 * 轮播圆点重绘
	 */
	private void jdChange(int size, int position) {
		// Rebuilds the dot row from scratch: one 10dp dot per page with 5dp margins on every side,
		// yellow at position and white elsewhere. For example, size 3 and position 1 gives white,
		// yellow, white. dip2px converts the dp values for the screen density.
		llayout_dians.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView imgv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 10));
			lp.setMargins(DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 5),
					DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 5));
			imgv.setLayoutParams(lp);
			if (i == position) {
				imgv.setImageResource(R.drawable.yellow_dian_drawable);
			} else {
				imgv.setImageResource(R.drawable.white_dian_drawable);
			}
			llayout_dians.addView(imgv);
		}
	}

	/**
	 * Restarts auto-scroll. It also rereads the stored phone each time the screen becomes visible,
	 * so the click handlers see a login or logout that happened on another screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		isAutoScroll = true;
		phone = SharedPreferencesUtils.getParam(this, "userPhone");
		Log.i("idxdebug", ">>>>>>>>>>>>>>>>>>>>>>start>应用启动了>>>");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When Constants.isActive is false, this resume marks the app active. If it is not the
		// first run, the app relocates instead of loading directly; every other resume goes
		// straight to loadData.
		if (!Constants.isActive) {
			Constants.isActive = true;
			if (!Constants.isFirst) {
				dialog = DialogUtils.loadAlert(IndexFragmentActivity.this,
						"重新定位中...");
				// 延迟关闭提示
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (dialog != null) {
							dialog.dismiss();
							dialog.cancel();
							dialog = null;
						}
					}
				}).start();
				// 重新定位
				intent = new Intent("app.location.start");
				intent.putExtra("fromDdzt", 5);
				sendBroadcast(intent);
				Log.e("idxdebug", ">>>>>>>>>>>>>>>>应用从后台起来了，重新运行>>>>>");
			} else{
				loadData();
			}
		}else{
			loadData();
		}
	}
    // 数据加载
	private void loadData(){
		// With no network, the no-shop panel replaces the content and offers the retry button
		// instead of the address button.
		if (!NetWorkUtils.isNetworkConnected(IndexFragmentActivity.this)) {
			llayout_noshop.setVisibility(View.VISIBLE);
			pullScrollView.setVisibility(View.GONE);
			((TextView) llayout_noshop.getChildAt(1))
					.setText("数据加载失败，请刷新重试");
			btn_click_refresh.setVisibility(View.VISIBLE);
			btn_go_address.setVisibility(View.GONE);
			
		} else {
			//自提点或者配送
			if (isZtOrSh()) {
				// 进行数据加载
				if (Constants.currentShop != null && Constants.currentShop.getId()!=shopId) {
					shopId = Constants.currentShop.getId();
					isShopLoaded = true;
					isTopLoaded = false;
					isMainLoaded = false;
					isKindLoaded = false;
					isHoteLoaded = false;
					if (dialog == null) {
						dialog = DialogUtils.loadAlert(IndexFragmentActivity.this,
								"刷新中...");
					}
					loadDataByShop(shopId+"");
				}else {
					// For the same shop, data is reloaded only if the no-shop panel is showing.
					// Otherwise the content already on screen is kept on every resume.
					if (llayout_noshop.getVisibility() == View.VISIBLE) {
						isShopLoaded = true;
						isTopLoaded = false;
						isMainLoaded = false;
						isKindLoaded = false;
						isHoteLoaded = false;
						if (dialog == null) {
							dialog = DialogUtils.loadAlert(IndexFragmentActivity.this,
									"刷新中...");
						}
						loadDataByShop(shopId+"");
					}
				}
			} else {// 配送情况下
				// With no delivery address chosen, a temporary one with id 0 is built from the
				// last located map position. That position is then used to look up the nearest
				// shop.
				if (Constants.currentAddressInfo == null) {
					if (Constants.map != null
							&& !StringUtils.isEmpty(Constants.map.getLontitude()
									+ "")
							&& !StringUtils.isEmpty(Constants.map.getLatitude()
									+ "")) {
						if (Constants.map != null) {
							Constants.currentAddressInfo = new AddressInfo();
							Constants.currentAddressInfo.setId(0);
							Constants.currentAddressInfo.setCityName(Constants.map
									.getCity());
							Constants.currentAddressInfo
									.setAddress(Constants.map
											.getLocationDescribe());
							Constants.currentAddressInfo.setCoordinate_x(Constants.map
									.getLontitude());
							Constants.currentAddressInfo.setCoordinate_y(Constants.map
									.getLatitude());
							// Called again so the header shows the address just built.
							isZtOrSh();
							// 获取门店列表
							Location location = new Location("feichacha");
							location.setLatitude(Constants.currentAddressInfo.getCoordinate_y());
							location.setLongitude(Constants.currentAddressInfo.getCoordinate_x());
							getData(location, 0);
						}
					} else {
						// Without a usable location, a toast and the header report the failure and
						// the no-shop panel is shown.
						Toast.makeText(getApplicationContext(),
								"定位失败,请重试...", Toast.LENGTH_SHORT).show();
						txtv_current_location.setText("定位失败");
						llayout_noshop.setVisibility(View.VISIBLE);
						pullScrollView.setVisibility(View.GONE);
					}
				} else {//当前配送地址
					// A changed address id triggers a new shop lookup. addressId starts at 0, so
					// the temporary address built above with id 0 counts as unchanged on a later
					// resume.
					if (Constants.currentAddressInfo.getId() != addressId) {
						addressId = Constants.currentAddressInfo.getId();
						if (dialog == null) {
							dialog = DialogUtils.loadAlert(IndexFragmentActivity.this,
									"加载中...");
						}
						//获取门店
						Location location = new Location("feichacha");
						location.setLatitude(Constants.currentAddressInfo.getCoordinate_y());
						location.setLongitude(Constants.currentAddressInfo.getCoordinate_x());
						getData(location, 0);
					}else{
						// For the same address, the lookup is repeated only while the no-shop
						// panel is showing.
						if(llayout_noshop.getVisibility()==View.VISIBLE){
							if (dialog == null) {
								dialog = DialogUtils.loadAlert(IndexFragmentActivity.this,
										"加载中...");
							}
							Location location = new Location("feichacha");
							location.setLatitude(Constants.currentAddressInfo.getCoordinate_y());
							location.setLongitude(Constants.currentAddressInfo.getCoordinate_x());
							getData(location, 0);
						}
					}
					
				}
			}
		}
	}
	/** 通过位置获取数据 type 0 加载,1 如果在门店范围内就不加载数据只是获取门店信息 2 手动刷新*/
	private void getData(final Location location,final int type) {
		// type 0 means a normal load, 1 means only update Constants.currentShop, and 2 means a
		// manual refresh. For types 0 and 2, all five flags reset and a dialog opens unless one
		// exists; its text depends on the type. Type 1 leaves both the flags and the dialog
		// untouched.
		if(type!=1){
			isShopLoaded = false;
			isTopLoaded = false;
			isMainLoaded = false;
			isKindLoaded = false;
			isHoteLoaded = false;
			if (dialog == null) {
				if(type ==2){
					dialog = DialogUtils.loadAlert(IndexFragmentActivity.this,
							"刷新中...");
				}else{
					dialog = DialogUtils.loadAlert(IndexFragmentActivity.this,
							"加载中...");
				}
			}
		}
		// The request is started from a new thread. The callbacks change the shared flags and only
		// touch views through handler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取当前店铺
				RequestUrl.getNearShop(location,
						0, //即时
						new Response.Listener<ShopSerializable>() {

							@Override
							public void onResponse(
									ShopSerializable response) {
								// The shop step counts as done as soon as any response arrives,
								// whatever it contains.
								isShopLoaded = true;
								if (type!= 1) {
									if (response != null) {
										if (response.getAppendData() != null) {
											Constants.currentShop = response
													.getAppendData();
											//重新刷新数据
											if(type==2&&shopId!=0){
												//刷新
												shopId = Constants.currentShop.getId();
												loadDataByShop(shopId+"");
												handler.sendEmptyMessage(6);
											}else{
												if(Constants.currentShop!=null){
													shopId = Constants.currentShop.getId();
													//正常获取数据
													loadDataByShop(shopId+"");
													Log.e("idxdebug", ">>>门店数据获取成功>>>"+shopId+">>>type>>"+Constants.currentShop.getType());
													handler.sendEmptyMessage(6);
												}else{
													// Marks the four shop-data steps done, since none
													// will run. Message -2 can then close the dialog
													// while it shows the no-service panel.
													isTopLoaded = true;
													isMainLoaded = true;
													isKindLoaded = true;
													isHoteLoaded = true;
													handler.sendEmptyMessage(-2);
												}
											}
										} else {
											isTopLoaded = true;
											isMainLoaded = true;
											isKindLoaded = true;
											isHoteLoaded = true;
											handler.sendEmptyMessage(-2);
										}
									}
								} else {//仅仅获取门店
									// Type 1 only replaces Constants.currentShop, clearing it when
									// the response has no shop. It posts no message and starts no
									// data load.
									if (response != null) {
										if (response
												.getAppendData() != null) {
											Constants.currentShop = response
													.getAppendData();
										} else {
											Constants.currentShop = null;
										}
									}
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// On failure all five flags are set, so message -1 both shows the
								// failure panel and closes the dialog.
								isShopLoaded = true;
								isTopLoaded = true;
								isMainLoaded = true;
								isKindLoaded = true;
								isHoteLoaded = true;
								Log.e("idxdebug", ">>>门店数据获取异常>>>");
								handler.sendEmptyMessage(-1);
							}
						});
			}
		}).start();
	}

	/**
	 * 集中处理更新数据
	 */
	private void loadDataByShop(final String shopId) {
		// An empty id marks every step done and posts the failure message. Otherwise four requests
		// start, each on its own thread. They may finish in any order, and each result message
		// draws only its own part of the screen.
		if (StringUtils.isEmpty(shopId)) {
			isShopLoaded = true;
			isTopLoaded = true;
			isMainLoaded = true;
			isKindLoaded = true;
			isHoteLoaded = true;
			handler.sendEmptyMessage(-1);
		} else {
			getTopScrollImgsData(shopId);
			getMainData(shopId);
			getMainKindData(shopId);
			getMainHotMaiData(shopId);
		}
	}

	/**
	 * 获取焦点图
	 */
	private void getTopScrollImgsData(final String shopId) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				RequestUrl.getScrollList(shopId,
						new Response.Listener<IndexSortListSerializable>() {

							@Override
							public void onResponse(
									IndexSortListSerializable response) {
								// Each callback sets its flag before posting, so the handler's
								// final check already counts this step. A null response posts 0,
								// which shows a toast without changing the flags.
								isTopLoaded = true;
								if (response != null) {
									topScrollImgList = response
											.getAppendData();
									handler.sendEmptyMessage(2);
								} else {
									handler.sendEmptyMessage(0);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("idxdebug", ">>>焦点图数据获取异常>>>");
								isTopLoaded = true;
								handler.sendEmptyMessage(-1);
							}
						});
			}
		}).start();
	}

	/**
	 * 主页数据获取
	 */
	private void getMainData(final String shopId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取分类信息
				RequestUrl.getIndexList(shopId,
						new Response.Listener<IndexSortListSerializable>() {

							@Override
							public void onResponse(
									IndexSortListSerializable response) {
								// Message 1 also swaps the no-shop panel for the content, so a
								// successful category load is what makes the page visible.
								isMainLoaded = true;
								if (response != null) {
									sortList = response.getAppendData();
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(0);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("idxdebug", ">>>主页数据获取异常>>>");
								isMainLoaded = true;
								handler.sendEmptyMessage(-1);
							}
						});

			}
		}).start();
	}

	/**
	 * 获取右侧
	 */
	private void getMainKindData(final String shopId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 首页
				RequestUrl.getSevenList(shopId,
						new Response.Listener<IndexSortListSerializable>() {

							@Override
							public void onResponse(
									IndexSortListSerializable response) {
								// The section list is stored for showTitleData, which message 5
								// triggers on the main thread.
								isKindLoaded = true;
								if (response != null) {
									titleList = response.getAppendData();
									handler.sendEmptyMessage(5);
								} else {
									handler.sendEmptyMessage(0);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("idxdebug", ">>>主页类别获取异常>>>");
								isKindLoaded = true;
								handler.sendEmptyMessage(-1);

							}
						});
			}
		}).start();
	}

	/**
	 * 主页热卖获取
	 */
	private void getMainHotMaiData(final String shopId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestUrl.GetMainHotMai(shopId,
						new Response.Listener<ProductListSerializable>() {

							@Override
							public void onResponse(
									ProductListSerializable response) {
								// Message 4 redraws the hot-products grid from the list stored
								// here.
								isHoteLoaded = true;
								hotProductList = response.getAppendData();
								handler.sendEmptyMessage(4);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("idxdebug", ">>>主页叉叉热卖获取异常>>>");
								isHoteLoaded = true;
								handler.sendEmptyMessage(-1);
							}
						});
			}
		}).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The timer keeps firing after this, but its task posts nothing until onStart sets the
		// flag again.
		isAutoScroll = false;
	}

	/**
	 * 判断是否自提点
	 */
	private boolean isZtOrSh() {
		// 如果是自提点
		boolean result = false;
		// Returns true only for a current shop of type 1. It also sets the header label and text.
		// A type-1 shop shows the pickup label and the shop name. Another shop type shows the
		// delivery label and address, but only if an address exists. With no shop, the delivery
		// label shows the address, or else the located place description.
		if (Constants.currentShop != null) {
			if (Constants.currentShop.getType() == 1) {
				result = true;
				((TextView) llayout_choose_addr.getChildAt(0)).setText("自提点:");
				txtv_current_location.setText(Constants.currentShop
						.getCompanyName());
			} else {
				if (Constants.currentAddressInfo != null) {
					((TextView) llayout_choose_addr.getChildAt(0))
							.setText("配送到:");
					txtv_current_location.setText(Constants.currentAddressInfo
							.getAddress());
				}
			}
		} else {
			((TextView) llayout_choose_addr.getChildAt(0)).setText("配送到:");
			if (Constants.currentAddressInfo != null) {
				txtv_current_location.setText(Constants.currentAddressInfo
						.getAddress());
			} else if (Constants.map != null) {
				txtv_current_location.setText(Constants.map
						.getLocationDescribe());
			}
		}

		return result;
	}

	/**
	 * 门店处理
	 */
	private Handler handler = new Handler() {
		// The handler is created while the activity is built on the main thread, so every message
		// below runs there. Codes: 0 failed toast, 1 categories, 2 banners, -2 no service, 3
		// carousel step, 4 hot products, 5 sections, 6 shop opening check, 10 saved nearby
		// address, 11 fallback to the located position. Any other code counts as failure.
		@Override
		public void handleMessage(Message msg) {
			// 获取失败
			if (msg.what == 0) {
				Toast.makeText(IndexFragmentActivity.this.getApplicationContext(),
						"获取数据失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				llayout_noshop.setVisibility(View.GONE);
				pullScrollView.setVisibility(View.VISIBLE);
				showIndexData();
			} else if (msg.what == 2) {
				showTopScrollImg();
			} else if (msg.what == -2) {
				// Clearing both shopId and the current shop makes the next successful lookup
				// reload, and the no-service panel offers the address button instead of retry.
				shopId = 0;
				Constants.currentShop = null;
				llayout_noshop.setVisibility(View.VISIBLE);
				pullScrollView.setVisibility(View.GONE);
				((TextView) llayout_noshop.getChildAt(1))
						.setText("非常抱歉，当前地址暂时不能提供服务，敬请期待!");
				btn_click_refresh.setVisibility(View.GONE);
				btn_go_address.setVisibility(View.VISIBLE);
			} else if (msg.what == 3) {
				// Shares scrollPosition with the swipe listener, so an automatic step continues
				// from the page the user last chose.
				if (pageList != null) {
					viewPager.setCurrentItem(scrollPosition);
					if (scrollPosition == pageList.size()) {
						scrollPosition = 0;
					} else {
						++scrollPosition;
					}
				}
			} else if (msg.what == 4) {
				showChaChaHot();
			} else if (msg.what == 5) {
				showTitleData();
			} else if (msg.what == 6) {
				// A found shop reveals the content, then may warn that the shop is not open. A
				// business stage other than 1 gives the paused message, with stage 3 giving the
				// closed message instead. isShowAlert keeps a second warning from stacking while
				// one is open; either button clears it.
				llayout_noshop.setVisibility(View.GONE);
				pullScrollView.setVisibility(View.VISIBLE);
				// 判断是否打烊
				if (Constants.currentShop != null) {
					if(Constants.currentShop.getBusinessStage()!=1){
						String alertStr = "商家暂停营业，订单将在营业后及时送达！";
						if(Constants.currentShop.getBusinessStage()==3){
							alertStr = "商家打烊了，订单将在营业后及时送达！";
						}
						if (!isShowAlert) {
							isShowAlert = true;
							DialogUtils.callServiceAlert(
									IndexFragmentActivity.this, "继续下单", "切换地址",
									alertStr,
									new DialogUtils.OnFinshListener() {

										@Override
										public void chooseRightSure() {
											isShowAlert = false;
											// 切换门店或者刷新
											if (!StringUtils.isEmpty(phone)) {
												Intent intent = new Intent(
														IndexFragmentActivity.this,
														AddressManageActivity.class);
												intent.putExtra("fromType", 1);
												startActivity(intent);
											} else {
												Intent intent = new Intent(
														IndexFragmentActivity.this,
														VerfiyFragmentActivity.class);
												intent.putExtra("fromType", 1);
												startActivity(intent);
											}
										}

										@Override
										public void chooseLeftCancel() {
											isShowAlert = false;
										}
									});
						}
					}else{
						// For stage 1 the opening and closing hour and minute go to
						// DateUtils.compaireTime. The closed message appears when that returns
						// false for the opening time or true for the closing time.
						int[] timesStart = {Constants.currentShop.getShopStartHour(),Constants.currentShop.getShopStartMinute()};
						int[] timesEnd = {Constants.currentShop.getShopEndHour(),Constants.currentShop.getShopEndMinute()};
						Log.e("idxdebug", ">>>>时间开始>>"+DateUtils.compaireTime(timesStart)+"\n>时间结束>>"+DateUtils.compaireTime(timesEnd));
						if (!DateUtils.compaireTime(timesStart)||DateUtils.compaireTime(timesEnd)) {
							if (!isShowAlert) {
								isShowAlert = true;
								DialogUtils.callServiceAlert(
										IndexFragmentActivity.this, "继续下单", "切换地址",
										"商家打烊了，订单将在营业后及时送达！",
										new DialogUtils.OnFinshListener() {

											@Override
											public void chooseRightSure() {
												isShowAlert = false;
												// 切换门店或者刷新
												Intent intent = new Intent(
														IndexFragmentActivity.this,
														AddressManageActivity.class);
												intent.putExtra("fromType", 1);
												startActivity(intent);
											}

											@Override
											public void chooseLeftCancel() {
												isShowAlert = false;
											}
										});
							}
						}
					}
				}
			} else if (msg.what == 10) {// 定位寻找最近门店
				// Reached after getNearAddress adopts a saved address. Recording its id keeps
				// loadData from fetching the same address again. The coordinates and address are
				// copied into the shared map location, the header is updated, and the shop lookup
				// starts.
				if (Constants.currentAddressInfo != null) {
					addressId = Constants.currentAddressInfo.getId();
					Location location = new Location("feichacha");
					location.setLatitude(Constants.currentAddressInfo
							.getCoordinate_y());
					location.setLongitude(Constants.currentAddressInfo
							.getCoordinate_x());
					if (Constants.map != null) {
						Constants.map.setLatitude(Constants.currentAddressInfo
								.getCoordinate_y());
						Constants.map.setLontitude(Constants.currentAddressInfo
								.getCoordinate_x());
						Constants.map.setDetailAddress(Constants.currentAddressInfo
								.getAddress());
					}
					((TextView) llayout_choose_addr.getChildAt(0)).setText("配送到:");
					txtv_current_location
							.setText(Constants.currentAddressInfo.getAddress());
					getData(location, 0);
				}
			} else if (msg.what == 11) {// 未寻找到 就通过定位数据寻找
				// No saved address was close enough, so the shop lookup uses the raw located
				// position.
				if (Constants.map != null) {
					Location location = new Location("feichacha");
					location.setLatitude(Constants.map.getLatitude());
					location.setLongitude(Constants.map.getLontitude());
					// 重新获取门店
					getData(location, 0);
				}

			} else {
				// Handles -1 and any code not listed above. Clearing shopId forces the next load
				// to refetch. The panel offers retry when offline and the address button when
				// online.
				shopId = 0;
				llayout_noshop.setVisibility(View.VISIBLE);
				pullScrollView.setVisibility(View.GONE);
				if (NetWorkUtils.isNetworkConnected(IndexFragmentActivity.this)) {
					((TextView) llayout_noshop.getChildAt(1))
							.setText("非常抱歉，当前地址暂时不能提供服务，敬请期待!");
					btn_click_refresh.setVisibility(View.GONE);
					btn_go_address.setVisibility(View.VISIBLE);
				} else {
					((TextView) llayout_noshop.getChildAt(1))
							.setText("数据加载失败，请刷新重试");
					btn_click_refresh.setVisibility(View.VISIBLE);
					btn_go_address.setVisibility(View.GONE);
				}
			}
			// The dialog closes only after all five steps report. For example, with four steps
			// done and the hot-products request still pending, it stays open until message 4
			// arrives.
			if(isShopLoaded&&isTopLoaded&&isMainLoaded&&isKindLoaded&&isHoteLoaded){
				if(dialog!=null){
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			}
		};
	};

	/**
	 * 点击
	 * 
	 * 
	 */
	private class MainOnClickListener implements View.OnClickListener {
		/** 活动id */
		private int mActId = 0;

		/**
		 * The id is passed as "actId" by the cases that open section or header screens; other
		 * cases ignore it.
		 */
		public MainOnClickListener(int actId) {
			mActId = actId;
		}

		@Override
		public void onClick(View view) {
			// One class serves every clickable view on this screen by switching on the clicked
			// view's id. An id with no case does nothing.
			switch (view.getId()) {
			case R.id.llayout_choose_address:// 选择配送地址
				// Address selection needs a stored phone; without one the verification screen
				// opens with fromType 1.
				if (!StringUtils.isEmpty(phone)) {
					Intent intent = new Intent(IndexFragmentActivity.this,
							AddressManageActivity.class);
					intent.putExtra("fromType", 1);
					startActivity(intent);
				} else {
					Intent intent = new Intent(IndexFragmentActivity.this,
							VerfiyFragmentActivity.class);
					intent.putExtra("fromType", 1);
					startActivity(intent);
				}
				break;
			case R.id.imgv_shut:// 网络不可连接
				llayout_top_alert.setVisibility(View.GONE);
				break;
			case R.id.llayout_new_id:// 新品
				intent = new Intent(IndexFragmentActivity.this,
						FeiTitleNewActivity.class);
				startActivity(intent);
				break;
			case R.id.llayout_cj_id:// 抽奖
				if (!StringUtils.isEmpty(phone)) {
					intent = new Intent(IndexFragmentActivity.this, CjhdActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(IndexFragmentActivity.this,
							VerfiyFragmentActivity.class);
					intent.putExtra("fromType", 1);
					startActivity(intent);
				}
				break;
			case R.id.llayout_cx_id:// 促销
				intent = new Intent(IndexFragmentActivity.this,
						FeiTitleCxActivity.class);
				startActivity(intent);
				break;
			case R.id.llayout_xhdg_id:// 限量推荐
				// Sends the same "main.xiaochao" broadcast as the look-more link and starts no
				// screen here.
				sendBroadcast(new Intent("main.xiaochao"));
				break;
			case R.id.llayout_cctj_id:// 超促特价

				// mActId here comes from section entry 7 when showTitleData had one. Otherwise
				// this view keeps no listener from initView and is not clickable.
				intent = new Intent(IndexFragmentActivity.this, TitleXxlsActivity.class);
				intent.putExtra("actId", mActId);
				startActivity(intent);
				break;

			case R.id.imgv_one_id:// 一大专区
				intent = new Intent(IndexFragmentActivity.this, TitleOneActivity.class);
				intent.putExtra("actId", mActId);
				startActivity(intent);
				break;
			case R.id.imgv_two_id:
				intent = new Intent(IndexFragmentActivity.this,
						TitleNumberOneActivity.class);
				intent.putExtra("actId", mActId);
				startActivity(intent);
				break;
			case R.id.imgv_three_id:
				intent = new Intent(IndexFragmentActivity.this,
						TitleThreeActivity.class);
				intent.putExtra("actId", mActId);
				startActivity(intent);
				break;
			case R.id.imgv_kind_1_id:// 酒水饮料
				intent = new Intent(IndexFragmentActivity.this,
						TitleRightTwoActivity.class);
				intent.putExtra("actId", mActId);
				startActivity(intent);
				break;
			case R.id.imgv_kind_2_id:// 进口商品
				intent = new Intent(IndexFragmentActivity.this, TitleJwjActivity.class);
				intent.putExtra("actId", mActId);
				startActivity(intent);
				break;
			case R.id.imgv_kind_3_id:// 冷食卡合
				intent = new Intent(IndexFragmentActivity.this, TitleLskhActivity.class);
				intent.putExtra("actId", mActId);
				startActivity(intent);
				break;
			case R.id.imgv_kind_4_id:// 私房一品
				intent = new Intent(IndexFragmentActivity.this, TitleShypActivity.class);
				intent.putExtra("actId", mActId);
				startActivity(intent);
				break;
			case R.id.txtv_click_look_all_product:// 查看更多商品
				sendBroadcast(new Intent("main.xiaochao"));
				break;
			case R.id.btn_go_address:// 弹出地址管理
				if (StringUtils.isEmpty(phone)) {
					Intent intent = new Intent(IndexFragmentActivity.this,
							VerfiyFragmentActivity.class);
					intent.putExtra("fromType", 1);
					startActivity(intent);
				} else {
					Intent intent = new Intent(IndexFragmentActivity.this,
							AddressManageActivity.class);
					intent.putExtra("fromType", 1);
					startActivity(intent);
				}
				break;
			case R.id.imgv_search: // 搜索
				intent = new Intent(IndexFragmentActivity.this, SearchActivity.class);
				startActivity(intent);
				break;
			}

		}
	}

	/**
	 * Called by MyReceiver for the two actions registered in onCreate.
	 */
	@Override
	public void onSuccess(Intent intent) {
		// A refresh carrying "type", or any refresh for a user without a stored userName, looks up
		// a shop straight from the located position. A logged-in user first looks for a saved
		// address near that position. Each path needs Constants.map and does nothing without it.
		if (intent.getAction().equals(main_index_refresh_action)) {
			 Log.e("idxdebug",
			 ">>>>>>>>选中的地址>>>"+intent.getStringExtra("main_addr"));
			// 开始刷新获取
			if (intent.hasExtra("type")) {
				if (Constants.map != null) {
					Location location = new Location("feichacha");
					location.setLatitude(Constants.map.getLatitude());
					location.setLongitude(Constants.map.getLontitude());
					getData(location, 0);
				}
			} else {
				if (StringUtils.isEmpty(SharedPreferencesUtils.getParam(getApplicationContext(),
						"userName"))) {
					if (Constants.map != null) {
						Location location = new Location("feichacha");
						location.setLatitude(Constants.map.getLatitude());
						location.setLongitude(Constants.map.getLontitude());
						getData(location, 0);
					}
				} else {
					if (Constants.map != null) {
						Location location = new Location("idxdebug");
						location.setLatitude(Constants.map.getLatitude());
						location.setLongitude(Constants.map.getLontitude());
						getNearAddress(location);
					}
				}
			}
		} else if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			// A connectivity change only shows or hides the top banner; it does not reload data.
			Log.d("idxdebug", "网络状态已经改变");

			if (!NetWorkUtils.isNetworkConnected(IndexFragmentActivity.this)) {
				llayout_top_alert.setVisibility(View.VISIBLE);
				((TextView) llayout_top_alert.getChildAt(1))
						.setText("无网络连接,请检查网络");
			} else {
				llayout_top_alert.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		// Cancelling the timer stops the carousel ticks that would otherwise keep posting to the
		// handler. The receiver registered in onCreate is released here.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A pickup shop reloads its four data sets directly. A delivery shop repeats the shop
		// lookup with type 2, using the chosen address or else the located position. With no
		// current shop nothing is reloaded.
		if (Constants.currentShop != null) {//自提点数据刷新
			if (Constants.currentShop.getType() == 1) {
				isShopLoaded = true;
				isTopLoaded = false;
				isMainLoaded = false;
				isKindLoaded = false;
				isHoteLoaded = false;
				if (dialog == null) {
					dialog = DialogUtils.loadAlert(IndexFragmentActivity.this,
							"刷新中...");
				}
				loadDataByShop(shopId+"");
			} else {// 配送地址 刷新
				if (Constants.currentAddressInfo == null) {
					if (Constants.map != null) {
						Location location = new Location("feichacha");
						location.setLatitude(Constants.map.getLatitude());
						location.setLongitude(Constants.map.getLontitude());
						getData(location, 2);
					}
				} else {
					Location location = new Location("feichacha");
					location.setLatitude(Constants.currentAddressInfo.getCoordinate_y());
					location.setLongitude(Constants.currentAddressInfo.getCoordinate_x());
					getData(location, 2);
				}
			}
		}
		// The pull indicator closes at once; the loading dialog shows progress instead.
		pullScrollView.onRefreshComplete();
	}

	// 获取当前位置附近已添加的地址
	private void getNearAddress(Location location) {
		// The list of the user's saved addresses is requested for the located position. Only the
		// first entry is checked: it is adopted when its distance is at most 200 (message 10), and
		// any other result or failure posts message 11.
		RequestUrl.getUserAddressList(
				this, //
				location, new Response.Listener<AddressListSerializable>() {
					@Override
					public void onResponse(AddressListSerializable response) {
						if (response != null) {
							if (response.getAppendData() != null
									&& response.getAppendData().size() > 0) {// 说明有地址存在
								if (response.getAppendData().get(0)
										.getDistance() <= 200) {
									Constants.currentAddressInfo = response
											.getAppendData().get(0);
									handler.sendEmptyMessage(10);
								} else {
									handler.sendEmptyMessage(11);
								}
								// 判断是否自提点或者配送点
								isZtOrSh();
							} else {
								handler.sendEmptyMessage(11);
							}
						} else {
							handler.sendEmptyMessage(11);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("idxdebug",
								">>>IndexFragmentActivity>>>>>>>获取地址列表异常");
						handler.sendEmptyMessage(11);
					}
				});
	}
}
