/*
 * Shows a shopping cart split into two groups, both fed from the shared Constants.shopCarMap:
 * products whose library is 1 go to the song lists, and all others go to the yu/yd lists. Each
 * group is further split into in-stock and out-of-stock products by isExists. onResume and
 * received broadcasts choose the shop and address, and network callbacks post numbered messages to
 * the handler, which then starts productCheck. Once both isCheckSong and isCheckYd are set,
 * initData rebuilds the lists and jisuanTotalPrice redraws the totals and checkout buttons. The
 * checkout clicks build an Order from the temp lists and the stored time selection and pass it to
 * SubmitOrderPayActivity.
 */
package com.velvolor.chacha.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.velvolor.chacha.activity.CdzqActivity;
import com.velvolor.chacha.activity.SubmitOrderPayActivity;
import com.velvolor.chacha.adapter.title.NormalShopCarItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.dbhelper.DBOperator;
import com.velvolor.chacha.entity.Order;
import com.velvolor.chacha.entity.Shop;
import com.velvolor.chacha.gson.model.AddressInfo;
import com.velvolor.chacha.gson.model.AddressListSerializable;
import com.velvolor.chacha.gson.model.CheckProductItem;
import com.velvolor.chacha.gson.model.CheckProductToShopSerializable;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.gson.model.ShopListSerializable;
import com.velvolor.chacha.gson.model.Time;
import com.velvolor.chacha.gson.model.TimeList;
import com.velvolor.chacha.gson.model.TimeListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DateUtils;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.MyReceiver;
import com.velvolor.chacha.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车页面
 * @ClassName: ShopCarFragmentActivity 
 */
public class ShopCarFragmentActivity extends FragmentActivity implements View.OnClickListener,MyReceiver.MyReceiverListener{
	//接收的广播
	public static final String main_shop_car_update_address = "main.shop.car.address";//主页—购物车刷新地址
	/**
	 * onSuccess compares each received action against these exact strings, and onCreate registers
	 * every one of them, so a broadcast only reaches this screen if its action matches one of
	 * these values.
	 */
	public static final String main_shop_car_update_product = "main.shop.car.product";//主页—购物车刷新商品
	public static final String main_shop_car_delete_product = "main.shop.car.delete.product";//主页—购物车删除商品
	public static final String main_shop_car_clear_product = "main.shop.car.clear.product";//主页—购物车清空商品
	public static final String shop_car_no_product = "shop.car.no.product";//主页—购物车无商品
	
	public static final String get_shop_list_location_action="get.shop.location";//更新经纬度
	public static final String add_address_action="car.add.address";//添加地址
	
	
	//公用
	private MyReceiver myReceiver;
	/**
	 * Shared scratch Intent reused for the location broadcast and for every startActivity in
	 * onClick; it only ever holds the last Intent built.
	 */
	private Intent intent=null;
	//配送
	private TextView txtv_cd,txtv_start_song_price;//采单 //起送金额
	private TextView txtv_total_pay_money,txtv_kyd,txtv_shr,txtv_phone,txtv_shdz,txtv_yd_time;
	private TextView txtv_title_1,txtv_title_2,txtv_title_3,txtv_yd_total_price,txtv_shan;
	private TextView txtv_no_address,txtv_start_time_des,txtv_show_choose_time,txtv_yd_price_des;
	private TextView txtv_song_choose_ok,txtv_yd_choose_ok;
	
	private EditText edit_text_remark,edit_yd_remark;//备注
	private ImageView imgv_right_choose_time,imgv_down_icon;
	private ListView listv_show_data,listv_song_que_data,listv_yd_que_data,listv_yd_show_data;//商品数据
	private LinearLayout  llayout_update_addr,llayout_spqh_song,llayout_spqh_yd,llayout_noproduct;//修改地址
	private TextView txtv_yd_cd,txtv_start_yd_price;//预定采单 //预定起送金额
	private ScrollView scrollv_container;
	private NormalShopCarItemAdapter shopCarItemAdapter = null;
	private NormalShopCarItemAdapter shopCarSongQueItemAdapter = null;
	private NormalShopCarItemAdapter shopCarYdItemAdapter = null;
	private NormalShopCarItemAdapter shopCarYdQueItemAdapter = null;
	
	
	
	private LinearLayout llayout_container_address;//有地址
	//预定
	private ImageView imgv_yd_choose_time;//预定时间
	
	/**
	 * Filled by the getAddressList callback; message 1 reads element 0, which is safe only because
	 * the callback sends 1 just when the list is non-empty.
	 */
	private List<AddressInfo> addressList;

	
	/**
	 * Null means no delivery address. At checkout a type 2 shop refuses to continue without one,
	 * and other shops build the order with addId 0 and deliveryType 2.
	 */
	private AddressInfo address = null;
	/**
	 * Current shop. Type 2 gates checkout on the minimum order price, type 1 switches the header
	 * to pick-up display, and null leaves the checkout buttons' visibility untouched.
	 */
	private Shop shop = null;
	private List<Shop> shopList;
	private Order order = null;
	private Dialog dialog = null;
	/**
	 * Per-product results of the last productCheck for each group; their stock data is copied into
	 * the cart products keyed by fguId.
	 */
	private List<CheckProductItem> itemSong,itemYu;//商品检查结果
	private List<ProductDetail> orderSongProductList;//闪电送货
	private List<ProductDetail> orderSongQueProductList;//闪电送货--缺货
	/**
	 * The temp lists hold every product of their group whatever its stock state, and they are what
	 * productCheck sends to the server and what an order carries.
	 */
	private List<ProductDetail> orderSongTempProductList;//闪电送货临时数据
	private List<ProductDetail> orderYuProductList;//预定采货
	private List<ProductDetail> orderYuQueProductList;//预定采货--缺货
	private List<ProductDetail> orderYdTempProductList;//预定临时采货数据

	/**
	 * Sums of buyCount times price over the in-stock lists only, written by jisuanTotalPrice and
	 * read when an order is built.
	 */
	private double totalSongPrice = 0.00,totalYuPrice=0.00;//当前总价
	
	
	/*跳转参数*/
	private int shopId=0;
	/**
	 * productCheck resets both flags to false, and each check callback sets its own flag, plus the
	 * other one when the other group is empty; the handler acts only when both are true.
	 */
	private boolean isCheckSong=false,isCheckYd=false;
	/**
	 * True when no shop was found or a pick-up shop is shown; while true, the delivery-time
	 * chooser in onClick does nothing.
	 */
	private boolean isChooseShop=false;

