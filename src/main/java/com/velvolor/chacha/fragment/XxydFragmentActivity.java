/*
 * Shows a shop's screen: a looping image pager, three fixed image tiles and a list, all fetched
 * for the shop held in Constants.currentShop. onResume picks the path: with no network it shows a
 * retry panel; a shop of type 1 loads at once; any other type, when a current address exists, is
 * replaced by the nearest shop to that address's coordinates, which is then loaded.
 * getTopScrollData starts two requests together, and each reports to the handler with a message
 * code. The shared dialog is closed once both completion flags are set. A Timer posts code 3 every
 * three seconds so the pager advances on the main thread, and it does nothing between onPause and
 * onResume.
 */
package com.velvolor.chacha.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.AddressManageActivity;
import com.velvolor.chacha.activity.title.FeiTitlePjActivity;
import com.velvolor.chacha.activity.title.FeiTitleTopTwoActivity;
import com.velvolor.chacha.activity.title.TitleSjlActivity;
import com.velvolor.chacha.activity.title.TitleXhdgActivity;
import com.velvolor.chacha.activity.title.TitleXxydFlnpActivity;
import com.velvolor.chacha.activity.title.TitleXxydMskfActivity;
import com.velvolor.chacha.adapter.MainTopImgsAdapter;
import com.velvolor.chacha.adapter.XxydItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSort;
import com.velvolor.chacha.gson.model.IndexSortListSerializable;
import com.velvolor.chacha.gson.model.ShopSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.MyReceiver;
import com.velvolor.chacha.utils.MyReceiver.MyReceiverListener;
import com.velvolor.chacha.utils.NetWorkUtils;
import com.velvolor.chacha.utils.SharedPreferencesUtils;
import com.velvolor.chacha.utils.StringUtils;
import com.velvolor.chacha.view.widget.PullToRefreshBase;
import com.velvolor.chacha.view.widget.PullToRefreshBase.OnRefreshListener;
import com.velvolor.chacha.view.widget.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 描述：新鲜有道
 */
