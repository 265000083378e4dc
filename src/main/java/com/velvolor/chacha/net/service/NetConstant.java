/*
 * Gathers the addresses of the server's HTTP endpoints as string constants for the rest of the app
 * to request. Most entries are built by appending a relative path to API_HOST_URL, while the
 * earlier ones spell out the full address. API_IMG_URL is a separate base on another host, and no
 * endpoint here is built from it. Every value is a constant expression, so the Java compiler
 * copies it into each class that reads it; changing a value means recompiling those classes, not
 * just this one.
 */
package com.velvolor.chacha.net.service;

/**
 * Holds no instance state; every member is static and is read as NetConstant.NAME.
 */
public class NetConstant {

	 /**
	  * Ends with a slash, so the paths appended below start with "api/" and not "/api/"; for
	  * example, "api/Order/SubmitOrder" joins to the host followed by "/api/Order/SubmitOrder".
	  */
	 public static final String API_HOST_URL ="http://api.vendor.example/";
	 public static final String API_IMG_URL = "http://manage.vendor.example/";  /**图片地址*/
	 
	
	/**
	 * These verification and registration addresses are full literals rather than API_HOST_URL
	 * plus a path, so pointing API_HOST_URL at another server leaves them on the old one.
	 */
	public static final String Check_Code="http://api.vendor.example/api/User/CheckCode";
	public static final String Send_Mobile_Message="http://api.vendor.example/api/User/SendMobileMessage";
	public static final String Submit_Register_Id="http://api.vendor.example/api/RegistrUser/UserReg";
	
	/**
	 * The catalogue and listing addresses from here down to the category entries are also full
	 * literals and need the same separate edit when the host changes.
	 */
	public static final String GetProductDetail="http://api.vendor.example/api/Product/ProDetail";/**商品详情*/
	public static final String GetProductListByKey="http://api.vendor.example/api/Search/SearchtList";/**根据搜索关键字获取商品列表*/
	public static final String GetIndexList="http://api.vendor.example/api/index/IndexList";/**主页品牌汇数据*/
	public static final String GetPromotionsList="http://api.vendor.example/api/Promotions/PromotionsList";/**折扣列表结构*/
	public static final String GetProductListByTwoPrice="http://api.vendor.example/api/Minato/MinatoList";/*通过两个价格比较获取商品列表*/
	public static final String GetSevenList="http://api.vendor.example/api/IndexSeven/SevenList";/*7日鲜*/
	public static final String NewProductList = "http://api.vendor.example/api/New/NewList";/*新品来袭*/
	public static final String HotMai = "http://api.vendor.example/api/ProHeat/IndexHeat";/*热卖产品*/
	public static final String UserComment="http://api.vendor.example/api/Comment/SubmitComm";/*用户评论*/
	/**
	 * This is the first entry derived from API_HOST_URL; every entry built this way follows it
	 * automatically when it changes.
	 */
	public static final String UpLoadImg =API_HOST_URL+"api/FileUpload/PostFormData";/**上传图片*/
	public static final String SubmitOrder=API_HOST_URL+"api/Order/SubmitOrder";/**提交订单**/
	/***商品库分类**/
	
	public static final String ListProClass="http://api.vendor.example/api/ProClass/ListProClass";/*获取分类列表(必须传上级分类名，如果是一级分类，则传0)*/
	public static final String GetClassProductList="http://api.vendor.example/api/ProClass/ClassProductList";/*获取分类列表商品*/
	
	/**我的**/
	public static final String GetMyAllOrder = API_HOST_URL+"api/UserOrder/OrderList";/**根据状态获取订单列表**/	
	public static final String GetMyOrderDetail = API_HOST_URL+"api/UserOrder/OrderDetailList";/**获取指定订单的详情**/
	/**个人信息修改**/
	public static final String GetUserInfo = API_HOST_URL+"api/UserInfo/UserDetail";/***获取个人用户信息*/
	public static final String GetUserAddressList = API_HOST_URL+"api/AddList/UserAddList";/***获取个人用户地址库*/
	
