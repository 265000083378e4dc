/*
 * Turns each backend endpoint into a static, fire-and-forget call. Each public method builds
 * either a query URL or a set of form fields, wraps it in a Volley request, and adds that request
 * to the shared queue from RequestManager.getRequestQueue(). Results come back asynchronously
 * through the caller's typed Response.Listener and Response.ErrorListener, and no method returns a
 * value. Methods for the signed-in user override getHeaders so getTokenMap reads the saved token
 * when Volley sends the request. POST methods override getParams, so their fields are read from
 * the passed objects when the body is built, not when the method is called.
 */
package com.velvolor.chacha.net.service;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.velvolor.chacha.entity.Comment;
import com.velvolor.chacha.entity.Order;
import com.velvolor.chacha.gson.model.AddressInfo;
import com.velvolor.chacha.gson.model.AddressListSerializable;
import com.velvolor.chacha.gson.model.AppVersionSerializable;
import com.velvolor.chacha.gson.model.BaseModel;
import com.velvolor.chacha.gson.model.CheckProductToShopSerializable;
import com.velvolor.chacha.gson.model.CitySerializable;
import com.velvolor.chacha.gson.model.HoteSearchKeyListSerializable;
import com.velvolor.chacha.gson.model.IndexSortListSerializable;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.gson.model.OrderListSerializable;
import com.velvolor.chacha.gson.model.OrderProductDetailSerializable;
import com.velvolor.chacha.gson.model.OrderStatuTimeListSerializable;
import com.velvolor.chacha.gson.model.PayOrderSerializable;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.gson.model.ProductDetailSerializable;
import com.velvolor.chacha.gson.model.ProductListSerializable;
import com.velvolor.chacha.gson.model.ProductSortName;
import com.velvolor.chacha.gson.model.SaveAddressSerializable;
import com.velvolor.chacha.gson.model.ShopListSerializable;
import com.velvolor.chacha.gson.model.ShopSerializable;
import com.velvolor.chacha.gson.model.SubmitOrderSerializable;
import com.velvolor.chacha.gson.model.TimeListSerializable;
import com.velvolor.chacha.gson.model.UpLoadImgSerializable;
import com.velvolor.chacha.gson.model.UserInfoSerializable;
import com.velvolor.chacha.gson.model.VerfiyMessage;
import com.velvolor.chacha.gson.model.WxSubmitSuccessSerializable;
import com.velvolor.chacha.gson.model.MessListSerializable;
import com.velvolor.chacha.gson.model.YhqListSerializable;
import com.velvolor.chacha.gson.model.ZjObjectListSerializable;
import com.velvolor.chacha.gson.model.ZjObjectSerializable;
import com.velvolor.chacha.net.GsonRequest;
import com.velvolor.chacha.net.MultipartRequest;
import com.velvolor.chacha.utils.SharedPreferencesUtils;
import com.velvolor.chacha.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static request builders; it keeps no fields, so the only shared state is the
 * Volley queue and the token stored in SharedPreferences.
 */
public class RequestUrl {

    // Authorization header from the stored token, or no headers when no token is saved
    private static Map<String, String> getTokenMap(Context context){
        // Runs inside getHeaders, which Volley calls when the request is executed, so a token
        // saved or cleared after queueing but before sending is the one that counts.
        String token = SharedPreferencesUtils.getParam(context, "token");
        // A new map on every call, so one request cannot change another request's headers.
        Map<String, String> headers = new HashMap<>();
        if(!StringUtils.isEmpty(token))
            headers.put("Authorization", token);
        return headers;
    }

    // URL-encodes a query value; null becomes "null"
    private static String encodeParam(String value){
        try {
            // UTF-8 is a standard charset every Java platform must support, so this branch is the
            // one that runs in practice; for example "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Fallback returns the text unencoded; reached only if the platform rejects the
            // "UTF-8" name.
            return String.valueOf(value);
        }
    }
	/**
	 * 获取验证码
	 * @param mobile
	 * @param listener
	 * @param errorListener
	 */
    public static void getVerfiyCode(final String mobile,
            Response.Listener<VerfiyMessage> listener,
            Response.ErrorListener errorListener) {
       // The mobile number is appended exactly as given, so it should contain only URL-safe
       // characters such as digits; for "13800000000" the query is "?mobile=13800000000".
       String url = "http://api.grocer.example/api/User/SendMobileMessage?mobile="+mobile;
       // Plain GET with no headers override, so it goes out without the Authorization token.
       GsonRequest<VerfiyMessage> getVerfiyCode = new GsonRequest<VerfiyMessage>(Request.Method.GET, url,
               VerfiyMessage.class, listener, errorListener);
       RequestManager.getRequestQueue().add(getVerfiyCode);
    }
   
    /**
     * 提交验证码
     * @param mobile
     * @param code
     * @param listener
     * @param errorListener
     */
    public static void submitVerfiyCode(final String mobile,final String code,
    		Response.Listener<VerfiyMessage> listener,
            Response.ErrorListener errorListener){
    	// Both values are concatenated raw; mobile "138" and code "1234" give
    	// "CheckCode?mobile=138&code=1234".
    	String url = "http://api.grocer.example/api/User/CheckCode?mobile="+mobile+"&code="+code;
    	GsonRequest<VerfiyMessage> request = new GsonRequest<VerfiyMessage>(Request.Method.GET, url,
    			VerfiyMessage.class, listener, errorListener);
    			RequestManager.getRequestQueue().add(request);
    }
    