public class XxydFragmentActivity extends FragmentActivity implements
		OnRefreshListener<ScrollView>,MyReceiverListener {

	/**
	 * Reused by the click listeners; each one overwrites it just before starting its activity.
	 */
	private Intent intent = null;
	private TextView txtv_top_title;// 标题
	private ImageView img_back;// 返回
	private Button btn_change_address;// 更换收货地址：或者已复位状态
	private Button btn_click_refresh;// 点击刷新，网络异常状态
	private ImageView imgv_top_one, imgv_top_two, imgv_top_three;// 显示3张图片
	private ImageView imgv_bottom_icon;// 底部图标
	private LinearLayout llayout_dian_imgs;// 动态添加点图标
	private ViewPager vpager = null;// 轮播图
	/**
	 * Pages of the pager; its size is also what the timer tick and onPageSelected use to count and
	 * wrap pages.
	 */
	private List<View> pageList;
	private PullToRefreshScrollView pull_refresh_scrollview;// 下拉刷新
	private ListView listv_show_data;
	/**
	 * listData holds the pager-and-tiles items: the first three become pager pages and the next
	 * three become the tiles. contentListData feeds the list.
	 */
	private List<IndexSort> listData, contentListData;
	private Dialog dialog = null;
	private Timer timer = null;
	private TimerTask task = null;
	/**
	 * Stays 0 until the first load, so any current shop with a nonzero id is treated as new; a
	 * shop whose id is 0 would be treated as already loaded.
	 */
	private int shopId = 0;// 早店Id
	private LinearLayout llayout_no_shop;// 没有早店
	/**
	 * Id of the address whose nearest shop was last requested; onResume compares it with the
	 * current address to decide whether to query again.
	 */
	private int addressId = 0;
	/**
	 * Read from the Timer thread on every tick.
	 */
	private boolean isAutoScroll = true;// 是否自动翻页
	/**
	 * Set by the four response and error callbacks; the handler closes the dialog only after both
	 * are true.
	 */
	private boolean isTopLoadFinsh = false, isContentLoadFinsh = false;
	private int scrollPosition = 0;
	private MyReceiver myReceiver = null;// 广播

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_xxyd_layout);
		initView();
	}

	/**
	 * 
	 * 描述：初始化控件
	 */
	private void initView() {
		txtv_top_title = (TextView) this
				.findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		imgv_top_one = (ImageView) findViewById(R.id.imgv_one_id);
		imgv_top_two = (ImageView) findViewById(R.id.imgv_two_id);
		imgv_top_three = (ImageView) findViewById(R.id.imgv_three_id);
		btn_change_address = (Button) findViewById(R.id.btn_go_address);
		btn_click_refresh = (Button) findViewById(R.id.btn_refresh_data);
		imgv_bottom_icon = (ImageView) findViewById(R.id.imgv_bottom_icon_id);
		listv_show_data = (ListView) findViewById(R.id.listv_show_data_id);
		llayout_no_shop = (LinearLayout) findViewById(R.id.llayout_noshop_id);
		llayout_dian_imgs = (LinearLayout) findViewById(R.id.llayout_jd_scroll_imgs_id);
		vpager = (ViewPager) findViewById(R.id.img_vp);
		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		txtv_top_title.setText("");
		img_back.setVisibility(View.GONE);
		txtv_top_title.setText(getResources().getString(
				R.string.main_xxyd_string));
		btn_change_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击切换收货地址
				String phone=SharedPreferencesUtils.getParam(XxydFragmentActivity.this, "userPhone");
				if(StringUtils.isEmpty(phone)){
					startActivity(new Intent(XxydFragmentActivity.this,VerfiyFragmentActivity.class));
				}else{
					Intent intent= new Intent(XxydFragmentActivity.this,AddressManageActivity.class);
					intent.putExtra("fromType", 1);
					startActivity(intent);
				}
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Turns auto-advance back on after onPause cleared it.
		isAutoScroll = true;
		//判断是否有网络
				if(!NetWorkUtils.isNetworkConnected(XxydFragmentActivity.this)){
					//没网
					llayout_no_shop.setVisibility(View.VISIBLE);
					pull_refresh_scrollview.setVisibility(View.GONE);
					((TextView)llayout_no_shop.getChildAt(1)).setText("数据加载失败，请刷新重试");
					btn_click_refresh.setVisibility(View.VISIBLE);
					btn_change_address.setVisibility(View.GONE);
					// The listener is set again on each resume without network. A tap only sends a
					// broadcast with action app.location.start and extra fromDdzt set to 5.
					btn_click_refresh.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//重新获取早店信息
							Intent intent=new Intent("app.location.start");
							intent.putExtra("fromDdzt",5);
							sendBroadcast(intent);
							
						}
					});
			return;
		}
		// Without a shop, the empty panel is shown and nothing is fetched.
		if (Constants.currentShop == null) {
			// 可能未定位当前位置，没有成功获取到定位信息，
			llayout_no_shop.setVisibility(View.VISIBLE);
			pull_refresh_scrollview.setVisibility(View.GONE);
		} else {
			// Type 1 loads directly; any other type is replaced by looking up the nearest shop to
			// the current address.
			if(Constants.currentShop.getType()==1){
				//表示当前早店正常营业
				loadData();//加载数据
			}else{
				//当前收货地址的早店不可用
				if (Constants.currentAddressInfo != null) {
					// Example: addressId is 4 and the user now has address 7, so addressId becomes
					// 7 and the nearest shop to address 7 is requested.
					if (Constants.currentAddressInfo.getId() != addressId) {
						// 重新获取数据
						addressId = Constants.currentAddressInfo.getId();
						// coordinate_y is used as the latitude and coordinate_x as the longitude.
						Location location = new Location("mrwang");
						location.setLatitude(Constants.currentAddressInfo
								.getCoordinate_y());
						location.setLongitude(Constants.currentAddressInfo
								.getCoordinate_x());
						getNearShop(location);
					} else {
						// Same address as last time: query again only while the empty panel is
						// still up, meaning the last attempt did not produce data.
						if (llayout_no_shop.getVisibility() == View.VISIBLE) {
							// 重新获取数据
							Location location = new Location("mrwang");
							location
									.setLatitude(Constants.currentAddressInfo
											.getCoordinate_y());
							location
									.setLongitude(Constants.currentAddressInfo
											.getCoordinate_x());
							getNearShop(location);
						} else {
							loadData();// 加载数据
						}
					}
				}
			}

		}
	}

	private void loadData() {
		// 加载早店数据
		boolean isNoShop = llayout_no_shop.getVisibility() == View.VISIBLE;
		llayout_no_shop.setVisibility(View.GONE);
		pull_refresh_scrollview.setVisibility(View.VISIBLE);
		// Data is fetched again only when the current shop id differs from the one last loaded.
		// Otherwise it is fetched only if the no-shop panel was showing, so it can recover from an
		// earlier failure.
		if (Constants.currentShop != null
				&& Constants.currentShop.getId() != shopId) {
			shopId = Constants.currentShop.getId();// 早店Id
			getTopScrollData();// 获取轮播图和列表数据
			// Only one Timer is ever created, and it survives later shop changes. The first tick
			// comes after 1 s, then one every 3 s. run() executes on the timer thread, so it only
			// posts code 3 to the handler.
			if (timer == null) {
				timer = new Timer();
				task = new TimerTask() {

					@Override
					public void run() {
						if (isAutoScroll) {
							handler.sendEmptyMessage(3);
						}
					}
				};
				timer.schedule(task, 1000, 3000);
			}
		} else {
			if (isNoShop && Constants.currentShop != null) {
				getTopScrollData();
			}
		}
	}

	/**
	 * 
	 * 描述：获取最近的早店
	 * 
	 * @param location
	 *            void
	 */
	private void getNearShop(Location location) {
		// 获取早店信息
		if (dialog == null) {
			// A dialog is created only if none is open, so overlapping loads share one dialog.
			dialog = DialogUtils.loadAlert(XxydFragmentActivity.this,
					"获取数据中...");
		}
		RequestUrl.getNearShop(location, 0,
				new Listener<ShopSerializable>() {

					@Override
					public void onResponse(ShopSerializable response) {
						// The dialog is closed here; a load that follows opens its own.
						if (dialog != null) {
							dialog.cancel();
							dialog = null;
						}
						// A null response leaves currentShop unchanged and loads nothing. The
						// error path likewise only closes the dialog.
						if (response != null) {
							// 保存
							Constants.currentShop = response.getAppendData();
							loadData();// 加载数据
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (dialog != null) {
							dialog.cancel();
							dialog = null;
						}
					}
				});
	}

	@SuppressLint("NewApi")
	private void showMiddleData() {
		imgv_bottom_icon.setBackground(ImageUtils.bitmapToDrawable(
				XxydFragmentActivity.this, ImageUtils.readLocalBitMapBySampleSize(
						XxydFragmentActivity.this, R.drawable.xxyd_gg2, 1)));
		// contentListData may still be null here if the request returned no list.
		listv_show_data.setAdapter(new XxydItemAdapter(
				XxydFragmentActivity.this, contentListData));
		DensityUtils.setListViewHeight(listv_show_data);
		// Pull-to-refresh is wired only once the list content has arrived, so pulling does nothing
		// before the first successful list load.
		pull_refresh_scrollview.setOnRefreshListener(this);
	}

	private void getTopScrollData() {
		// Both flags are reset before the requests start, so the dialog stays open until both have
		// answered.
		isTopLoadFinsh = false;
		isContentLoadFinsh = false;
		if (dialog == null) {
			dialog = DialogUtils.loadAlert(XxydFragmentActivity.this,
					"获取数据中...");
		}
		// The pager request and the list request below run at the same time; their order of
		// arrival is not fixed. Code 1 means pager data arrived, 0 means a null response and -1
		// means an error.
		RequestUrl.GetXxyd_Scroll(shopId,
				new Response.Listener<IndexSortListSerializable>() {

					@Override
					public void onResponse(IndexSortListSerializable response) {
						isTopLoadFinsh = true;
						if (response != null) {
							listData = response.getAppendData();
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						isTopLoadFinsh = true;
						handler.sendEmptyMessage(-1);
					}
				});
		getMiddleData(shopId);// 获取新鲜冲浪数据
	}

	private void getMiddleData(int shopId) {
		// 获取新鲜冲浪数据
		RequestUrl.GetXxyd_FreshList(shopId,
				new Response.Listener<IndexSortListSerializable>() {

					@Override
					public void onResponse(IndexSortListSerializable response) {
						isContentLoadFinsh = true;
						if (response != null) {
							contentListData = response.getAppendData();
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						isContentLoadFinsh = true;
						handler.sendEmptyMessage(-1);
					}
				});

	}

	@SuppressLint("ResourceAsColor")
	private void showTopScrollImgData() {
		pageList = new ArrayList<View>();
		// At least six items are needed: indices 0–2 go to the pager and 3–5 to the tiles. With
		// five or fewer, one local placeholder page is shown and the tiles keep whatever they
		// showed before.
		if (listData != null && listData.size() > 5) {
			int i = 0;
			for (; i < 3; i++) {
				// final so the click listener below can capture the item.
				final IndexSort topImg = listData.get(i);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				ImageView imgv = new ImageView(XxydFragmentActivity.this);
				imgv.setScaleType(ScaleType.CENTER_CROP);
				imgv.setLayoutParams(lp);
				ImageUtils.setImage(
						XxydFragmentActivity.this,
						topImg.getImageUrl(),
						R.drawable.loading_default_banner, imgv);
				// Item id 22 opens TitleXhdgActivity, 23 opens TitleSjlActivity, and any other id
				// opens FeiTitleTopTwoActivity; each passes the item id as actId.
				if (topImg.getId() == 22) {
					imgv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							// 鲜花电港
							intent = new Intent(XxydFragmentActivity.this,
									TitleXhdgActivity.class);
							intent.putExtra("actId", topImg.getId());
							startActivity(intent);
						}
					});
				} else if (topImg.getId() == 23) {
					imgv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							intent = new Intent(XxydFragmentActivity.this,
									TitleSjlActivity.class);
							intent.putExtra("actId", topImg.getId());
							startActivity(intent);
						}
					});
				} else {
					imgv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							intent = new Intent(XxydFragmentActivity.this,
									FeiTitleTopTwoActivity.class);
							intent.putExtra("actId", topImg.getId());
							startActivity(intent);
						}
					});
				}
				pageList.add(imgv);
			}
			// i is 3 when the loop ends, so the three tiles take items 3, 4 and 5.
			ImageUtils.setImage(XxydFragmentActivity.this, listData.get(i)
					.getImageUrl(), R.drawable.loading_default, imgv_top_one);
			imgv_top_one.setOnClickListener(new XxydOnClickListener(listData
					.get(i).getId()));
			i++;
			ImageUtils.setImage(XxydFragmentActivity.this, listData.get(i)
					.getImageUrl(), R.drawable.loading_default, imgv_top_two);
			imgv_top_two.setOnClickListener(new XxydOnClickListener(listData
					.get(i).getId()));
			i++;
			ImageUtils.setImage(XxydFragmentActivity.this, listData.get(i)
					.getImageUrl(), R.drawable.loading_default,
					imgv_top_three);
			imgv_top_three.setOnClickListener(new XxydOnClickListener(listData
					.get(i).getId()));
		}else{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			ImageView imgv = new ImageView(XxydFragmentActivity.this);
			imgv.setScaleType(ScaleType.CENTER_CROP);
			imgv.setLayoutParams(lp);
			imgv.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(XxydFragmentActivity.this, R.drawable.loading_default_banner, 1));
			pageList.add(imgv);
		}
		// A new adapter is set on every load, replacing the previous pages.
		vpager.setAdapter(new MainTopImgsAdapter(this, pageList));
		if (pageList != null) {
			// Keeps every page alive off screen; for example, three pages give a limit of 2.
			vpager.setOffscreenPageLimit(pageList.size() - 1);
		}
		// This redraws the dots for the new page count. scrollPosition is kept, so the highlighted
		// dot follows the last shown page.
		jdChange(pageList.size(), scrollPosition);

		vpager.setOnPageChangeListener(new OnPageChangeListener() {

			// Storing the swiped position lets the next timer tick continue from the page the user
			// chose.
			public void onPageSelected(int position) {
				scrollPosition = position;
				jdChange(pageList.size(), scrollPosition);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Asks the enclosing scroll view not to take over the touch, so horizontal swipes
				// stay with the pager.
				vpager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 
	 * 描述：设置轮播点
	 * 
	 * @param size
	 *            : 总数
	 * @param position
	 *            ：当前显示的某个点 void
	 */
	private void jdChange(int size, int position) {
		// Dots are rebuilt from scratch on each page change. There is one 10dp dot with 5dp
		// margins per page, and the dot at position is highlighted.
		llayout_dian_imgs.removeAllViews();

		// If position is not below size, as when scrollPosition has already moved past the last
		// page, no dot is highlighted.
		for (int i = 0; i < size; i++) {
			ImageView imgv = new ImageView(XxydFragmentActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 10));
			lp.setMargins(DensityUtils.dip2px(this, 5),
					DensityUtils.dip2px(this, 5),
					DensityUtils.dip2px(this, 5),
					DensityUtils.dip2px(this, 5));
			imgv.setLayoutParams(lp);
			if (i == position) {
				imgv.setImageResource(R.drawable.yellow_dian_drawable);
			} else {
				imgv.setImageResource(R.drawable.white_dian_drawable);
			}
			llayout_dian_imgs.addView(imgv);
		}

	}
	
	/**
	 * The target activity depends on the clicked view's id and not on actId, so this listener only
	 * acts on the three tile views.
	 */
	private class XxydOnClickListener implements View.OnClickListener{
		/**
		 * Item id that is passed on as the actId extra.
		 */
		private int actId = 0; 
		public XxydOnClickListener(int id)
		{
			actId = id;
		}
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imgv_one_id:
				intent = new Intent(XxydFragmentActivity.this,
						TitleXxydMskfActivity.class);// 名师课堂
				intent.putExtra("actId",actId);
				startActivity(intent);
				break;
			case R.id.imgv_two_id:
				intent = new Intent(XxydFragmentActivity.this,
						FeiTitlePjActivity.class);// 品鉴
				intent.putExtra("actId",actId);
				startActivity(intent);
				break;
			case R.id.imgv_three_id:
				intent = new Intent(XxydFragmentActivity.this,
						TitleXxydFlnpActivity.class);
				intent.putExtra("actId",actId);
				startActivity(intent);
				break;
			default:
				break;
			}
	
		}
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Refetches for the shopId last loaded; it does not look at Constants.currentShop again.
		getTopScrollData();
		// Called right after the requests are queued, so the pull indicator closes before the data
		// arrives; the dialog opened by getTopScrollData shows the progress meanwhile.
		refreshView.onRefreshComplete();// 请求完成停止刷新
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		// Cancelling the timer stops code 3 messages from being posted after destruction.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Unregistered only when a receiver was stored in the field.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The timer keeps ticking, but while this flag is false its ticks post nothing.
		isAutoScroll = false;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// This check runs for every message, so a code 0 or -1 from the first response keeps
			// the dialog open until the other request finishes.
			if(isTopLoadFinsh&&isContentLoadFinsh){
				if(dialog!=null){
					dialog.dismiss();
					dialog.cancel();
					dialog=null;
				}
			}
			// Code 0 comes from either request returning a null response.
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				// 获取到了轮播图数据
				showTopScrollImgData();
			} else if (msg.what == 2) {
				showMiddleData();
			} else if (msg.what == 3) {
				// 轮播图
				if (pageList != null) {
					// scrollPosition points at the next page to show and is also set by a manual swipe
					// in onPageSelected. Once it reaches the page count it wraps to 0. With three
					// pages the pages go 0, 1, 2, 0, and so on.
					if (scrollPosition == pageList.size()) {
						scrollPosition = 0;
					}
					vpager.setCurrentItem(scrollPosition);
					scrollPosition++;
				}
			} else {
				//其他情况，未获取数据，判断网络
				if (NetWorkUtils
						.isNetworkConnected(XxydFragmentActivity.this)) {
					llayout_no_shop.setVisibility(View.VISIBLE);
					pull_refresh_scrollview.setVisibility(View.GONE);
					btn_click_refresh.setVisibility(View.GONE);
					btn_change_address.setVisibility(View.VISIBLE);
				}
			}

		};
	};

	/**
	 * Required by MyReceiverListener; nothing happens here.
	 */
	@Override
	public void onSuccess(Intent intent) {
	}
}