	//下拉选择时间参数
	private Time selectTime;//选中的天
	/**
	 * Index into selectTime.getValue(); initTimeList sets it to 1, the first server slot after the
	 * inserted default entry at index 0, and the song order uses it to build its preset time.
	 */
	private int selectTimePosition = 0;//选中时间段
	private String timeStr;//选中时间
	private String dayStr;//选中天
	/**
	 * Day entries from the server, each with an extra default slot inserted at index 0 of its
	 * value list by initTimeList.
	 */
	private List<Time> timeList;//所有时间段
	
	private String[] dayList = new String[]{"今天","明天","后天"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_car_layout);
		
		//注册广播效果
		if(myReceiver == null) {
			// The receiver is registered once with all seven actions, and onDestroy unregisters
			// it.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(main_shop_car_update_address);
			intentFilter.addAction(main_shop_car_update_product);
			intentFilter.addAction(main_shop_car_delete_product);
			intentFilter.addAction(main_shop_car_clear_product);
			intentFilter.addAction(get_shop_list_location_action);
			intentFilter.addAction(add_address_action);
			intentFilter.addAction(shop_car_no_product);
			myReceiver = new MyReceiver(this);
			registerReceiver(myReceiver, intentFilter);
		}
		
		// initView must run first so every view field is bound. The six lists are then created
		// before onResume can call initData or productCheck, so their null branches are only a
		// fallback.
		initView();
		/*商品列表*/
		orderSongProductList = new ArrayList<ProductDetail>();
		orderSongQueProductList = new ArrayList<ProductDetail>();
		orderSongTempProductList = new ArrayList<ProductDetail>();
		