	/**个人地址管理**/
	public static final String GetUserAddressDetail = API_HOST_URL+"api/UserAdd/AddDetail";/**获取地址详情**/
	public static final String GetCityList=API_HOST_URL+"api/Areas/AreasList";//获取城市列表
	public static final String GetDistrictByCityId=API_HOST_URL+"api/Areas/AreasDetail";//根据城市ID获取区域
	/**
	 * Insert, update and delete of an address each sit under a different controller path (UserAdd,
	 * UpdateAdd, DelAddress), so they share no common prefix beyond "api/".
	 */
	public static final String SaveAddressInfo=API_HOST_URL+"api/UserAdd/InsertAdd";//保存用户地址（传用户ID，其他都是vnull） 	 	
	public static final String UpdateAddressInfo=API_HOST_URL+"api/UpdateAdd/UpdateAdd";//更新用户地址 　　（传ID，地址，邮政编码，手机号）	
	public static final String DeleteAddressInfo=API_HOST_URL+"api/DelAddress/DelAdd";//删除用户地址　　　 	
	/**优惠券**/
	public static final String GetYhqByUserId=API_HOST_URL+"api/Coupon/UserCou";
	/************新手提示****************/
	public static final String GetScrollList =API_HOST_URL+ "api/Scroll/ScrollList";/**获取首页顶部轮播滚动信息**/
	public static final String GetWelcomeList =API_HOST_URL+ "api/News/Welcome";
	/**
	 * 获取消息列表
	 * **/
	public static final String GetMessList =API_HOST_URL+ "api/Message/MessList";
	
	/**提交意见反馈**/
	public static final String Submit_Yj =API_HOST_URL+ "api/Sugg/SubSugg";
	
	/**获取热搜词列表**/
	public static final String Get_Hote_Search_List = API_HOST_URL + "api/HotWord/HotWordList";
	
	/**门店地图查询**/
	public static final String GetNearShop = API_HOST_URL + "api/CompanyDetail/Company";
	/**根据条件查询公司和销售门店名字**/
	public static final String StoresList = API_HOST_URL + "api/Product/StoresList";
	/**
	 * 取消订单
	 * **/
	public static final String SH_Cancel_Order = API_HOST_URL + "api/Confirm/ConfirmOrder";
	
	/**
	 * 门店信息查询
	 * **/
	public static final String GetShopInfo = API_HOST_URL + "api/CompanyDetail/CPanyDetail";
	/**
	 * 微信支付
	 * **/
	public static final String Apply_Submint_Wx = API_HOST_URL + "api/WxPayment/WxPayDes";
	
	/**
	 * 支付宝
	 * **/
	public static final String Apply_Submint_apliy = API_HOST_URL + "api/Payment/PayDes";

	
	/**
	 * 申请退款
	 * **/
	public static final String Apply_Tk = API_HOST_URL + "api/ApplyRefund/ApplyOrder";
	
	/**
	 * 订单查询送货
	 * **/
	public static final String Get_Sh_Time = API_HOST_URL + "api/Preset/PresetList";
	
	/**
	 * 订单评论时间
	 * **/
	public static final String Get_Order_Opera_time = API_HOST_URL + "api/OrderTime/TimeList";
	
	/**
	 * 确认明细其他型号的商品
	 * **/
	public static final String Check_Shop_Exists_Product = API_HOST_URL + "api/CompareOrder/CompareOrderList";
	
	/**
	 * 订单完成
	 * **/
	public static final String Select_Finshed_Order = API_HOST_URL + "api/UserOrder/FinishOrder";
	
	/**
	 * 今日
	 * **/
	public static final String Get_Today_ZJ_Info = API_HOST_URL + "api/UserLucky/UserLucky";
	
	/**
	 * 历届中奖
	 * **/
	public static final String Get_All_ZJ_Info = API_HOST_URL + "api/Lucky/UserLuckyList";
	
	/**
	 * 活动
	 * **/
	public static final String ActivityList = API_HOST_URL + "api/Activitys/ActivityList";
	
	/**
	 * The two Xxyd_ entries carry no description; like the other later entries they are built from
	 * API_HOST_URL and point at two different controllers, Fresh and FreshScroll.
	 */
	public static final String Xxyd_FreshList = API_HOST_URL + "api/Fresh/FreshList";
	public static final String Xxyd_Scroll = API_HOST_URL + "api/FreshScroll/Scroll";

	
}
