/*
 * Shows a shop's product classes in a left list and the chosen class's products in a paged
 * pull-to-refresh list on the right. Each resume checks the network, pickup versus delivery mode
 * and whether the address or shop changed, and then either looks up the nearest shop, reloads the
 * class list or leaves things as they are; a loaded class list then opens its first class at page
 * 1. Requests run on worker threads, and their callbacks store results in fields and post numbered
 * Messages to the handler, which updates the views. Pages are cached per class id and page number,
 * and the loading dialog closes only after both the class side and the product side have answered
 * (isLeft, isRight). Broadcasts from MyReceiver select a class, open a product's detail screen or
 * update the location text.
 */
package com.velvolor.chacha.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.AddressManageActivity;
import com.velvolor.chacha.activity.ProductDetailBuyActivity;
import com.velvolor.chacha.activity.SearchActivity;
import com.velvolor.chacha.adapter.KindAdapter;
import com.velvolor.chacha.adapter.SongKindItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.gson.model.ProductListSerializable;
import com.velvolor.chacha.gson.model.ProductSortName;
import com.velvolor.chacha.gson.model.ShopSerializable;
import com.velvolor.chacha.gson.model.SortModel;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.MyReceiver;
import com.velvolor.chacha.utils.NetWorkUtils;
import com.velvolor.chacha.utils.SharedPreferencesUtils;
import com.velvolor.chacha.utils.StringUtils;
import com.velvolor.chacha.view.xlistview.OnRefreshListener;
import com.velvolor.chacha.view.xlistview.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongFragmentActivity extends FragmentActivity implements View.OnClickListener, MyReceiver.MyReceiverListener,OnRefreshListener{

	private ImageView imgv_left_main,imgv_right_search;
	private TextView txtv_current_location,txtv_select_title;
	private ListView listv_kinds;
	private LinearLayout llayout_choose_addr,llayout_content,llayout_noshop;
	private Intent intent;
	private Button btn_go_address,btn_click_refresh;
	private MyReceiver myReceiver;
	private Dialog dialog=null;
	/**
	 * Id of the shop whose classes are loaded; onResume and getNearShop compare
	 * Constants.currentShop against it to decide when the cache must be cleared and the classes
	 * fetched again.
	 */
	private int shopId=0;
	/**
	 * Id of the delivery address last used for a nearest-shop lookup; it starts at 0, so the first
	 * address with a different id triggers a lookup.
	 */
	private int addressId=0;
	private KindAdapter kindAdapter;
	private List<SortModel> sortNameList;
	private RefreshListView listv_kinds_to_list;
	private SongKindItemAdapter songKindItemAdapter;
	private List<ProductDetail> productList;
	/**
	 * Product page cache keyed by class id, then page number, then that page's products. It is
	 * cleared whenever the shop changes or the class list comes back empty.
	 */
	private Map<String, Map<Integer, List<ProductDetail>>> itemsDataList;
	/**
	 * Next page to request or take from the cache. It starts at 1 and goes up by one after each
	 * non-empty page: 1 after a class is chosen, 2 after its first page, 3 after one load-more.
	 */
	private int indexPage=1;
	/**
	 * Set when a load-more finds no more rows; onLoadMoring does nothing while it is true.
	 */
	private boolean isAllLoadFinsh=false;
	private String phone;
	/**
	 * isLeft marks that the class-list request has answered and isRight that a product request
	 * has; the handler closes the dialog only when both are true.
	 */
	private boolean isLeft=false;
	private TextView oldView;
	private boolean isRight=false;
	/**
	 * Class id whose products are on screen; onRefresh and onLoadMoring request pages for it.
	 */
	private String currentClassId;
	/**
	 * Broadcast actions registered in onStart: the first selects a class by id, the second opens a
	 * product by its list position.
	 */
	public static final String song_position_action="song.position.action";
	public static final String select_position_action="select.position.action";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.song_layout);
		initView();
	}
	/**
	 * Looks up the views and wires the four clickable ones to onClick. The page cache is created
	 * here, before any request can write to it.
	 */
	private void initView() {
		itemsDataList=new HashMap<String, Map<Integer,List<ProductDetail>>>();
		btn_go_address=(Button) findViewById(R.id.btn_go_address);
		btn_click_refresh=(Button) findViewById(R.id.btn_refresh_data);
		imgv_left_main=(ImageView) findViewById(R.id.imgv_main);
		imgv_right_search=(ImageView)findViewById(R.id.imgv_search);
		txtv_current_location=(TextView) findViewById(R.id.txtv_top_location_show);
		txtv_select_title=(TextView) findViewById(R.id.txtv_select_title_id);
		listv_kinds=(ListView) findViewById(R.id.listv_kinds_id);
		listv_kinds_to_list=(RefreshListView) findViewById(R.id.listv_kind_to_list);
		llayout_choose_addr=(LinearLayout) findViewById(R.id.llayout_choose_address);
		llayout_content=(LinearLayout) findViewById(R.id.llayout_content_id);
		llayout_noshop=(LinearLayout) findViewById(R.id.llayout_noshop_id);
		llayout_choose_addr.setOnClickListener(this);
		imgv_right_search.setOnClickListener(this);
		btn_go_address.setOnClickListener(this);
		btn_click_refresh.setOnClickListener(this);
		
	}
	/**
	 * Switches the product list to the class at position in sortNameList and highlights it. A
	 * cached page is shown at once without a request; otherwise the page is fetched as a first
	 * load, which posts message 0.
	 */
	private void getDataByOnclick(int position,int page){
		isAllLoadFinsh=false;
		listv_kinds_to_list.setEnableDownLoadMore(true);
		currentClassId=sortNameList.get(position).getStringId();
		kindAdapter.updateData(currentClassId);
		if(itemsDataList.containsKey(currentClassId)){
			// 缓存的页只复制出来显示，加载更多追加时不改动缓存
			productList=new ArrayList<ProductDetail>(itemsDataList.get(currentClassId).get(page));
			if(songKindItemAdapter!=null){
				songKindItemAdapter.setProductList(productList);
				songKindItemAdapter.notifyDataSetChanged();
				// The page only advances when an adapter exists to show the rows, so the next
				// load-more asks for page 2 after page 1 came from the cache.
				indexPage++;
			}
		}else{
			getClassItem(currentClassId, page);
		}
	}
	
	/**
	 * A non-empty productList gets a fresh adapter plus the refresh listener. A null or empty one
	 * is handed to any existing adapter so that the old rows disappear.
	 */
	private void initData(int position) {
		if(productList!=null&&productList.size()>0){
			songKindItemAdapter=new SongKindItemAdapter(this, productList);
			listv_kinds_to_list.setAdapter(songKindItemAdapter);
			listv_kinds_to_list.setOnRefreshListener(this);
			listv_kinds_to_list.setEnableShowBottom(false);
		}else{
			if(songKindItemAdapter!=null){
				songKindItemAdapter.setProductList(productList);
				songKindItemAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Opens the detail screen for the product at position in productList; positions outside the
	 * list are ignored.
	 */
	private void selectChooseByPosition(int position){
		Log.e("mrwang", ">>>>>>>>>>position>>>"+position);
		if(productList!=null&&productList.size()>position&&position>=0){
			Intent intent=new Intent(SongFragmentActivity.this,ProductDetailBuyActivity.class);
			intent.putExtra("productId", productList.get(position).getFguid());
			intent.putExtra("actType", productList.get(position).getLibrary());
			intent.putExtra("type", 0);
			startActivity(intent);
		}
	}
	/**
	 * Shows the loading dialog if none is up and requests the page as a first load (type 1).
	 */
	private void getClassItem(String classId,int page) {
		if(dialog==null){
			dialog=DialogUtils.loadAlert(this, "获取数据中...");
		}
		getData(classId,page,1);
	}
	/**
	 * Registers the receiver once, for the two position actions and the location-success action;
	 * it stays registered until onDestroy. The stored phone is read again on every start, so a
	 * login made elsewhere is seen by the address buttons.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(myReceiver==null){
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction(song_position_action);
			intentFilter.addAction("main.location.success");
			intentFilter.addAction(select_position_action);
			myReceiver=new MyReceiver(this);
			registerReceiver(myReceiver, intentFilter);
		}
		phone=SharedPreferencesUtils.getParam(this, "userPhone");
	}
	/**
	 * Requests one page of classId's products on a new thread; type 1 is a first load, 2 a
	 * load-more and 3 a pull-to-refresh. The callback updates productList, the cache and
	 * indexPage, then posts a Message whose what tells the handler how to redraw: 0 first load, 1
	 * refresh, 2 rows appended, 3 no more rows, -2 no data or a bad result, -3 a failed request.
	 */
	private void getData(final String classId,final int page,final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no current shop, no request is sent and the loading dialog is dropped.
				if(Constants.currentShop!=null){
					RequestUrl.getProductByClassId(shopId,classId,page, new Response.Listener<ProductListSerializable>() {
						@Override
						public void onResponse(ProductListSerializable response) {
							isRight=true;
							Message msg=new Message();
							msg.obj=classId;
							if(response!=null){
								// resultType 0 carries rows, 3 is handled below as an empty
								// result, and any other value clears the list.
								if(response.getResultType()==0){
									// Load-more: a page that is already cached is kept, the new
									// rows are appended to the shown list, and an empty page means
									// the end has been reached.
									if(type==2){
										if(response.getAppendData()!=null&&response.getAppendData().size()>0){
											
											if(itemsDataList.containsKey(classId)){
												if(!itemsDataList.get(classId).containsKey(page)){
													itemsDataList.get(classId).put(page, response.getAppendData());
												}
											}else{
												Map<Integer, List<ProductDetail>> mapProduct=new HashMap<Integer, List<ProductDetail>>();
												mapProduct.put(page, response.getAppendData());
												itemsDataList.put(classId, mapProduct);
											}
											if(productList!=null){
												productList.addAll(response.getAppendData());
											}else{
												productList=response.getAppendData();
											}
											indexPage++;
											msg.what=2;
										}else{
											msg.what=3;
										}
										
									}else if(type==3){
										// Refresh: a non-empty page 1 replaces the whole cache for
										// this class, so later pages are fetched again. An empty
										// reply keeps the old rows but still redraws through
										// message 1.
										if(response.getAppendData()!=null&&response.getAppendData().size()>0){
											if(itemsDataList.containsKey(classId)){
												itemsDataList.remove(classId);
											}
											Map<Integer, List<ProductDetail>> mapProduct=new HashMap<Integer, List<ProductDetail>>();
											mapProduct.put(page, new ArrayList<ProductDetail>(response.getAppendData()));
											itemsDataList.put(classId, mapProduct);
											productList=response.getAppendData();
											indexPage++;
										}
										msg.what=1;
									}
									else{
										// First load: the page is cached as a copy, so later
										// appends to productList leave the cache unchanged.
										// indexPage only moves on when rows came back, while
										// productList takes the reply even when it is empty.
										if(response.getAppendData()!=null&&response.getAppendData().size()>0){
										
										if(itemsDataList.containsKey(classId)){
											if(!itemsDataList.get(classId).containsKey(page)){
												itemsDataList.get(classId).put(page, new ArrayList<ProductDetail>(response.getAppendData()));
											}
										}else{
											Map<Integer, List<ProductDetail>> mapProduct=new HashMap<Integer, List<ProductDetail>>();
											mapProduct.put(page, new ArrayList<ProductDetail>(response.getAppendData()));
											itemsDataList.put(classId, mapProduct);
										}
										indexPage++;
										}
										msg.what=0;
										productList=response.getAppendData();
									}
									handler.sendMessage(msg);
									
								}else if(response.getResultType()==3){
									if(type==1){
										productList=null;
										msg.what=0;
									}else if(type==3){
										msg.what=2;
									}
									else{
										msg.what=3;
									}
									handler.sendMessage(msg);
								}else{
									productList=null;
									msg.what=-2;
									handler.sendMessage(msg);
								}
							}else{
								productList=null;
								msg.what=-2;
								handler.sendMessage(msg);
							}
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							isRight=true;
							productList=null;
							handler.sendEmptyMessage(-3);
							Log.e("mrwang", ">>>>>>>>>>>>获取数据异常了>>>");
						}
					});
				}else{
					if(dialog!=null){
						dialog.cancel();
						dialog=null;
					}
				}
				
			}
		}).start();
		
	}
	/**
	 * Sets the header label and the location text, and returns true only when the current shop is
	 * a pickup point (type 1). In delivery mode it shows the current address, or the map's
	 * location description when there is no address; with no shop it shows the address if one
	 * exists.
	 */
	private boolean isZtOrSh(){
		boolean isZt=false;
		if(Constants.currentShop!=null){
			if(Constants.currentShop.getType()==1){
				((TextView) llayout_choose_addr.getChildAt(0)).setText("自提点:");
				txtv_current_location.setText(Constants.currentShop.getCompanyName());
				isZt=true;
			}else{
				if(Constants.currentAddressInfo!=null){
					((TextView) llayout_choose_addr.getChildAt(0)).setText("配送到:");
					txtv_current_location.setText(Constants.currentAddressInfo.getAddress());
				}else{
					if(Constants.map!=null){
						txtv_current_location.setText(Constants.map.getLocationDescribe());
					}
				}
			}
		}else{
			if(Constants.currentAddressInfo!=null){
				((TextView) llayout_choose_addr.getChildAt(0)).setText("配送到:");
				txtv_current_location.setText(Constants.currentAddressInfo.getAddress());
			}
		}
		return isZt;
	}
	/**
	 * Without a network it shows the empty panel with a refresh button. In pickup mode a changed
	 * shop id clears the cache and reloads the classes. In delivery mode a changed address id
	 * triggers a nearest-shop lookup, and an unchanged address with a changed shop reloads the
	 * classes. In both modes, an empty panel still on screen forces the reload again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(songKindItemAdapter!=null){
			songKindItemAdapter.notifyDataSetChanged();
		}
		if(!NetWorkUtils.isNetworkConnected(this)){
			isZtOrSh();
			llayout_content.setVisibility(View.GONE);
			llayout_noshop.setVisibility(View.VISIBLE);
			((TextView) llayout_noshop.getChildAt(1)).setText("数据加载失败，请刷新重试");
			btn_click_refresh.setVisibility(View.VISIBLE);
			btn_go_address.setVisibility(View.GONE);
		}else{
			if(isZtOrSh()){
				if(isHaveShop()){
					// Example: shopId is 0 after first launch and the current shop has id 7, so
					// the cache is cleared, 7 is stored and its classes load; on the next resume 7
					// equals 7 and nothing is fetched.
					if(Constants.currentShop.getId()!=shopId){
						if(itemsDataList!=null){
							itemsDataList.clear();
						}
						shopId=Constants.currentShop.getId();
						getKindData(null);
					}else{
						//之前显示没店铺时，要重新获取数据
						if(llayout_noshop.getVisibility()==View.VISIBLE){
							getKindData(null);
						}
					}
				}else{
					llayout_content.setVisibility(View.GONE);
					llayout_noshop.setVisibility(View.VISIBLE);
				}
			}else{
				if(Constants.currentAddressInfo!=null){
					if(Constants.currentAddressInfo.getId()!=addressId){
						addressId=Constants.currentAddressInfo.getId();
						// The Location takes its latitude from coordinate_y and its longitude from
						// coordinate_x.
						Location location=new Location("mrwang");
						location.setLatitude(Constants.currentAddressInfo.getCoordinate_y());
						location.setLongitude(Constants.currentAddressInfo.getCoordinate_x());
						getNearShop(location);
					}else{
						//之前显示没店铺时，要重新获取数据
						if(llayout_noshop.getVisibility()==View.VISIBLE){
								Location location=new Location("mrwang");
								location.setLatitude(Constants.currentAddressInfo.getCoordinate_y());
								location.setLongitude(Constants.currentAddressInfo.getCoordinate_x());
								getNearShop(location);
						}else{
							//店铺变了，分类数据要重新获取
							if(Constants.currentShop!=null){
								if(Constants.currentShop.getId()!=shopId){
									if(itemsDataList!=null){
										itemsDataList.clear();
									}
									shopId=Constants.currentShop.getId();
									getKindData(null);
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Asks for the shop serving location and stores it in Constants.currentShop. With a shop, the
	 * cache is cleared and the classes reload while the same dialog stays up; with none, the
	 * dialog closes and the panel offers the address button instead. A request error only closes
	 * the dialog.
	 */
	private void getNearShop(Location location){
		if(dialog==null){
			dialog=DialogUtils.loadAlert(this, "获取数据中...");
		}
		// Both sides are reset so the dialog waits for the class and product replies that follow.
		isLeft=false;
		isRight=false;
		RequestUrl.getNearShop(location, 0, new Response.Listener<ShopSerializable>() {
			@Override
			public void onResponse(ShopSerializable response) {
				if(response!=null){
					Constants.currentShop=response.getAppendData();
					if(isHaveShop()){
						if(itemsDataList!=null){
							itemsDataList.clear();
						}
						shopId=Constants.currentShop.getId();
						getKindData(null);
					}else{
						//关闭对话框
						if(dialog!=null){
							dialog.cancel();
							dialog=null;
						}
						((TextView) llayout_noshop.getChildAt(1)).setText("非常抱歉，当前地址暂时不能提供服务，敬请期待!");
						btn_click_refresh.setVisibility(View.GONE);
						btn_go_address.setVisibility(View.VISIBLE);
						llayout_content.setVisibility(View.GONE);
						llayout_noshop.setVisibility(View.VISIBLE);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(dialog!=null){
					dialog.cancel();
					dialog=null;
				}
			}
		});
	}
	/**
	 * Fetches shopId's class list on a new thread. A reply stores the list in sortNameList and
	 * posts message 4. A null reply posts message 0 and also marks the product side done, since no
	 * product request follows it. An error posts -1.
	 */
	private void getKindData(final String classId) {
		if(dialog==null){
			dialog=DialogUtils.loadAlert(this, "获取数据中...");
		}
		isLeft=false;
		isRight=false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestUrl.getListProClass(shopId, new Response.Listener<ProductSortName>() {
					@Override
					public void onResponse(ProductSortName response) {
						isLeft=true;
						Message message=new Message();
						if(response==null){
							message.what=0;
							message.arg1=0;
							isRight=true;
							handler.sendMessage(message);
						}else{
							sortNameList=response.getAppendData();
							message.what=4;
							message.obj=response.getMessage();
							handler.sendMessage(message);
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isLeft=true;
						// No product request follows a failed class list either.
						isRight=true;
						handler.sendEmptyMessage(-1);
					}
				});
			}
		}).start();
	}
	private boolean isHaveShop(){
		if(Constants.currentShop!=null){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Created with the main thread's looper when the activity is built, so every view update from
	 * the request callbacks happens here. After handling any code, it closes the dialog if both
	 * sides have answered and ends the list's refresh or load-more indicator.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				//第一次获取数据
				initData(msg.arg1);
			}else if(msg.what==-1){//获取数据异常
				((TextView) llayout_noshop.getChildAt(1)).setText("获取数据失败");
				llayout_content.setVisibility(View.GONE);
				llayout_noshop.setVisibility(View.VISIBLE);
				btn_click_refresh.setVisibility(View.VISIBLE);
				btn_go_address.setVisibility(View.GONE);
			}else if(msg.what==-2||msg.what==-3){
				if(msg.what==-3){
					Toast.makeText(getApplicationContext(), "获取数据失败，请检查网络是否连接正常", Toast.LENGTH_SHORT).show();
				}
				//没有数据或者请求失败了
				if(songKindItemAdapter!=null){
					songKindItemAdapter.setProductList(productList);
					songKindItemAdapter.notifyDataSetChanged();
				}
			}else if(msg.what==1){//下拉刷新后获取到数据
				initData(msg.arg1);//刷新数据
			}else if(msg.what==2){//加载更多
				if(songKindItemAdapter!=null){
					songKindItemAdapter.notifyDataSetChanged();
				}
			}else if(msg.what==3){//加载完毕
				// Load-more stays off until a class switch, a refresh or a class broadcast turns
				// it back on.
				isAllLoadFinsh=true;
				listv_kinds_to_list.setEnableDownLoadMore(false);
				Log.e("mrwang", ">>>>>>>>>>>>>>>>>>>>>>>>>没有更多数据了>>>>>>>>>>>>");
			}else if(msg.what==4){//请求到了分类数据
				// A non-empty class list shows the content panel, opens the first class at page 1
				// and builds the left list. The product request goes out before the adapters are
				// set, but its reply is handled later on this same thread, after they are in
				// place.
				if(sortNameList!=null&&sortNameList.size()>0){
					llayout_content.setVisibility(View.VISIBLE);
					llayout_noshop.setVisibility(View.GONE);
					btn_click_refresh.setVisibility(View.GONE);
					btn_go_address.setVisibility(View.GONE);
					indexPage=1;
					currentClassId=sortNameList.get(0).getStringId();
					getClassItem(currentClassId,indexPage);
					kindAdapter=new KindAdapter(SongFragmentActivity.this, sortNameList,txtv_select_title);
					kindAdapter.setClassId(sortNameList.get(0).getStringId());
					listv_kinds.setAdapter(kindAdapter);
					listv_kinds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Log.e("mrwang", ">>>>>>>>>>setOnItemClickListener>>>"+position);
							if(sortNameList!=null){
								SortModel sortModel=sortNameList.get(position);
								//点击当前分类时不再重新加载
								if(sortModel!=null&&!currentClassId.equals(sortModel.getStringId())){
									// isLeft is set so the dialog opened for this class can close
									// once isRight is also true.
									indexPage=1;
									isLeft=true;
									getDataByOnclick(position, indexPage);
								}
							}
						}
					});
				}else{
					  //请求数据是null时
					isRight=true;
					// An empty or missing class list clears every cache and list, so nothing from
					// the previous shop stays visible; isRight is set because no product request
					// is made.
					llayout_content.setVisibility(View.GONE);
					((TextView) llayout_noshop.getChildAt(1)).setText("没有数据");
					llayout_noshop.setVisibility(View.VISIBLE);
					btn_click_refresh.setVisibility(View.VISIBLE);
					btn_go_address.setVisibility(View.GONE);
					if(itemsDataList!=null){
						itemsDataList.clear();
					}
					if(sortNameList!=null){
						sortNameList.clear();
					}
					if(kindAdapter!=null){
						kindAdapter.notifyDataSetChanged();
					}
					if(songKindItemAdapter!=null){
						songKindItemAdapter.notifyDataSetChanged();
					}
				}
			}
			if(dialog!=null&&isLeft&&isRight){
				dialog.dismiss();
				dialog.cancel();
				dialog=null;
			}
			listv_kinds_to_list.onRefreshFinish();
		}
	};
	/**
	 * Undoes the registration made in onStart.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(myReceiver!=null){
			unregisterReceiver(myReceiver);
		}
	}

	@Override
	public void onSuccess(Intent intent) {
		// A class-select broadcast resets to page 1 and turns load-more back on. Before the class
		// list exists, it loads the class list instead, and that list opens its first class, not
		// the one requested.
		if(intent.getAction().equals(song_position_action)){
			currentClassId=intent.getStringExtra("classId");
			indexPage=1;
			isAllLoadFinsh=false;
			listv_kinds_to_list.setEnableDownLoadMore(true);
			if(kindAdapter!=null){
				kindAdapter.updateData(currentClassId);
				getClassItem(currentClassId,indexPage);
			}else{
				getKindData(currentClassId);
			}
			
		}else if(intent.getAction().equals(select_position_action)){
			// -1 is also the default when the extra is missing, and that case is ignored.
			int position=intent.getIntExtra("choosePosition", -1);
			if(position!=-1){
				selectChooseByPosition(position);
			}
		}else{
			// Any other registered action, which here is the location-success one, writes the
			// main_addr extra into the location text.
			txtv_current_location.setText(intent.getStringExtra("main_addr"));
		}
	}
	/**
	 * Both address entries go to address management when a phone is stored and to verification
	 * otherwise, each with fromType 3. The refresh button does not call a loader itself; it
	 * broadcasts app.location.start with fromDdzt 5.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayout_choose_address:
			if(!StringUtils.isEmpty(phone)){
				Intent intent=new Intent(SongFragmentActivity.this,AddressManageActivity.class);
				intent.putExtra("fromType", 3);
				SongFragmentActivity.this.startActivity(intent);
			}else{
				Intent intent=new Intent(SongFragmentActivity.this,VerfiyFragmentActivity.class);
				intent.putExtra("fromType", 3);
				SongFragmentActivity.this.startActivity(intent);
			}
			break;
		case R.id.imgv_search:
			intent=new Intent(this,SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_go_address:
			if(StringUtils.isEmpty(phone)){
				Intent intent=new Intent(SongFragmentActivity.this,VerfiyFragmentActivity.class);
				intent.putExtra("fromType", 3);
				SongFragmentActivity.this.startActivity(intent);
			}else{
				Intent intent=new Intent(SongFragmentActivity.this,AddressManageActivity.class);
				intent.putExtra("fromType", 3);
				SongFragmentActivity.this.startActivity(intent);
			}
			break;
		case R.id.btn_refresh_data:
			  //发广播重新定位以刷新数据
			Intent intent=new Intent("app.location.start");
			intent.putExtra("fromDdzt", 5);
			this.sendBroadcast(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * Pull-down goes back to page 1 of the current class as type 3, which replaces that class's
	 * cache, and turns load-more back on.
	 */
	@Override
	public void onRefresh() {
		listv_kinds_to_list.setEnableDownLoadMore(true);
		isAllLoadFinsh=false;
		indexPage=1;
		getData(currentClassId,indexPage,3);
	}
	/**
	 * Appends page indexPage of the current class, and does nothing once the end has been reached.
	 * A cached page is appended locally, and the indicator is ended here because no message
	 * reaches the handler; otherwise the page is fetched as type 2. Example: after page 1 is
	 * shown, indexPage is 2, so the cached page 2 is used if present.
	 */
	@Override
	public void onLoadMoring() {
		//加载更多
		Log.e("mrwang", ">>>>>>>>>>>>>>>>>>>>>即将加载的页数>>>>>"+indexPage);
		if(!isAllLoadFinsh){
			if(itemsDataList.containsKey(currentClassId)){
				if(itemsDataList.get(currentClassId).containsKey(indexPage)){
					productList.addAll(itemsDataList.get(currentClassId).get(indexPage));
					if(songKindItemAdapter!=null){
						songKindItemAdapter.notifyDataSetChanged();
					}
					listv_kinds_to_list.onRefreshFinish();
					indexPage++;
				}else{
					getData(currentClassId,indexPage,2);
				}
			}else{
				getData(currentClassId,indexPage,2);
			}
		}
	}
}