		orderYuProductList = new ArrayList<ProductDetail>();
		orderYuQueProductList = new ArrayList<ProductDetail>();
		orderYdTempProductList = new ArrayList<ProductDetail>();
		
		
	}
	
	/**
	 * A no-argument Handler binds to the Looper of the thread constructing the activity, so
	 * handleMessage runs on the UI thread. Codes: 0 means no address, 1 means addresses loaded, 2
	 * means shop list loaded, 3 and 4 mean a stock check succeeded, and -3 and -4 mean a check
	 * failed or was skipped; -1 and -2 match no branch.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			//默认没有地址
			if(msg.what == 0){
				// With no address the address block is hidden, both address and shop are cleared,
				// and an app.location.start broadcast with fromDdzt 4 is sent.
				llayout_container_address.setVisibility(View.GONE);
				txtv_no_address.setVisibility(View.VISIBLE);
				address = null;
				shop = null;
				//开启定位服务
				intent = new Intent("app.location.start");
				intent.putExtra("fromDdzt", 4);
				sendBroadcast(intent);
			//返回有地址,设置默认地址
			}else if(msg.what == 1){
				// The first returned address becomes the default; coordinate_y is used as latitude
				// and coordinate_x as longitude to search for nearby shops.
				address = addressList.get(0);
				initDefaultAddress(address);
				Location location = new Location("location");
				location.setLatitude(address.getCoordinate_y());
				location.setLongitude(address.getCoordinate_x());
				getNearShopData(location);
			//制定地址，制定完毕显示数据	
			}else if(msg.what == 2){
				// Closes the loading dialog before productCheck possibly opens a new one.
				if(null!=dialog){dialog.cancel();dialog=null;}
				if(shopList!=null&&shopList.size()>0){
					//做判断shopID
					shop = shopList.get(0);
					
					// The first shop in the list becomes current, and shopId is stored so that
					// onResume can compare it against Constants.currentShop.
					shopId = shop.getId();
					
					
					txtv_shan.setText("闪送小超:"+shop.getCompanyName());
					
					// Opens the "switching shop" dialog and starts the stock checks, which report
					// back as messages 3 or 4, or -3 or -4.
					productCheck(shop.getId());
					
					txtv_start_time_des.setText("￥"+shop.getFromGetPrice()+"起送，配送费￥"+shop.getDeliveryPrice());
					
					//重新获取一下时间的列表数据
					initTimeList(shop);
					
					txtv_yd_price_des.setText("￥"+shop.getFreshFromGetPrice()+"起送，配送费￥"+shop.getFreshDeliveryPrice());
					
					isChooseShop = false;
					
				}else{
					shop = null;
					//默认 shop 为null,不做商品数据处理
					txtv_shan.setText("闪送小超");
					txtv_start_time_des.setText("￥0起送，配送费￥0");
					txtv_yd_price_des.setText("￥0起送，配送费￥0");
					
					// With no shop, the time chooser is blocked and every cart product is marked
					// isExists 0, so initData files them all as out of stock and both in-stock
					// totals become 0.
					isChooseShop = true;
					
					if(Constants.shopCarMap!=null){
						//为了使闪送和采货都不可选
						for(ProductDetail pro:Constants.shopCarMap.values()){
							if(pro!=null)pro.setIsExists(0);
						}
						initData();
					}
					
					
				}
				
			//商品返回缺货处理	
			}else if(msg.what == 3 || msg.what == 4){
				// The first of the two check responses usually finds only one flag set and does
				// nothing; the later one sees both set, so initData runs once with all stock
				// updates applied.
				if(isCheckSong&&isCheckYd){
					//显示缺货商品
					if(null!=dialog){dialog.cancel();dialog=null;}
					initData();
				}
			//商品返回缺货处理	
			}else if(msg.what == -3 || msg.what == -4){//不处理商品体检，隐藏dialog
				// The failure codes only close the dialog; they do not rebuild the lists, so the
				// products keep whatever isExists values they had before.
				if(msg.what == -3){
					if(isCheckSong&&isCheckYd){
						if(null!=dialog){dialog.cancel();dialog=null;}
					}
				}else{
					if(isCheckSong&&isCheckYd){
						if(null!=dialog){dialog.cancel();dialog=null;}
					}
				}
			}
		}
		
	};
	
	/**
	 * 商品加载运行时间
	 */
	private void initTimeList(Shop shop){
		//连接网络获取时间
		if(shop!=null){
			// Loads the delivery time slots for the shop. The error listener is empty, so on
			// failure the previous timeList and selection stay in place.
			RequestUrl.getTimeList(shop.getId(), new Response.Listener<TimeListSerializable>(){

				@Override
				public void onResponse(
						TimeListSerializable response) {
					if(response!=null){
						timeList = response.getAppendData();
						if(timeList!=null){
							// Inserts a default entry with an empty key in front of each day's
							// slots. This changes the server lists in place, so every real slot
							// index shifts up by one.
							for(Time timeObj:timeList){
								//设置默认选项
								TimeList t = new TimeList();
								t.setKey("");
								t.setValue("新鲜 马上送达");
								timeObj.getValue().add(0, t);
							}
							
							//保存当前选中时间
							selectTime = timeList.get(0);
							
							// The label starts on the first day. If entry 0's key is empty, as the
							// inserted default's key is, the label shows that entry's value;
							// otherwise it joins entry 1's key and value with a dash.
							dayStr = "今天";
							selectTimePosition = 1;
							if(StringUtils.isEmpty(selectTime.getValue().get(0).getKey())){
								timeStr = selectTime.getValue().get(0).getValue();
							}else{
								timeStr = selectTime.getValue().get(1).getKey()+"-"+selectTime.getValue().get(1).getValue();
							}
							txtv_show_choose_time.setText(dayStr+" "+timeStr);
								
						}
					}
				}
			}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(
						VolleyError error) {
					
				}
			
			});		
		}
	}
	/**
	 * 根据经纬度获取附近的店铺
	 * @param location
	 */
	public void getNearShopData(Location location){
		// A final copy is needed for use inside the anonymous Runnable.
		final Location lo = location;
			// The request is started from a new thread. Its callbacks only store shopList and post
			// to the handler, so all view updates happen in handleMessage.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
				
					RequestUrl.getNearListShops(lo, 1, new Response.Listener<ShopListSerializable>(){

						@Override
						public void onResponse(
								ShopListSerializable response) {
							if(response!=null){
								shopList = response.getAppendData();
								// Message 2 is sent even for an empty list; the handler's else
								// branch then treats that as no shop.
								handler.sendEmptyMessage(2);//显示列表数据
							}
						}
					
					}, new Response.ErrorListener(){

						@Override
						public void onErrorResponse(VolleyError error) {
							handler.sendEmptyMessage(-2);
						}
					});
					
				}
			}).start();
		
	}
	
	/**
	 * 初始化默认地址显示数据
	 * @param addr
	 */
	@SuppressLint("NewApi")
	private void initDefaultAddress(AddressInfo addr) {
		
		
		// Delivery prices and time slots come from Constants.currentShop when it is set, not from
		// the shop field.
		if(Constants.currentShop!=null){
			initTimeList(Constants.currentShop);
			txtv_start_time_des.setText("￥"+Constants.currentShop.getFromGetPrice()+"起送，配送费￥"+Constants.currentShop.getDeliveryPrice());
			txtv_yd_price_des.setText("￥"+Constants.currentShop.getFreshFromGetPrice()+"起送，配送费￥"+Constants.currentShop.getFreshDeliveryPrice());
			txtv_yd_time.setText("明天 10:00-18:00");
		}
		
		imgv_right_choose_time.setVisibility(View.VISIBLE);
		txtv_kyd.setVisibility(View.VISIBLE);
		
		// Delivery mode lets the time chooser open and shows the chooser icons.
		isChooseShop = false;
		
		llayout_container_address.setVisibility(View.VISIBLE);
		txtv_no_address.setVisibility(View.GONE);
		
		// Html.fromHtml turns the &nbsp; entities into spaces inside the row titles.
		txtv_title_1.setText(Html.fromHtml("<label>收&nbsp;&nbsp;货&nbsp;&nbsp;人</label>"));
		
		// View.setBackground needs API 16, which is why the method carries the NewApi suppression.
		txtv_title_1.setBackground(null);
		
		txtv_title_2.setText(Html.fromHtml("<label>电&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;话</label>"));
		txtv_title_3.setText(Html.fromHtml("<label>收货地址</label>"));
		
		txtv_shr.setText(addr.getName());
		txtv_phone.setText(addr.getMobile());
		// Both callers pass the address field itself, so addr and address are the same object
		// here.
		txtv_shdz.setText(addr.getCityName()+address.getAddress());
	}

	/**
	 * 初始化默认小超信息
	 * @param shop
	 */
	private void initDefaultShop(Shop shop) {
		

		/*配送*/
		txtv_start_time_des.setText("欢迎光临小超，我们等着你哦！");
		txtv_show_choose_time.setText("请在小超营业时间内到店自提，谢谢！");
		
		/*预订*/
		txtv_yd_price_des.setText("欢迎预定,请耐心等待通知取货！");
		txtv_yd_time.setText("我们会在第一时间通知你，到店取货时间，谢谢！");
		
		// Pick-up mode reuses the three address rows for the shop name, its opening hours and its
		// address, and hides the time chooser.
		isChooseShop = true;
		
		imgv_right_choose_time.setVisibility(View.GONE);
		txtv_kyd.setVisibility(View.GONE);
		
		llayout_container_address.setVisibility(View.VISIBLE);
		txtv_no_address.setVisibility(View.GONE);
		
		txtv_title_1.setText(Html.fromHtml("<label>自&nbsp;&nbsp;提&nbsp;&nbsp;点</label>"));
		txtv_title_2.setText(Html.fromHtml("<label>营业时间</label>"));
		txtv_title_3.setText(Html.fromHtml("<label>店铺地址</label>"));
		
		txtv_shr.setText(shop.getCompanyName());
		// The phone row shows the opening hours as start time, a dash, then end time.
		txtv_phone.setText(shop.getStartTime()+"-"+shop.getEndTime());
		txtv_shdz.setText(shop.getAddress());
	
	}

	/**
	 * 请求获取地址列表
	 * @param location
	 */
	private void getAddressList(Location location) {
		// A final copy is needed for the Runnable. A null response sends -1, an empty or null list
		// sends 0, and a non-empty list sends 1.
		final Location lo = location;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//调用RequestUrl的方法来获取收货地址列表，参数Location类型
				RequestUrl.getUserAddressList(ShopCarFragmentActivity.this, lo, new Response.Listener<AddressListSerializable>(){
					
					@Override
					public void onResponse(AddressListSerializable response) {
						if(response != null){
							addressList = response.getAppendData();//获取地址列表数据
							if(addressList != null && addressList.size() >0){
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(0);
							}
						}else{
							handler.sendEmptyMessage(-1);
						}
					}
				},new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("mrwang", ">>>ShopCarFragmentActivity>>>>>>>获取地址列表异常");
						// On failure -1 is posted, which no handler branch handles, and address
						// falls back to Constants.currentAddressInfo, assigned from this callback.
						handler.sendEmptyMessage(-1);
						address = Constants.currentAddressInfo;
					}
					
				});
			}
		}).start();
		
	}
	

	/**
	 * 初始化视图
	 * @return void
	 */
	private void initView() {
		// Every id must exist in shop_car_layout; a missing id gives null, and the later
		// setOnClickListener or setText calls would throw.
		txtv_cd = (TextView) findViewById(R.id.txtv_cd_title);//采单
		txtv_yd_cd = (TextView) findViewById(R.id.txtv_yd_cd_title);//预定采单
		txtv_total_pay_money = (TextView) findViewById(R.id.txtv_total_pay_money_id);//支付总钱金额
		txtv_yd_total_price = (TextView) findViewById(R.id.txtv_total_yd_pay_money_id);
		txtv_start_song_price = (TextView) findViewById(R.id.txtv_start_song_price_id);
		txtv_start_yd_price = (TextView) findViewById(R.id.txtv_start_yd_price_id);
		txtv_show_choose_time = (TextView) findViewById(R.id.txtv_show_choose_time);
		txtv_kyd = (TextView) findViewById(R.id.txtv_kyd_id);
		txtv_shr = (TextView) findViewById(R.id.txtv_shr_id);
		txtv_start_time_des = (TextView) findViewById(R.id.txtv_start_time_des);
		txtv_yd_price_des = (TextView) findViewById(R.id.txtv_yd_start_des);
		txtv_phone = (TextView) findViewById(R.id.txtv_phone_id);
		txtv_yd_time = (TextView) findViewById(R.id.txtv_yd_time_id);
		txtv_shdz = (TextView) findViewById(R.id.txtv_shdz_id);
		imgv_right_choose_time = (ImageView) findViewById(R.id.imgv_choose_time_id);
		imgv_down_icon = (ImageView) findViewById(R.id.imgv_down_icon);
		imgv_yd_choose_time = (ImageView) findViewById(R.id.imgv_yd_time_id);
		edit_text_remark = (EditText) findViewById(R.id.edit_text_remark_id);
		edit_yd_remark = (EditText) findViewById(R.id.edit_yd_remark_id);
		listv_show_data = (ListView) findViewById(R.id.listv_show_data_id);
		listv_song_que_data = (ListView) findViewById(R.id.listv_show_song_que_data_id);
		listv_yd_que_data = (ListView) findViewById(R.id.listv_show_yd_que_data_id);
		listv_yd_show_data = (ListView) findViewById(R.id.listv_show_yd_data_id);
		txtv_title_1 = (TextView) findViewById(R.id.txtv_title_1_id);
		txtv_title_2 = (TextView) findViewById(R.id.txtv_title_2_id);
		txtv_title_3 = (TextView) findViewById(R.id.txtv_title_3_id);
		txtv_no_address = (TextView) findViewById(R.id.txtv_no_address_id);//无数据地址
		llayout_container_address = (LinearLayout) findViewById(R.id.llayout_address_container_id);//有地址容器
		llayout_update_addr = (LinearLayout) findViewById(R.id.llayout_update_addr);
		
		llayout_spqh_song = (LinearLayout) findViewById(R.id.llayout_spqh_alert_id);//商品缺货提醒
		llayout_spqh_yd = (LinearLayout) findViewById(R.id.llayout_yd_que_alert_id);
		
		llayout_noproduct = (LinearLayout) findViewById(R.id.llayout_noshop_id);
		
		txtv_song_choose_ok = (TextView) findViewById(R.id.txtv_song_choose_ok);
		txtv_yd_choose_ok = (TextView) findViewById(R.id.txtv_yd_choose_ok);
		txtv_shan = (TextView) findViewById(R.id.txtv_shan_title);
		scrollv_container = (ScrollView) findViewById(R.id.scrollv_container_id);
		
		// The down icon is always hidden on this screen.
		imgv_down_icon.setVisibility(View.GONE);
		
		
		// Each view registered here must have a matching case in onClick, or its taps are silently
		// ignored.
		llayout_update_addr.setOnClickListener(this);
		txtv_cd.setOnClickListener(this);
		txtv_yd_cd.setOnClickListener(this);
		txtv_shan.setOnClickListener(this);
		txtv_kyd.setOnClickListener(this);
		imgv_yd_choose_time.setOnClickListener(this);
		txtv_song_choose_ok.setOnClickListener(this);
		txtv_yd_choose_ok.setOnClickListener(this);
		txtv_no_address.setOnClickListener(this);
		
	}

	/**
	 * Lists are cleared or created before refilling, so products from an earlier pass or an
	 * earlier shop never remain.
	 */
	private void initData(){
		if(orderSongQueProductList==null){
			orderSongQueProductList = new ArrayList<ProductDetail>();
		}else{
			orderSongQueProductList.clear();
		}
		
		if(orderSongProductList==null){
			orderSongProductList = new ArrayList<ProductDetail>();
		}else{
			orderSongProductList.clear();
		}
		
		if(orderYuQueProductList==null){
			orderYuQueProductList = new ArrayList<ProductDetail>();
		}else{
			orderYuQueProductList.clear();
		}
		
		if(orderYuProductList==null){
			orderYuProductList = new ArrayList<ProductDetail>();
		}else{
			orderYuProductList.clear();
		}
		
		//重新加载临时数据,1)点击下单时使用  2)解决shop切换下，库存变化，数据处理
		if(orderSongTempProductList==null){
			orderSongTempProductList = new ArrayList<ProductDetail>();
		}else{
			orderSongTempProductList.clear();
		}
		
		if(orderYdTempProductList==null){
			orderYdTempProductList = new ArrayList<ProductDetail>();
		}else{
			orderYdTempProductList.clear();
		}
		
		
		// A null map leaves all six lists empty, so both totals become 0.
		if(Constants.shopCarMap==null){
			
		}else{
			ProductDetail product = null;
			for(Iterator<ProductDetail> it=Constants.shopCarMap.values().iterator();it.hasNext();){
				product = it.next();
				// Products are sorted by library, then by isExists. For example, a product with
				// library 1 and isExists 0 goes to orderSongQueProductList and also to
				// orderSongTempProductList.
				if(product.getLibrary()==1){
					//闪电送
					if(product.getIsExists()==0){
						orderSongQueProductList.add(product);
					}else{
						orderSongProductList.add(product);
					}
					
					orderSongTempProductList.add(product);
				}else{
					if(product.getIsExists()==0){
						orderYuQueProductList.add(product);
					}else{
						orderYuProductList.add(product);
					}
					
					orderYdTempProductList.add(product);
				}
			}
		}
		
		// Both groups are recomputed, unlike the product-update broadcast, which redraws only one
		// group.
		jisuanTotalPrice(orderSongProductList,orderSongQueProductList,1);
		jisuanTotalPrice(orderYuProductList,orderYuQueProductList,2);
	}
	
	/**
	 * 解析处理逻辑 
	 * @param productList
	 * @param productListQue
	 * @param type
	 */
	@SuppressLint("DefaultLocale")
	private void jisuanTotalPrice(List<ProductDetail> productList,List<ProductDetail> productListQue,int type){
		// Only the in-stock list enters the total. For example, items of 2 × 3.5 and 1 × 4.0 sum
		// to 11.0 and show as "共￥11.0"; out-of-stock products add nothing.
		if(productList!=null||productListQue!=null){
			double totalPrice = 0.00;
			String totalPriceXc;//total_price_xc
			//1闪电 2预约
			if(type==1){
				for(ProductDetail product:productList){
					totalPrice = totalPrice+product.getBuyCount()*product.getPrice();
				}
				totalSongPrice = totalPrice;
				// A new adapter is built only when the list has items; when it is empty, the
				// existing adapter, if any, is only told to refresh.
				if(productList.size()>0){
					shopCarItemAdapter = new NormalShopCarItemAdapter(this,productList, 2);
					shopCarItemAdapter.setOrderType(type);
					listv_show_data.setAdapter(shopCarItemAdapter);
				}else{
					if(shopCarItemAdapter!=null)shopCarItemAdapter.notifyDataSetChanged();
				}
				
				
				// The out-of-stock warning section is shown only when that list has items, and it
				// gets its own adapter with mode 1 instead of 2.
				if(productListQue!=null&&productListQue.size()>0){
					llayout_spqh_song.setVisibility(View.VISIBLE);
					shopCarSongQueItemAdapter = new NormalShopCarItemAdapter(this,productListQue, 1);
					shopCarSongQueItemAdapter.setOrderType(type);
					listv_song_que_data.setAdapter(shopCarSongQueItemAdapter);
				}else{
					llayout_spqh_song.setVisibility(View.GONE);
				}

				// The total is formatted with "%.1f" using the default locale, hence the
				// DefaultLocale suppression; for example, 9.96 shows as "10.0".
				totalPriceXc = String.format("%.1f", totalPrice);
				txtv_total_pay_money.setText("共￥"+totalPriceXc);
				if(shop!=null){
					// For a type 2 shop the checkout button appears only when the total reaches
					// fromGetPrice and is positive. With fromGetPrice 20, a total of 18.5 keeps
					// the threshold text and a total of 20 shows the button. Other types need only
					// a positive total.
					if(shop.getType()==2){
						txtv_start_song_price.setText("满 ￥ "+shop.getFromGetPrice()+"起送");
						if(totalPrice>=shop.getFromGetPrice()&&totalPrice>0){
							txtv_start_song_price.setVisibility(View.GONE);
							txtv_song_choose_ok.setVisibility(View.VISIBLE);
						}else{
							txtv_start_song_price.setVisibility(View.VISIBLE);
							txtv_song_choose_ok.setVisibility(View.GONE);
						}
					}else{
						txtv_start_song_price.setText("选好了");
						if(totalPrice>0){
							txtv_start_song_price.setVisibility(View.GONE);
							txtv_song_choose_ok.setVisibility(View.VISIBLE);
						}else{
							txtv_start_song_price.setVisibility(View.VISIBLE);
							txtv_song_choose_ok.setVisibility(View.GONE);
						}
					}
					
				}
				
			}else{
				// Same steps for the second group, using its own views and the fresh start and
				// delivery prices of the shop.
				for(ProductDetail product:productList){
					totalPrice = totalPrice+product.getBuyCount()*product.getPrice();
				}
				totalYuPrice = totalPrice;
				if(productList.size()>0){
					shopCarYdItemAdapter = new NormalShopCarItemAdapter(this,productList, 2);
					shopCarYdItemAdapter.setOrderType(type);
					listv_yd_show_data.setAdapter(shopCarYdItemAdapter);
				}else{
					if(shopCarYdItemAdapter!=null)shopCarYdItemAdapter.notifyDataSetChanged();
				}
				
				
				if(productListQue!=null&&productListQue.size()>0){
					llayout_spqh_yd.setVisibility(View.VISIBLE);
					shopCarYdQueItemAdapter = new NormalShopCarItemAdapter(this,productListQue, 1);
					shopCarYdQueItemAdapter.setOrderType(type);
					listv_yd_que_data.setAdapter(shopCarYdQueItemAdapter);
				}else{
					llayout_spqh_yd.setVisibility(View.GONE);
				}
				
				totalPriceXc = String.format("%.1f", totalPrice);
				txtv_yd_total_price.setText("共￥"+totalPriceXc);//total_price_xc
				if(shop!=null){
					if(shop.getType()==2){
						// Example: with freshFromGetPrice 30 and an in-stock total of 25, the "满 ￥
						// 30起送" text stays visible and the checkout button stays hidden.
						txtv_start_yd_price.setText("满 ￥ "+shop.getFreshFromGetPrice()+"起送");
						if(totalPrice>=shop.getFreshFromGetPrice()&&totalPrice>0){
							txtv_start_yd_price.setVisibility(View.GONE);
							txtv_yd_choose_ok.setVisibility(View.VISIBLE);
						}else{
							txtv_start_yd_price.setVisibility(View.VISIBLE);
							txtv_yd_choose_ok.setVisibility(View.GONE);
						}
					}else{
						txtv_start_yd_price.setText("选好了");
						if(totalPrice>0){
							txtv_start_yd_price.setVisibility(View.GONE);
							txtv_yd_choose_ok.setVisibility(View.VISIBLE);
						}else{
							txtv_start_yd_price.setVisibility(View.VISIBLE);
							txtv_yd_choose_ok.setVisibility(View.GONE);
						}
					}
					
				}
			}
			
		}
	}
	
	/**
	 * 无商品显示
	 * @return void
	 */
	private void noProductShow(){
		// The empty-cart layout must have an image, a text and a button as children 0, 1 and 2,
		// since they are cast by position.
		llayout_noproduct.setVisibility(View.VISIBLE);
		//set img
		((ImageView) llayout_noproduct.getChildAt(0)).setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this, R.drawable.shopcar_noproduct, 1));
		((TextView) llayout_noproduct.getChildAt(1)).setText("亲，购物车空空的耶~赶紧的去挑好吃的吧");
		
		Button btn_go_shoping = (Button) llayout_noproduct.getChildAt(2);
		btn_go_shoping.setText("去逛逛");
		//去逛逛
		btn_go_shoping.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//首页
				sendBroadcast(new Intent("main.index"));
			}
			
		});
		
		//隐藏
		scrollv_container.setVisibility(View.GONE);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// An empty or null cart shows only the empty view; nothing else in onResume runs.
		if(Constants.shopCarMap==null||Constants.shopCarMap.size()<=0){//无商品处理
			noProductShow();
		}else{
			//商铺切换--模式切换--数据的重新定义及显示
			llayout_noproduct.setVisibility(View.GONE);
			scrollv_container.setVisibility(View.VISIBLE);
			if(Constants.currentShop!=null){
				// The shop-related refresh runs only when Constants.currentShop's id differs from
				// shopId, so repeated resumes on the same shop skip it; add_address_action resets
				// shopId to 0 to force it.
				if(shopId!=Constants.currentShop.getId()){
					shopId = Constants.currentShop.getId();
					shop = Constants.currentShop;
					
					//重新获取一下时间的列表数据
					initTimeList(shop);
					
					txtv_start_time_des.setText("￥"+shop.getFromGetPrice()+"起送，配送费￥"+shop.getDeliveryPrice());
					txtv_yd_price_des.setText("￥"+shop.getFreshFromGetPrice()+"起送，配送费￥"+shop.getFreshDeliveryPrice());
					txtv_yd_time.setText("明天 10:00-20:00");
					
					// Type 1 shops are pick-up: the address is dropped, pick-up labels are shown,
					// and stock is still checked against this shop.
					if(shop.getType()==1){//自提点
						address = null;//自提单不带收货地址
						initDefaultShop(shop);
						productCheck(shopId);//自提店也要检查商品
					}else{
						// Without a saved delivery address (null or id 0), addresses are fetched
						// near the map position; otherwise this screen broadcasts
						// main_shop_car_update_address to itself, which leads onSuccess to show
						// the address and look up nearby shops.
						if(Constants.currentAddressInfo==null||Constants.currentAddressInfo.getId()==0){//定位的地址不是收货地址
							Location location = new Location("mrwang");
							location.setLatitude(Constants.map.getLatitude());
							location.setLongitude(Constants.map.getLontitude());
							
							getAddressList(location);
						}else{
							if(Constants.currentAddressInfo.getId()!=0){
								Intent intent = new Intent(ShopCarFragmentActivity.main_shop_car_update_address);
								intent.putExtra("shType", 1);
								intent.putExtra("address", Constants.currentAddressInfo);			
								sendBroadcast(intent);
							}
						}
					}
				}
			}else{
				// With no current shop, every cart product is marked out of stock, so initData
				// below files them all in the out-of-stock lists.
				if(Constants.shopCarMap!=null){
					for(ProductDetail product:Constants.shopCarMap.values()){
						product.setIsExists(0);
					}
				}
			}
			
			//停靠地址地址
			if(shop!=null){
				// For a type 2 shop with an address, the address update is broadcast again on each
				// resume, which through onSuccess starts another nearby-shop lookup.
				if(shop.getType()==2){
					if(address!=null){
						if(Constants.currentAddressInfo!=null&&Constants.currentAddressInfo.getId()!=0){
							Intent intent = new Intent(ShopCarFragmentActivity.main_shop_car_update_address);
							intent.putExtra("shType", 1);
							intent.putExtra("address", Constants.currentAddressInfo);			
							sendBroadcast(intent);
						}
					}
					
					//设置闪送店铺
					txtv_shan.setText("闪送小超:"+shop.getCompanyName());
				}else{
					txtv_shan.setText("闪送小超");
				}
			}
			
			// initData runs last so the lists reflect any isExists values set above; results of
			// the network calls started here arrive later through the handler.
			initData();//处理多个页面数据，清空临时数据
		}

		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the single registration in onCreate.
		if(myReceiver!=null){
			unregisterReceiver(myReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txtv_no_address_id://无地址时点击 && 主地址点击
		case R.id.llayout_update_addr:
			// The no-address text and the address row both open address management with fromType
			// 2.
			intent = new Intent(this,AddressManageActivity.class);
			intent.putExtra("fromType", 2);
			startActivity(intent);
			break;
		case R.id.txtv_kyd_id://选择时间出现
			//选择时间
			if(!isChooseShop){//闪送才能选择
				
				// The chooser returns keys as strings; dayKey is parsed as an index into timeList
				// and timeKey as an index into that day's slots, so a non-numeric key throws
				// NumberFormatException. chooseFinsh only redraws the label from the recorded day
				// and time.
				DialogUtils.showBottomChoose(this,getResources().getString(R.string.pop_top_time_title_string),new DialogUtils.SelectedListener(){

					@Override
					public void chooseFinsh() {
						//设置时间 显示时间
						txtv_show_choose_time.setText(dayStr+" "+timeStr);
					}

					@Override
					public void chooseDayFinsh(String day,String dayKey) {
						//设置天--记录
						dayStr = day;
						selectTime = timeList.get(Integer.parseInt(dayKey));
					}

					@Override
					public void chooseTimeFinsh(String time,String timeKey) {
						//设置时间-记录
						timeStr = time;
						selectTimePosition = Integer.parseInt(timeKey);
					}
					
				}, timeList);//时间list
			}
		
			break;
		case R.id.txtv_cd_title:
			//采单跳转逻辑
			 intent = new Intent(ShopCarFragmentActivity.this,CdzqActivity.class);
			 // The two 采单 entries open the same activity, told apart by orderType 1 or 2.
			 intent.putExtra("orderType", 1);
			 startActivity(intent);
			
			
			break;
		case R.id.txtv_yd_cd_title:
			//采单跳转逻辑
			 intent = new Intent(ShopCarFragmentActivity.this,CdzqActivity.class);
			 intent.putExtra("orderType", 2);
			 startActivity(intent);

			break;
		case R.id.txtv_song_choose_ok://闪送小超-----确定订单--跳转支付页面
			//************order绑定数据************//
			if(shop==null){
				Toast.makeText(getApplicationContext(),"请添加自提店", Toast.LENGTH_SHORT).show();
			}else{
				// Checks run in order: a shop must exist, a type 2 shop needs an address, and a
				// day must have been loaded, since initTimeList sets selectTime only after a
				// successful response.
				if(shop.getType()==2){
					if(address==null){
						Toast.makeText(getApplicationContext(),"请添加收货地址", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if(selectTime==null){
					Toast.makeText(getApplicationContext(),"请选择送达时间", Toast.LENGTH_SHORT).show();
					return;
				}
			
				//1
				order = new Order();
				// Concatenating with "" turns the Editable into a String.
				order.setRemark(""+edit_text_remark.getText());//购物车备注
				order.setOrderType(1);//1.闪送
				order.setTotalPrice(totalSongPrice);//总价2
				// The order carries the temp list, which also holds out-of-stock products, while
				// the price is totalSongPrice, which counts in-stock products only.
				order.setProducts(orderSongTempProductList);//商品3
				

				if(shop!=null){
					order.setShop(shop);
					order.setFreshDeliveryPrice(shop.getFreshDeliveryPrice());
					order.setSongDeliveryPrice(shop.getDeliveryPrice());
				}
					
				
				// isCoupon simply mirrors whether getCouponId returns a non-zero value.
				if(order.getCouponId()==0){
					order.setIsCoupon(false);
				}else{
					order.setIsCoupon(true);
				}
				// The preset time is the day's key, followed directly by the chosen slot's key and
				// ":00"; choosing position 0, the inserted default with an empty key, yields just
				// the day key and ":00".
				order.setPresetTime(selectTime.getKey()+selectTime.getValue().get(selectTimePosition).getKey()+":00");//时间
				Log.e("mrwang", ">>>>>>>>>>>>>>>>shop>>>>"+shop);
				// An address gives a delivery order with that address id, and no address gives a
				// pick-up order with addId 0.
				if(address!=null){//配送单
					order.setAddId(address.getId());
					order.setDeliveryType(1);
				}else{//自提单
					order.setAddId(0);
					order.setDeliveryType(2);
				}
				
				// The remark is cleared only after it has been copied into the order.
				edit_text_remark.setText("");
				
				
				
				//跳转支付页面 SubmitOrderPayActivity 
				intent = new Intent(ShopCarFragmentActivity.this, SubmitOrderPayActivity.class);
				intent.putExtra("order", order);
				startActivity(intent);
			}
			
			break;
		case R.id.txtv_yd_choose_ok://预定--结算
			
			if(shop==null){
				Toast.makeText(getApplicationContext(),"请添加自提店", Toast.LENGTH_SHORT).show();
			}else{
				if(shop.getType()==2){
					if(address==null){
						Toast.makeText(getApplicationContext(),"请添加收货地址", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				Order order_yd = new Order();
				// The reservation time is fixed: DateUtils.getDate(1) plus " 10:00:00". The time
				// chooser selection is not used for this order.
				order_yd.setPresetTime(DateUtils.getDate(1)+" 10:00:00");//预定时间
				order_yd.setRemark(""+edit_yd_remark.getText());//购物车备注
				order_yd.setOrderType(2);//2.预订
				order_yd.setTotalPrice(totalYuPrice);//总价
				order_yd.setProducts(orderYdTempProductList);//商品
				
				if(shop!=null){
					order_yd.setShop(shop);
					order_yd.setFreshDeliveryPrice(shop.getFreshDeliveryPrice());
					order_yd.setSongDeliveryPrice(shop.getDeliveryPrice());
				}
				if(order_yd.getCouponId()==0){
					order_yd.setIsCoupon(false);
				}else{
					order_yd.setIsCoupon(true);
				}
				if(address!=null){
					order_yd.setAddId(address.getId());
					order_yd.setDeliveryType(1);//配送
				}else{
					order_yd.setAddId(0);
					order_yd.setDeliveryType(2);//自提
				}
				
				edit_yd_remark.setText("");//预定备注
				
				Log.e("mrwang", ">>>>>>>>>>>>>>>>shop>>>>"+shop);
				//跳转支付页面  SubmitOrderPayActivity
				intent = new Intent(ShopCarFragmentActivity.this, SubmitOrderPayActivity.class);
				intent.putExtra("order", order_yd);
				startActivity(intent);
			}
			
			
			break;
		}
	}
	
	/**
	 * 前端请求后台验证本地购物车
	 * @param shopId
	 */
	private void productCheck(int shopId){
		
		// Both flags are reset before either request starts, so the handler's both-flags test
		// waits for this round of checks.
		isCheckSong = false;
		isCheckYd = false;
		//添加dialog
		dialog = DialogUtils.loadAlert(ShopCarFragmentActivity.this,"店铺切换中...");
		
		// An empty song group skips its request; the flag is set and -3 is posted straight away,
		// and that message is handled only after this method returns on the UI thread.
		if(orderSongTempProductList!=null&&orderSongTempProductList.size()>0){
			
			RequestUrl.checkShopExistsProduct(shopId, 1, orderSongTempProductList, new Response.Listener<CheckProductToShopSerializable>(){

				@Override
				public void onResponse(CheckProductToShopSerializable response) {
					isCheckSong = true;
					// If the other group is empty, its flag is set here as well, so the handler's
					// both-flags test can pass on this response alone.
					if(orderYdTempProductList==null||orderYdTempProductList.size()<=0){
						isCheckYd = true;
					}
					if(response!=null){
						//0成功
						if(response.getResultType()==0){
							// Results are applied to the shared cart products found by fguId:
							// isExists takes the item's productLack value and stock takes the
							// item's stock. Items with no match in the map are skipped.
							itemSong = response.getAppendData().getListOrder();
							if(itemSong!=null){
								ProductDetail product;
								for(CheckProductItem item:itemSong){
									if(Constants.shopCarMap!=null){
										product = Constants.shopCarMap.get(item.getFguId());
										if(product!=null)product.setIsExists(item.getProductLack());
										if(product!=null)product.setStock(item.getStock());//数据库恢复的商品没有库存
									}
								}
							}
							handler.sendEmptyMessage(3);
						}else{
							handler.sendEmptyMessage(-3);
						}
					}else{
						handler.sendEmptyMessage(-3);
					}
				}
				
			}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					isCheckSong = true;
					if(orderYdTempProductList==null||orderYdTempProductList.size()<=0){
						isCheckYd = true;
					}
					Log.e("mrwang", ">>异常>>>>>orderSongProductList>>>>>>检查购物车商品是否存在该店");
					handler.sendEmptyMessage(-3);
				}
				
			});
		
		
		}else{
			// Message -3 here only closes the dialog once both flags are true.
			isCheckSong = true;
			handler.sendEmptyMessage(-3);
		}
		
		
		if(orderYdTempProductList!=null&&orderYdTempProductList.size()>0){
					
			// Same check for the second group with type 2; its callbacks report through messages 4
			// and -4 instead of 3 and -3.
			RequestUrl.checkShopExistsProduct(shopId, 2, orderYdTempProductList, new Response.Listener<CheckProductToShopSerializable>(){

				@Override
				public void onResponse(CheckProductToShopSerializable response) {
					isCheckYd = true;
					if(orderSongTempProductList==null||orderSongTempProductList.size()<=0){
						isCheckSong = true;
					}
					if(response!=null){
						//0成功
						if(response.getResultType()==0){
							itemYu = response.getAppendData().getListOrder();
							if(itemYu!=null){
								ProductDetail product;
								for(CheckProductItem item:itemYu){
									if(Constants.shopCarMap!=null){
										product = Constants.shopCarMap.get(item.getFguId());
										if(product!=null)product.setIsExists(item.getProductLack());
										if(product!=null)product.setStock(item.getStock());//数据库恢复的商品没有库存
									}
								}
							}
							handler.sendEmptyMessage(4);
						}else{
							handler.sendEmptyMessage(-4);
						}
					}else{
						handler.sendEmptyMessage(-4);
					}
				}
				
			}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					isCheckYd = true;
					if(orderSongTempProductList==null||orderSongTempProductList.size()<=0){
						isCheckSong = true;
					}
					Log.e("mrwang", ">>>异常>>>>orderYuProductList>>>>>>检查购物车商品是否存在该店");
					handler.sendEmptyMessage(-4);
				}
				
			});
		
		}else{
			isCheckYd = true;
			handler.sendEmptyMessage(-4);
		}
		
	}


	//广播回调
	@Override
	public void onSuccess(Intent intent) {
		// Dispatches on the action; each branch matches one constant registered in onCreate.
		if(intent.getAction().equals(main_shop_car_update_address)){
			// When shType is 1 or missing, the shop switches to delivery type 2, the address from
			// the extra is shown, and nearby shops are looked up from its coordinates; otherwise
			// the shop from the extra is shown in pick-up mode.
			if(intent.getIntExtra("shType", 1)==1){//自动配送
				if(shop!=null)shop.setType(2);
				this.address = (AddressInfo) intent.getSerializableExtra("address");
				if(address!=null){
					initDefaultAddress(address);
				}
				
				Location location = new Location("mrwang");
				location.setLatitude(address.getCoordinate_y());
				location.setLongitude(address.getCoordinate_x());
				
				getNearShopData(location);//获取数据
			}else{//自提
				shop = (Shop) intent.getSerializableExtra("shop");
				if(shop!=null)initDefaultShop(shop);
			}
			
		}else if(intent.getAction().equals(main_shop_car_update_product)){
			
			// Rebuilds all six lists the same way as initData but redraws only the group named by
			// orderType, then broadcasts main.js.car.count.
			int type = intent.getIntExtra("orderType", 1);
			//重新获取小超数据
			if(Constants.shopCarMap!=null){
				orderSongProductList.clear();
				orderSongQueProductList.clear();
				orderYuProductList.clear();
				orderYuQueProductList.clear();
				
				orderSongTempProductList.clear();
				orderYdTempProductList.clear();
				
				//重新计算金额
				ProductDetail product;
				for(Iterator<ProductDetail> it=Constants.shopCarMap.values().iterator();it.hasNext();){
					product = it.next();
					if(product.getLibrary()==1){
						//闪电送
						if(product.getIsExists()==0){
							orderSongQueProductList.add(product);
						}else{
							orderSongProductList.add(product);
						}
						
						orderSongTempProductList.add(product);
					}else{
						if(product.getIsExists()==0){
							orderYuQueProductList.add(product);
						}else{
							orderYuProductList.add(product);
						}
						
						orderYdTempProductList.add(product);
					}
				}
			}
			if(type==1){
				jisuanTotalPrice(orderSongProductList,orderSongQueProductList,type);
			}else{
				jisuanTotalPrice(orderYuProductList,orderYuQueProductList,type);
			}
			sendBroadcast(new Intent("main.js.car.count"));
		}else if(intent.getAction().equals(main_shop_car_delete_product)){//清除商品缓存数据
			//type 1送  2预定  
			int type = intent.getIntExtra("orderType", 1);
			
			// Removal needs a valid position for the stock list and a product id for the temp
			// list; a position outside the list throws IndexOutOfBoundsException.
			int statuType = 0,position = -1,productId = -1;
			position = intent.getIntExtra("proPosition", -1);
			// A missing statuType defaults to 1, so the product is removed from the out-of-stock
			// list.
			statuType = intent.getIntExtra("statuType", 1);//1为缺货   0为有货
			productId = intent.getIntExtra("productId", -1);//清除该id在orderTempProduct集合中的数据
			if(type==1){
				if(statuType==1){
					//缺货
					if(orderSongQueProductList!=null&&position!=-1){
						orderSongQueProductList.remove(position);
					}
				}else{
					//有货
					if(orderSongProductList!=null&&position!=-1){
						orderSongProductList.remove(position);
					}
				}
				
				for(ProductDetail pdSong:orderSongTempProductList){
					// The break right after remove stops the for-each loop before its iterator can
					// throw ConcurrentModificationException.
					if(pdSong.getId()==productId){
						orderSongTempProductList.remove(pdSong);
						break;
					}
				}
				jisuanTotalPrice(orderSongProductList,orderSongQueProductList,type);
			}else{
				if(statuType==1){
					//缺货
					if(orderYuQueProductList!=null&&position!=-1){
						orderYuQueProductList.remove(position);
					}
				}else{
					//有货
					if(orderYuProductList!=null&&position!=-1){
						orderYuProductList.remove(position);
					}
				}
				
				for(ProductDetail pdYd:orderYdTempProductList){
					if(pdYd.getId()==productId){
						orderYdTempProductList.remove(pdYd);
						break;
					}
				}
				
				jisuanTotalPrice(orderYuProductList,orderYuQueProductList,type);
				
			}
		}else if(intent.getAction().equals(main_shop_car_clear_product)){//清除购物车数据
			//清除当前商品购物车缓存数据，逻辑 type=1清楚闪送  type=2清除预订
			int type = intent.getIntExtra("orderType", 1);
			// Each product in the group's temp list is removed from the shared cart map and from
			// the database by fguid. The lists and the views are not changed here.
			if(type==1){
				Log.e("mrwang", ">>>>>>>>>清空闪电送购物车>>>");
				//orderSongTempProductList
				for(ProductDetail product:orderSongTempProductList){
					if(Constants.shopCarMap.containsKey(product.getFguid())){
						Constants.shopCarMap.remove(product.getFguid());
						//删除数据库中product缓存数据
						DBOperator.deleteProductToShopCar(this, product.getFguid());
					}
				}
			}else{
				//orderYdTempProductList
				Log.e("mrwang", ">>>>>>>>>清空预定购物车>>>");
				for(ProductDetail product:orderYdTempProductList){
					if(Constants.shopCarMap.containsKey(product.getFguid())){
						Constants.shopCarMap.remove(product.getFguid());
						//删除数据库中product缓存数据
						DBOperator.deleteProductToShopCar(this, product.getFguid());
					}
				}
			}
			
		}else if(intent.getAction().equals(get_shop_list_location_action)) {
			
			// Missing extras default to 0, so the shop lookup then uses latitude 0 and longitude
			// 0.
			double latitude=0,lontitude=0;
			Location location = new Location("mrwang");
			latitude=intent.getDoubleExtra("Latitude", 0);
			lontitude=intent.getDoubleExtra("Lontitude", 0);
			
			location.setLatitude(latitude);
			location.setLongitude(lontitude);
			
			getNearShopData(location);//获取数据
			
		}else if(intent.getAction().equals(add_address_action)) {
			// Resetting shopId makes the next onResume treat Constants.currentShop as a new shop,
			// unless its id is 0.
			shopId = 0;
		}else if(intent.getAction().equals(shop_car_no_product)){
			// Shows the empty-cart view and hides the cart contents.
			noProductShow();
		}
		
		
		
	}

	
}