    /**
     * 搜索商品
     * @param keyStr
     * @param listener
     * @param errorListener
     */
    public static void getProductListByKey(final String shopId,final boolean order,final String keyStr,
    		Response.Listener<ProductListSerializable> listener,
            Response.ErrorListener errorListener){
    	// The search terms go in the POST body rather than the URL, so keyStr needs no manual
    	// encoding; Volley form-encodes the params map.
    	String url = "http://api.grocer.example/api/Search/SearchtList";
    	GsonRequest<ProductListSerializable> getProduct = new GsonRequest<ProductListSerializable>(Request.Method.POST, url,
    			ProductListSerializable.class, listener, errorListener){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Built when Volley asks for the body, so shopId, order and keyStr are the
					// captured final arguments from the call.
					Map<String, String> param = new HashMap<String, String>();
					param.put("CompnayId", shopId);
					// The boolean becomes the text "true" or "false" through string concatenation.
					param.put("Order", order+"");
					param.put("str", keyStr);
					return param;
				}
    	};
    			RequestManager.getRequestQueue().add(getProduct);
    }
    
    /*
     * 获取附近的所有门店和名称和经纬度
     */
    public static void getNearShop(Location location,int type,
    		Response.Listener<ShopSerializable> listener,
            Response.ErrorListener errorListener){
    	// The location must be non-null, because getLatitude on null throws NullPointerException
    	// before anything is queued; latitude 31.23, longitude 121.47 and type 1 give
    	// "Company?lat=31.23&lon=121.47&Type=1".
    	String url = "http://api.grocer.example/api/CompanyDetail/Company?lat="+location.getLatitude()+"&lon="+location.getLongitude()+"&Type="+type;
    	// Parses the reply as ShopSerializable; getNearListShops sends the identical URL but
    	// parses the reply as ShopListSerializable.
    	GsonRequest<ShopSerializable> request = new GsonRequest<ShopSerializable>(Request.Method.GET, url,
    			ShopSerializable.class, listener, errorListener);
    			RequestManager.getRequestQueue().add(request);
    }
    
    /*
     * 获取所有门店列表
     */
    public static void getNearListShops(Location location,int type,
    		Response.Listener<ShopListSerializable> listener,
            Response.ErrorListener errorListener){
    	// Same URL shape as getNearShop, with a non-null location required; only the response
    	// model differs.
    	String url = "http://api.grocer.example/api/CompanyDetail/Company?lat="+location.getLatitude()+"&lon="+location.getLongitude()+"&Type="+type;
    	GsonRequest<ShopListSerializable> request = new GsonRequest<ShopListSerializable>(Request.Method.GET, url,
    			ShopListSerializable.class, listener, errorListener);
    			RequestManager.getRequestQueue().add(request);
    }
    
    public static void getStoresList(Location location,
    		Response.Listener<ShopListSerializable> listener,
    		Response.ErrorListener errorListener){
    	// No type filter here, only coordinates; Double.toString formatting is used, so a very
    	// small value such as 0.0001 is written as "1.0E-4".
    	String url = "http://api.grocer.example/api/Product/StoresList?lat="+location.getLatitude()+"&lon="+location.getLongitude();
    	GsonRequest<ShopListSerializable> getShops = new GsonRequest<ShopListSerializable>(Request.Method.GET, url,
    			ShopListSerializable.class, listener, errorListener);
    			RequestManager.getRequestQueue().add(getShops);

    }

	public static void getListProClass(int shopId,Response.Listener<ProductSortName> listener,
            Response.ErrorListener errorListener){
		// The int shop id is appended directly, for example 12 gives "ListProClass?CompanyId=12".
		String url = "http://api.grocer.example/api/ProClass/ListProClass?CompanyId="+shopId;
		GsonRequest<ProductSortName> request = new GsonRequest<ProductSortName>(Request.Method.GET, url,
				ProductSortName.class, listener, errorListener);
		RequestManager.getRequestQueue().add(request);
	}
    
	/**
	 *获取用户的资料信息
	 */
	public static void getUserInfo(final Context context,String number,Response.Listener<UserInfoSerializable> listener,
            Response.ErrorListener errorListener){
		// The number goes in the query, and identity is also sent through the token header below.
		String url = "http://api.grocer.example/api/UserInfo/UserDetail?Mobile="+number;
		GsonRequest<UserInfoSerializable> request = new GsonRequest<UserInfoSerializable>(Request.Method.GET, url,
				UserInfoSerializable.class, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Empty map when no token is saved, so the request is still sent, just without
				// Authorization.
				return getTokenMap(context);
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 获取用户的全部地址列表
	 * @param context
	 * @param location
	 * @param listener
	 * @param errorListener
	 */
	public static void getUserAddressList(final Context context,Location location,Response.Listener<AddressListSerializable> listener,
            Response.ErrorListener errorListener){
		// Default with empty lat and lon values, used when the caller has no fix, so the server
		// receives the keys with blank values.
		String url = "http://api.grocer.example/api/AddList/UserAddList?lat=&lon=";
		// Only a non-null location replaces the blank coordinates; this is the one
		// coordinate-based method here that accepts null.
		if(location!=null){
			url = "http://api.grocer.example/api/AddList/UserAddList?lat="+location.getLatitude()+"&lon="+location.getLongitude();
		}
		GsonRequest<AddressListSerializable> request = new GsonRequest<AddressListSerializable>(Request.Method.GET, url,
				AddressListSerializable.class, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getTokenMap(context);
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 获取地址的详细信息
	 * @param addressId
	 * @param listener
	 * @param errorListener
	 */
	public static void getUserAddressDetail(int addressId,Response.Listener<ProductSortName> listener,
            Response.ErrorListener errorListener){
		// The reply is parsed into ProductSortName, the same model getListProClass uses.
		String url = "http://api.grocer.example/api/UserAdd/AddDetail?Id="+addressId;
		GsonRequest<ProductSortName> request = new GsonRequest<ProductSortName>(Request.Method.GET, url,
				ProductSortName.class, listener, errorListener);
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 更新地址信息
	 * @param address
	 * @param listener
	 * @param errorListener
	 */
	public static void updateAddressInfo(final AddressInfo address,Response.Listener<BaseModel> listener,
            Response.ErrorListener errorListener){
		String url = "http://api.grocer.example/api/UpdateAdd/UpdateAdd";
		GsonRequest<BaseModel> request = new GsonRequest<BaseModel>(Request.Method.POST, url,
				BaseModel.class, listener, errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Fields are read from address when Volley builds the body, so changes made to the
				// object after this call but before sending are what get sent.
				Map<String,String> param = new HashMap<String, String>();
				Log.e("netlog", ">>areaId>>"+address.getCityId());
				// The +"" conversion turns a null field into the text "null" instead of leaving a
				// null value in the map.
				param.put("Id", address.getId()+"");
				// Latitude comes from coordinate_y and longitude from coordinate_x; swapping these
				// would move the saved point.
				param.put("lat", address.getCoordinate_y()+"");
				param.put("lon", address.getCoordinate_x()+"");
				param.put("Address", address.getAddress()+"");
				// Sex is sent as the boolean text "true" or "false".
				param.put("Sex", address.isSex()+"");
				param.put("Mobile", address.getMobile()+"");
				// The detailed address line is sent under the key "Tablet".
				param.put("Tablet", address.getAddressDetail()+"");
				param.put("Name", address.getName()+"");
				// Every update marks the address as not default, whatever the object holds.
				param.put("IsDefault", "false");
				// Unlike saveAddressInfo, this method adds an Id, which picks the record to
				// update.
				param.put("CityId", address.getCityId()+"");
				return param;
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 保存地址信息
	 * @param address
	 * @param listener
	 * @param errorListener
	 */
	public static void saveAddressInfo(final Context context,final AddressInfo address,Response.Listener<SaveAddressSerializable> listener,
            Response.ErrorListener errorListener){
		String url = "http://api.grocer.example/api/UserAdd/InsertAdd";
		GsonRequest<SaveAddressSerializable> request = new GsonRequest<SaveAddressSerializable>(Request.Method.POST, url,
				SaveAddressSerializable.class, listener, errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Built at send time from the captured address; the log call below also runs every
				// time Volley builds the body.
				Map<String,String> param = new HashMap<String, String>();
				Log.e("netlog", ">>>>>>添加地址参数>" +
						"lat>"+address.getCoordinate_y()+
						"\n>>lon>"+address.getCoordinate_x()+
						"\n>>CityId>"+address.getCityId()+
						"\n>>Address>"+address.getAddress()+
						"\n>>Sex>"+address.isSex()+
						"\n>>Mobile>"+address.getMobile()+
						"\n>>Tablet>"+address.getAddressDetail()+
						"\n>>Name>"+address.getName()
						);
				// Same y-to-lat and x-to-lon mapping as updateAddressInfo; no Id is sent, because
				// this call inserts a new record.
				param.put("lat", address.getCoordinate_y()+"");
				param.put("lon", address.getCoordinate_x()+"");
				// These string fields are put unconverted, so a null getter result stays null in
				// the map, unlike the +"" fields in updateAddressInfo.
				param.put("CityId", address.getCityId());
				param.put("Address", address.getAddress());
				param.put("Sex", address.isSex()+"");
				param.put("Mobile", address.getMobile());
				param.put("Tablet", address.getAddressDetail());
				param.put("Name", address.getName());
				// New addresses are always sent as non-default.
				param.put("IsDefault", "false");
				return param;
			}
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getTokenMap(context);
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	
	public static void deleteAddressInfo(int addressId,Response.Listener<BaseModel> listener,
            Response.ErrorListener errorListener){
		// Deletion is a GET with the id in the query, for example 9 gives "DelAdd?Id=9".
		String url = "http://api.grocer.example/api/DelAddress/DelAdd?Id="+addressId;
		GsonRequest<BaseModel> request = new GsonRequest<BaseModel>(Request.Method.GET, url,
				BaseModel.class, listener, errorListener);
		RequestManager.getRequestQueue().add(request);
	}
    
    /**
     * @param shopId
     * @param fguId
     * @param listener
     * @param errorListener
     */
    public static void getProductDetail(int shopId,String fguId,int actType,int type,Response.Listener<ProductDetailSerializable> listener,
            Response.ErrorListener errorListener){
    	// The parameter named type is sent as IsAct and actType as ActType; shopId 5, fguId "abc",
    	// actType 0 and type 1 give "ProDetail?CompanyId=5&FGuId=abc&ActType=0&IsAct=1".
    	String url = "http://api.grocer.example/api/Product/ProDetail?CompanyId="+shopId+"&FGuId="+fguId+"&ActType="+actType+"&IsAct="+type;
    	GsonRequest<ProductDetailSerializable> request = new GsonRequest<ProductDetailSerializable>(Request.Method.GET, url,
    			ProductDetailSerializable.class, listener, errorListener);
    			RequestManager.getRequestQueue().add(request);
    }
    
    /**
     * 获取首页每日上新列表
     */
    public static void getMainNewProductList(String shopId,Response.Listener<ProductListSerializable> listener,
            Response.ErrorListener errorListener){
    	// The shop id goes under the key "Id", not CompanyId.
    	String url = "http://api.grocer.example/api/New/NewList?Id="+shopId;
    	GsonRequest<ProductListSerializable> request = new GsonRequest<ProductListSerializable>(Request.Method.GET, url,
    			ProductListSerializable.class, listener, errorListener);
    			RequestManager.getRequestQueue().add(request);
    }
    /**
     * 根据分类ID获取商品列表
     * @param classId
     * @param listener
     * @param errorListener
     */
    public static void getProductByClassId(int shopId,String classId,int page,Response.Listener<ProductListSerializable> listener,
            Response.ErrorListener errorListener){
    	// page is appended as given, with no check, so the caller sets the paging start and step;
    	// shop 3, class "7" and page 1 give "CompnayId=3&ClassId=7&page=1".
    	String url = "http://api.grocer.example/api/ProClass/ClassProductList?CompnayId="+shopId+"&ClassId="+classId+"&page="+page;
    	GsonRequest<ProductListSerializable> request = new GsonRequest<ProductListSerializable>(Request.Method.GET, url,
    			ProductListSerializable.class, listener, errorListener);
    			RequestManager.getRequestQueue().add(request);
    }
    
    public static void getShopInfo(int shopId,Response.Listener<ShopSerializable> listener,
            Response.ErrorListener errorListener){
    	// Returns a single ShopSerializable for one shop id, the same model getNearShop parses.
    	String url = "http://api.grocer.example/api/CompanyDetail/CPanyDetail?Id="+shopId;
    	GsonRequest<ShopSerializable> request = new GsonRequest<ShopSerializable>(Request.Method.GET, url,
    			ShopSerializable.class, listener, errorListener);
    			RequestManager.getRequestQueue().add(request);
    }
    
	public static void getMyAllOrder(final Context context,int Type,Response.Listener<OrderListSerializable> listener,
            Response.ErrorListener errorListener){
		// Type selects which orders are listed; the user is identified only by the token header.
		String url = "http://api.grocer.example/api/UserOrder/OrderList?Type="+Type;
		GsonRequest<OrderListSerializable> request = new GsonRequest<OrderListSerializable>(Request.Method.GET, url,
				OrderListSerializable.class, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getTokenMap(context);
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	public static void getMyOrderDetail(String orderId,Response.Listener<OrderProductDetailSerializable> listener,
            Response.ErrorListener errorListener){
		// The order id is appended raw, and no token header is added for this detail call.
		String url = "http://api.grocer.example/api/UserOrder/OrderDetailList?OrderId="+orderId;
		GsonRequest<OrderProductDetailSerializable> request = new GsonRequest<OrderProductDetailSerializable>(Request.Method.GET, url,
				OrderProductDetailSerializable.class, listener, errorListener);
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 根据价格区间查找商品
	 * @param shopId
	 * @param library
	 * @param Maxmoney
	 * @param Minmoney
	 * @param listener
	 * @param errorListener
	 */
	public static void getProductListByTwoPrice(String shopId,int library,int Maxmoney,int Minmoney,Response.Listener<ProductListSerializable> listener,
            Response.ErrorListener errorListener){
		// The caller must pass max before min, because the arguments map by position; ("7", 2,
		// 100, 10) gives "Id=7&Maxmoney=100&Minmoney=10&Library=2".
		String url = "http://api.grocer.example/api/Minato/MinatoList?Id="+shopId+"&Maxmoney="+Maxmoney+"&Minmoney="+Minmoney+"&Library="+library;
		GsonRequest<ProductListSerializable> request = new GsonRequest<ProductListSerializable>(Request.Method.GET, url,
				ProductListSerializable.class, listener, errorListener);
		RequestManager.getRequestQueue().add(request);
	}
	
	public static void getCityList(Response.Listener<CitySerializable> listener,
            Response.ErrorListener errorListener){
		// Takes no parameters, so every call returns the same area list.
		String url = "http://api.grocer.example/api/Areas/AreasList";
		GsonRequest<CitySerializable> request = new GsonRequest<CitySerializable>(Request.Method.GET, url,
				CitySerializable.class, listener, errorListener);
		RequestManager.getRequestQueue().add(request);
	}
	
	public static void getDistrictByCityId(int areaId,int Maxmoney,int Minmoney,Response.Listener<ProductListSerializable> listener,
            Response.ErrorListener errorListener){
		// Only areaId reaches the URL, and the reply is parsed as ProductListSerializable.
		String url = "http://api.grocer.example/api/Areas/AreasDetail?AreaId="+areaId;
		GsonRequest<ProductListSerializable> request = new GsonRequest<ProductListSerializable>(Request.Method.GET, url,
				ProductListSerializable.class, listener, errorListener);
		RequestManager.getRequestQueue().add(request);
	}
	
	public static void submitOrder(final Context context,final Order order,Response.Listener<SubmitOrderSerializable> listener,
            Response.ErrorListener errorListener){
		String url = "http://api.grocer.example/api/Order/SubmitOrder";
		GsonRequest<SubmitOrderSerializable> request = new GsonRequest<SubmitOrderSerializable>(Request.Method.POST, url,
				SubmitOrderSerializable.class, listener, errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Runs when Volley builds the body, so the order's products, address and coupon
				// are read at send time; a null getShop() throws NullPointerException here, on the
				// network thread.
				Map<String,String> param = new HashMap<String, String>();
				// Numeric and boolean fields go through +"" and become text; Remark and PresetTime
				// below are put unconverted.
				param.put("CompanyId", order.getShop().getId()+"");
				param.put("Type", order.getType()+"");
				param.put("CouponId", order.getCouponId()+"");
				param.put("IsCoupon", order.isIsCoupon()+"");
				param.put("AddId", order.getAddId()+"");
				param.put("Remark", order.getRemark());
				param.put("PresetTime", order.getPresetTime());
				param.put("OrderType", order.getOrderType()+"");
				param.put("DeliveryType", order.getDeliveryType()+"");
				// Product lines are sent as one JSON array string under OrderList, not as separate
				// form fields.
				JSONArray productArray = new JSONArray();
				try {
					// Iterates the live product list; order.getProducts() must be non-null.
					for(ProductDetail product:order.getProducts()){
						// Only items whose getIsExists() equals 1 are ordered; with flags 1, 0 and
						// 1 across three items, the array holds two objects.
						if(product.getIsExists()==1){
							JSONObject productObject = new JSONObject();
							// Each line carries the product guid, quantity and unit price under
							// the server's field names.
							productObject.put("ProductId", product.getFguid());
							productObject.put("ProductCount", product.getBuyCount());
							productObject.put("ProductMoney", product.getPrice());
							productArray.put(productObject);
						}
					}
				} catch (JSONException e) {
					// On a JSONException the loop stops, and the array keeps only the lines added
					// before the failure; OrderList is still sent with that partial array.
					e.printStackTrace();
				}
				Log.e("netlog", "\n>>CompanyId>"+order.getShop().getId()
						+">\n>>>CouponId>"+order.getCouponId()
						+">>\n>>IsCoupon>>>"+order.isIsCoupon()
						+"\n>AddId>"+order.getAddId()
						+">\n>>Remark>>"+order.getRemark()
						+">OrderList>>>"+productArray
						+">>>DeliveryType>"+order.getDeliveryType()
						+">>PresetTime>"+order.getPresetTime());
				// Serialized after the loop, so with no existing items it sends "[]".
				param.put("OrderList", productArray.toString());
				return param;
			}
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The token identifies the buyer; the body itself carries no user id.
				return getTokenMap(context);
			}
		};
			RequestManager.getRequestQueue().add(request);
	}
	
	public static void getYhqListById(final Context context,Response.Listener<YhqListSerializable> listener,
            Response.ErrorListener errorListener){
		// Lists the current user's items for this endpoint purely from the token header, with no
		// query parameters.
		String url = "http://api.grocer.example/api/Coupon/UserCou";
		GsonRequest<YhqListSerializable> request = new GsonRequest<YhqListSerializable>(Request.Method.GET, url,
				YhqListSerializable.class, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getTokenMap(context);
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	
	/**
	 * 获取首页导航分类列表
	 * @param listener
	 * @param errorListener
	 */
	public static void getIndexList(String shopId,Response.Listener<IndexSortListSerializable> listener,
            Response.ErrorListener errorListener){
		// The shop id is sent as CompanyId here, while the neighbouring index calls use Id.
		String url = "http://api.grocer.example/api/index/IndexList?CompanyId="+shopId;
		GsonRequest<IndexSortListSerializable> request = new GsonRequest<IndexSortListSerializable>(Request.Method.GET, url,
				IndexSortListSerializable.class, listener, errorListener);
		RequestManager.getRequestQueue().add(request);
	}
	
	
	/**
	 * 获取首页的底部七个标签
	 * @param listener
	 * @param errorListener
	 */
	public static void getSevenList(String shopId,Response.Listener<IndexSortListSerializable> listener,
            Response.ErrorListener errorListener){
		// Parses into the same IndexSortListSerializable model as getIndexList, but from the
		// SevenList endpoint.
		String url = "http://api.grocer.example/api/IndexSeven/SevenList?Id="+shopId;
		GsonRequest<IndexSortListSerializable> request = new GsonRequest<IndexSortListSerializable>(Request.Method.GET, url,
				IndexSortListSerializable.class, listener, errorListener);
		RequestManager.getRequestQueue().add(request);
	}
	
	
	/**
	 * 欢迎页面接口
	 * @param listener
	 * @param errorListener
	 */
	public static void getWelcomeList(Response.Listener<BaseModel> listener,
            Response.ErrorListener errorListener){
		// No parameters or token, so it can run before any user or shop is chosen.
		String url = "http://api.grocer.example/api/News/Welcome";
		GsonRequest<BaseModel> request = new GsonRequest<BaseModel>(Request.Method.GET, url,
				BaseModel.class, listener, errorListener);
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 首页图片轮播接口
	 * @param shopId
	 * @param listener
	 * @param errorListener
	 */
	public static void getScrollList(String shopId,Response.Listener<IndexSortListSerializable> listener,
            Response.ErrorListener errorListener){
		// The shop id goes under the key Id.
		String url = "http://api.grocer.example/api/Scroll/ScrollList?Id="+shopId;
		GsonRequest<IndexSortListSerializable> request = new GsonRequest<IndexSortListSerializable>(Request.Method.GET, url,
				IndexSortListSerializable.class, listener, errorListener);
		RequestManager.getRequestQueue().add(request);
	}
	
	public static void getPromotionsList(String shopId,Response.Listener<ProductListSerializable> listener,
            Response.ErrorListener errorListener){
		// Returns product models rather than index models, keyed by the shop id under Id.
		String url = "http://api.grocer.example/api/Promotions/PromotionsList?Id="+shopId;
		GsonRequest<ProductListSerializable> request = new GsonRequest<ProductListSerializable>(Request.Method.GET, url,
				ProductListSerializable.class, listener, errorListener);
				RequestManager.getRequestQueue().add(request);
	}
	
	public static void getMessList(final Context context,boolean type,Response.Listener<MessListSerializable> listener,
            Response.ErrorListener errorListener){
		// The boolean becomes "Type=true" or "Type=false" in the query.
		String url = "http://api.grocer.example/api/Message/MessList?Type="+type;
		GsonRequest<MessListSerializable> request = new GsonRequest<MessListSerializable>(Request.Method.GET, url,
				MessListSerializable.class, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getTokenMap(context);
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	
	/**
	 * 用户提交订单评论
	 * @param comment
	 * @param listener
	 * @param errorListener
	 */
	public static void submitUserComment(final Comment comment,Response.Listener<BaseModel> listener,
            Response.ErrorListener errorListener){
		String url = "http://api.grocer.example/api/Comment/SubmitComm";
		GsonRequest<BaseModel> request = new GsonRequest<BaseModel>(Request.Method.POST, url,
				BaseModel.class, listener, errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Read at send time from the captured comment object.
				Map<String,String> param = new HashMap<String, String>();
				// Fields that go through +"" arrive as the text "null" when unset.
				param.put("OrderId", comment.getOrderId()+"");
				param.put("ProductGuid", comment.getProductGuid()+"");
				param.put("Grade", comment.getGrade()+"");
				// Content is put unconverted, so a null content stays a null value in the map,
				// unlike the fields around it.
				param.put("Content", comment.getContent());
				param.put("ImageUrl", comment.getImageUrl()+"");
				param.put("Describe", comment.getDescribe()+"");
				param.put("Service", comment.getService()+"");
				param.put("SendOut", comment.getSendOut()+"");
				param.put("UserGuid", comment.getUserGuid()+"");
				param.put("Logistics", comment.getLogistics()+"");
				// Anonymity is sent as "true" or "false".
				param.put("IsAnonymous", comment.isIsAnonymous()+"");
				return param;
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 上传单张图片
	 * @param imgPath
	 * @param listener
	 * @param errorListener
	 */
	public static void UpLoadImg(String imgPath,Response.Listener<UpLoadImgSerializable> listener,
            Response.ErrorListener errorListener){
		// Logged before the File is created; a null imgPath makes the File constructor below throw
		// NullPointerException after this log.
		Log.e("netlog", ">>>>>>>>>>>imgpath>>>"+imgPath);
		String url = "http://api.grocer.example/api/FileUpload/PostFormData";
		// MultipartRequest takes errorListener before listener, the reverse of GsonRequest, so
		// swapping them breaks the callbacks; the file part is sent under the form name "file".
		MultipartRequest<UpLoadImgSerializable> uploadImg = new MultipartRequest<UpLoadImgSerializable>(url,
				UpLoadImgSerializable.class, errorListener, listener,"file", new File(imgPath), null);
				RequestManager.getRequestQueue().add(uploadImg);
	}
	
	public static void GetXxyd_Scroll(int shopId,Response.Listener<IndexSortListSerializable> listener,
            Response.ErrorListener errorListener){
		// Uses CompanyId with an int shop id, unlike the String ids passed to the index calls.
		String url = "http://api.grocer.example/api/FreshScroll/Scroll?CompanyId="+shopId;
		GsonRequest<IndexSortListSerializable> request = new GsonRequest<IndexSortListSerializable>(Request.Method.GET, url,
				IndexSortListSerializable.class, listener, errorListener);
				RequestManager.getRequestQueue().add(request);
	}
	
	public static void GetXxyd_FreshList(int shopId,Response.Listener<IndexSortListSerializable> listener,
            Response.ErrorListener errorListener){
		// Same parameter shape and response model as GetXxyd_Scroll, on the FreshList endpoint.
		String url = "http://api.grocer.example/api/Fresh/FreshList?CompanyId="+shopId;
		GsonRequest<IndexSortListSerializable> request = new GsonRequest<IndexSortListSerializable>(Request.Method.GET, url,
				IndexSortListSerializable.class, listener, errorListener);
				RequestManager.getRequestQueue().add(request);
	}
	/**
	 * 首页热卖列表接口
	 * @param shopId
	 * @param listener
	 * @param errorListener
	 */
	public static void GetMainHotMai(String shopId,Response.Listener<ProductListSerializable> listener,
            Response.ErrorListener errorListener){
		// Here shopId is a String sent as CompanyId.
		String url = "http://api.grocer.example/api/ProHeat/IndexHeat?CompanyId="+shopId;
		GsonRequest<ProductListSerializable> getHotMai = new GsonRequest<ProductListSerializable>(Request.Method.GET, url,
				ProductListSerializable.class, listener, errorListener);
				RequestManager.getRequestQueue().add(getHotMai);
	}
	
	/**
	 * 获取活动详情中的商品列表
	 * @param activityId
	 * @param shopId
	 * @param listener
	 * @param errorListener
	 */
	public static void GetActivityDetailList(int activityId,int shopId,Response.Listener<IndexSortSerializable> listener,
            Response.ErrorListener errorListener){
		// Both ids are required and concatenated in this order; activity 4 in shop 2 gives
		// "ActivityList?ActivityId=4&CompanyId=2".
		String url = "http://api.grocer.example/api/Activitys/ActivityList?ActivityId="+activityId+"&CompanyId="+shopId;
		GsonRequest<IndexSortSerializable> getActivityList = new GsonRequest<IndexSortSerializable>(Request.Method.GET, url,
				IndexSortSerializable.class, listener, errorListener);
				RequestManager.getRequestQueue().add(getActivityList);
	}
	
	/**
	 * 提交订单状态到服务器end or cancel
	 * @param context
	 * @param orderId
	 * @param type
	 * @param listener
	 * @param errorListener
	 */
	public static void shAndCancel(final Context context,String orderId,int type,Response.Listener<BaseModel> listener,
            Response.ErrorListener errorListener){
		// A single endpoint handles both outcomes; the int type in the query selects which one the
		// server applies to the order.
		String url = "http://api.grocer.example/api/Confirm/ConfirmOrder?OrderId="+orderId+"&Type="+type;
		GsonRequest<BaseModel> request = new GsonRequest<BaseModel>(Request.Method.GET, url,
				BaseModel.class, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getTokenMap(context);
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	public static void getAllFinshedOrder(final Context context,Response.Listener<OrderListSerializable> listener,
            Response.ErrorListener errorListener){
		// No query parameters, so the list depends only on the token.
		String url = "http://api.grocer.example/api/UserOrder/FinishOrder";
		GsonRequest<OrderListSerializable> request = new GsonRequest<OrderListSerializable>(Request.Method.GET, url,
				OrderListSerializable.class, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getTokenMap(context);
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 检查商品是否存在于商家
	 * @param listener
	 * @param errorListener
	 */
	public static void checkShopExistsProduct(final int shopId,final int OrderType,final List<ProductDetail> orderList,Response.Listener<CheckProductToShopSerializable> listener,
            Response.ErrorListener errorListener){
		// Built once at call time, before queueing, so later edits to orderList do not change what
		// is sent, unlike submitOrder, which reads its products when the body is built.
		JSONArray array = new JSONArray();
		// Every product is included, whatever its existence flag, and only its guid is sent; an
		// empty list gives "[]".
		for(ProductDetail product:orderList){
			JSONObject obj = new JSONObject();
			try {
				// A JSONException is only printed, and the object is still added, without the
				// FguId key.
				obj.put("FguId", product.getFguid());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(obj);
		}
		Log.e("netlog", ">>>>>>>>>>>>>>>>>FguId>>>>"+array.toString());
		String url = "http://api.grocer.example/api/CompareOrder/CompareOrderList";
		GsonRequest<CheckProductToShopSerializable> request = new GsonRequest<CheckProductToShopSerializable>(Request.Method.POST, url,
				CheckProductToShopSerializable.class, listener, errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The captured array is serialized whenever Volley builds the body, and the result
				// is the same each time.
				Map<String,String> param = new HashMap<String, String>();
				param.put("CompanyId", shopId+"");
				param.put("OrderType", OrderType+"");
				// The product guids travel as one JSON string field, like OrderList in
				// submitOrder.
				param.put("OrderList", array.toString());
				return param;
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 申请退款
	 * @param context
	 * @param orderId
	 * @param type
	 * @param reason
	 * @param remark
	 * @param listener
	 * @param errorListener
	 */
	public static void applyTk(final Context context,String orderId,int type,String reason,String remark,List<String> imgs,Response.Listener<BaseModel> listener,
            Response.ErrorListener errorListener){
		// Stays empty when imgs is null or empty, so Images is then sent as the encoding of "[]",
		// which is "%5B%5D".
		JSONArray array = new JSONArray();
		// A null list is allowed and simply skipped, so the log below runs only when a list is
		// given.
		if(imgs!=null){
			for(String imgUrl:imgs){
				JSONObject obj = new JSONObject();
				try {
					// Each image URL is wrapped as an object with one Imgurl key.
					obj.put("Imgurl", imgUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(obj);
			}
			Log.e("netlog", ">>>>>>>>>>>>>>>>>>退款图片集合>>>"+array.toString());
		}
		// Free text and the JSON array go through encodeParam so spaces, ampersands and brackets
		// cannot break the query; for example [{"Imgurl":"a b"}] becomes
		// %5B%7B%22Imgurl%22%3A%22a+b%22%7D%5D. A null reason or remark is sent as the text
		// "null".
		String url = "http://api.grocer.example/api/ApplyRefund/ApplyOrder?OrderId="+orderId+"&RefundType="+type+"&RefundReason="+encodeParam(reason)+"&RefundRemark="+encodeParam(remark)+"&Images="+encodeParam(array.toString());
		GsonRequest<BaseModel> request = new GsonRequest<BaseModel>(Request.Method.GET, url,
				BaseModel.class, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getTokenMap(context);
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 获取支付宝支付签名
	 * @param context
	 * @param orderId
	 * @param listener
	 * @param errorListener
	 */
	public static void getOrderPayAlipaySign(final Context context,String orderId,Response.Listener<PayOrderSerializable> listener,
            Response.ErrorListener errorListener){
		// The query key is lowercase "order", while the WeChat call uses "Order".
		String url = "http://api.grocer.example/api/Payment/PayDes?order="+orderId;
		GsonRequest<PayOrderSerializable> request = new GsonRequest<PayOrderSerializable>(Request.Method.GET, url,
				PayOrderSerializable.class, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getTokenMap(context);
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 获取微信支付签名
	 * @param context
	 * @param orderId
	 * @param listener
	 * @param errorListener
	 */
	public static void getOrderPayWxSign(final Context context,String orderId,Response.Listener<WxSubmitSuccessSerializable> listener,
            Response.ErrorListener errorListener){
		// Same shape as the Alipay call, but the reply is parsed into WxSubmitSuccessSerializable
		// and the key is capitalized.
		String url = "http://api.grocer.example/api/WxPayment/WxPayDes?Order="+orderId;
		GsonRequest<WxSubmitSuccessSerializable> request = new GsonRequest<WxSubmitSuccessSerializable>(Request.Method.GET, url,
				WxSubmitSuccessSerializable.class, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getTokenMap(context);
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 提交用户的极光注册ID  
	 * @param jpushId
	 * @param listener
	 * @param errorListener
	 */
	public static void submitRegisterId(final Context context,String jpushId,Response.Listener<BaseModel> listener,
            Response.ErrorListener errorListener){
		// Registers the push id against the token's user; the id is appended raw.
		String url = "http://api.grocer.example/api/RegistrUser/UserReg?RegistrationID="+jpushId;
		GsonRequest<BaseModel> request = new GsonRequest<BaseModel>(Request.Method.GET, url,
				BaseModel.class, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getTokenMap(context);
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	/**
	 * 获取用户的所有中奖信息
	 * @param context
	 * @param listener
	 * @param errorListener
	 */
	public static void getAllZjInfo(final Context context,Response.Listener<ZjObjectListSerializable> listener,
            Response.ErrorListener errorListener){
		// Token-only GET with no parameters, parsed into a list model.
		String url = "http://api.grocer.example/api/Lucky/UserLuckyList";
		GsonRequest<ZjObjectListSerializable> request = new GsonRequest<ZjObjectListSerializable>(Request.Method.GET, url,
				ZjObjectListSerializable.class, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getTokenMap(context);
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	
	public static void getTodayZjInfo(final Context context,Response.Listener<ZjObjectSerializable> listener,
            Response.ErrorListener errorListener){
		// Token-only GET on a separate endpoint that returns a single ZjObjectSerializable.
		String url = "http://api.grocer.example/api/UserLucky/UserLucky";
		GsonRequest<ZjObjectSerializable> request = new GsonRequest<ZjObjectSerializable>(Request.Method.GET, url,
				ZjObjectSerializable.class, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getTokenMap(context);
			}
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	
	/**
	 * 获取软件的最新版本
	 * @param listener
	 * @param errorListener
	 */
	public static void getNewVersion(Response.Listener<AppVersionSerializable> listener,
            Response.ErrorListener errorListener){
		// No token or parameters; any comparison with the installed version is left to the
		// listener.
		String url = "http://api.grocer.example/api/Version/NewVersion";
		GsonRequest<AppVersionSerializable> request = new GsonRequest<AppVersionSerializable>(Request.Method.GET, url,
				AppVersionSerializable.class, listener, errorListener);
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 获取搜索列表中的热门关键词
	 * @param listener
	 * @param errorListener
	 */
	public static void getHoteSearchList(Response.Listener<HoteSearchKeyListSerializable> listener,
            Response.ErrorListener errorListener){
		// Token-free GET, so hot keywords can load before sign-in.
		String url = "http://api.grocer.example/api/HotWord/HotWordList";
		GsonRequest<HoteSearchKeyListSerializable> request = new GsonRequest<HoteSearchKeyListSerializable>(Request.Method.GET, url,
				HoteSearchKeyListSerializable.class, listener, errorListener);
				RequestManager.getRequestQueue().add(request);
	}
	
	/*
	 * 获取预购的时间列表
	 */
	public static void getTimeList(int shopId,Response.Listener<TimeListSerializable> listener,
            Response.ErrorListener errorListener){
		// The int shop id is sent as CompanyId, and the reply is parsed into TimeListSerializable.
		String url = "http://api.grocer.example/api/Preset/PresetList?CompanyId="+shopId;
		GsonRequest<TimeListSerializable> request = new GsonRequest<TimeListSerializable>(Request.Method.GET, url,
				TimeListSerializable.class, listener, errorListener);
				RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 提交用户意见
	 * @param context
	 * @param content
	 * @param listener
	 * @param errorListener
	 */
	public static void submitYJ(final Context context,final String content,Response.Listener<BaseModel> listener,
            Response.ErrorListener errorListener){
		// The text goes in the POST body, so it is form-encoded by Volley and needs no manual
		// encoding.
		String url = "http://api.grocer.example/api/Sugg/SubSugg";
		GsonRequest<BaseModel> request = new GsonRequest<BaseModel>(Request.Method.POST, url,
				BaseModel.class, listener, errorListener){
			@Override
            protected Map<String,String> getParams() throws AuthFailureError {
	               Map<String,String> params = new HashMap<String, String>();
	               // The content is sent under the key "Name"; a null content stays null in the
	               // map.
	               params.put("Name", content);
	               return params;
	        }

	        @Override
	        public Map<String, String> getHeaders() throws AuthFailureError {
	        	return getTokenMap(context);
	        }
		};
		RequestManager.getRequestQueue().add(request);
	}
	
	
	/**
	 * 获取订单的操作时间列表
	 * @param orderId
	 * @param listener
	 * @param errorListener
	 */
	public static void getOrderOperaTime(String orderId,Response.Listener<OrderStatuTimeListSerializable> listener,
            Response.ErrorListener errorListener){
		// The order id is appended raw, and no token header is sent with this call.
		String url = "http://api.grocer.example/api/OrderTime/TimeList?OrderId="+orderId;
		GsonRequest<OrderStatuTimeListSerializable> request = new GsonRequest<OrderStatuTimeListSerializable>(Request.Method.GET, url,
				OrderStatuTimeListSerializable.class, listener, errorListener);
				RequestManager.getRequestQueue().add(request);
	}
}
