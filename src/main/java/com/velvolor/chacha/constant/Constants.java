/*
 * Central holder for app-wide key names, fixed strings and mutable static state that screens read
 * and write directly: the current shop and its id, the cart map, the chosen delivery address, the
 * location client and listener, and a receiver. The mutable fields start as null, false, 0 or -1
 * and hold nothing until other code assigns them.
 */
package com.velvolor.chacha.constant;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.velvolor.chacha.entity.MapLocation;
import com.velvolor.chacha.entity.Shop;
import com.velvolor.chacha.gson.model.AddressInfo;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.MyReceiver;

import java.util.Map;

public class Constants {
	public static final int activity_yes = 1;//执行了
	public static final int activity_no = 0;//没执行
	public static int currentShopId=0;
	public static boolean isFirst = true;
	/**
	 * Same map type that DBOperator.getShopCar returns, keyed there by product Fguid.
	 */
	public static Map<String, ProductDetail> shopCarMap = null;
	public static Shop currentShop = null;//操作的门店
	public static AddressInfo currentAddressInfo = null;//收货人的地址
	public static int fromDdzt = -1;
	public static final String network_error="网络异常";
	public final static String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Key names for stored user fields; renaming one means values saved under the old name are no
	 * longer found.
	 */
	public static final String user_id_key = "userId";
	public static final String user_name_key = "userName";
	public static final String user_phone_key = "userPhone";
	public static final String user_token_key = "token";
	public static final String val_prefix_key = "valPrefix";
	public static final String REAL_PACKAGE_NAME = "com.velvolor.chacha";
	public static final String app_start_location_action = "app.location.start";
	public static final String save_size_key ="listSize";
	public static final String shop_car_height_key ="shopCarHeight";
	public static final String shop_car_location_x_key ="shopCarLocationX";
	public static final String shop_car_location_y_key ="shopCarLocationY";
	public static LocationClient mLocationClient = null;
	public static BDLocationListener myListener = null;
	
	public static boolean isActive = false;//是否在用户期间
	
	public static MyReceiver myReceiverApplication;//管理者监听者
	public static MapLocation map =null;
}
