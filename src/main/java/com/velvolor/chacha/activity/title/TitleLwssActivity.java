/*
 * Builds a promotion page of product categories. After the activity's details arrive, each
 * category becomes a titled section in a vertical container, and the category names fill a
 * three-column menu that is shown twice: once in place and once as a floating copy. getData
 * fetches the details and posts a result code, and only code 1 makes the handler call initData.
 * Both menus share one adapter, and the scroll view gets that adapter and the section container,
 * so menu position i and section i come from the same category. onScrollChanged shows the floating
 * menu once the scroll offset reaches the in-place menu's top.
 */
package com.velvolor.chacha.activity.title;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.adapter.title.FeiTitleFoodItemAdapter;
import com.velvolor.chacha.adapter.title.FeiTitleMenuItemAdapter;
import com.velvolor.chacha.adapter.title.NormalXxTitleItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.gson.model.SortModel;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;
import com.velvolor.chacha.view.NormalOnTouchListener;
import com.velvolor.chacha.view.ObservableScrollView;
import com.velvolor.chacha.view.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

public class TitleLwssActivity extends BaseFragmentActivity implements View.OnClickListener,ScrollViewListener,NormalOnTouchListener.OnMenuHeightListener{

	private TextView txtv_top_title;
	private ImageView img_back,imgv_top_banner;
	private ImageView imgv_show_car;//购物车图标
	private NoScroolGridView noScroolGridv_menu_float,noScroolGridv;//置顶标题,滑动内容列表
	private GridView gridv_menu;//初始化标题
	private LinearLayout llayout_content_id;//添加内容的区域
	private ObservableScrollView scrollView;//滑动scrollView
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fei_title_left_one_layout);
		// Defaults to 0 when the intent carries no actId.
		actId=getIntent().getIntExtra("actId", 0);
		initView();
		getData();
	}
	private void initView(){
		txtv_top_title=(TextView)findViewById(R.id.txtv_middle_title_id);
		img_back=(ImageView)findViewById(R.id.imgv_black);
		imgv_top_banner=(ImageView)findViewById(R.id.imgv_top_big_icon);
		imgv_show_car=(ImageView)findViewById(R.id.imgv_show_car_id);
		noScroolGridv_menu_float=(NoScroolGridView)findViewById(R.id.gridv_top_menu_float_id);
		gridv_menu=(GridView)findViewById(R.id.gridv_top_menu_id);
		llayout_content_id=(LinearLayout)findViewById(R.id.llayout_content_id);
		scrollView=(ObservableScrollView)findViewById(R.id.scrollView_container);
		
		img_back.setOnClickListener(this);
		// This activity receives the scroll view's callbacks, which drive the floating menu.
		scrollView.setScrollViewListener(this);
		imgv_show_car.setOnClickListener(this);
		
		
		imgv_top_banner.setImageBitmap(ImageUtils.readLocalBitMapBySampleSize(this, R.drawable.lw_banner,1));
	}
	private void getData(){
		// Stored in the inherited field that the timer thread and onDestroy both use.
		dialog = DialogUtils.loadAlert(this, "数据加载中...");
		// 加载框显示一秒后关闭
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.cancel();
				dialog = null;
			}
		}).start();
		// No request is made without a current shop, so initData never runs and both menus stay
		// empty.
		if(Constants.currentShop!=null){
			RequestUrl.GetActivityDetailList(actId, Constants.currentShop.getId(), new Response.Listener<IndexSortSerializable>() {
				
				@Override
				public void onResponse(IndexSortSerializable response) {
					if (response == null) {
						handler.sendEmptyMessage(0);
					} else {
						 // Code 1 needs result type 0 and a non-null payload; every other reply
						 // becomes code 0.
						 if(response.getResultType() ==0){
							 activityDetail =response.getAppendData();
							 if(activityDetail==null){
								 handler.sendEmptyMessage(0);
							 }else{
								 handler.sendEmptyMessage(1);
							 }
						 }else{
							 handler.sendEmptyMessage(0);
						 }
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

					Log.e("titleact", ">>>>>>>>>>>>>>获取活动详情异常>>>");
					
					// Network errors post -1, which the handler's last branch turns into the
					// second toast.
					handler.sendEmptyMessage(-1);
				}
			});
		}
	}
	/**
	 * Created with the activity on the main thread, so initData builds views on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(),
						"获取活动详情失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 1) {
				initData();
			} else {
				Toast.makeText(getApplicationContext(),
						"获取活动详情异常失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

	};
	@SuppressLint("ResourceAsColor")
	private void initData(){
		if(activityDetail!=null){
			txtv_top_title.setText(activityDetail.getName());
			// A null category list leaves both menus and the container empty; an empty list gives
			// menus with no items.
			productModelList=activityDetail.getActivityProductClass();
			if(productModelList!=null){
				// Names are added in loop order, so name i labels section i.
				final List<String> strList=new ArrayList<String>();
				for (int i = 0; i < productModelList.size(); i++) {
					SortModel model=productModelList.get(i);
					String menuStr=model.getName();
					strList.add(menuStr);
					View view=LayoutInflater.from(this).inflate(R.layout.title_lwss_item_layout, null);
					// The field is reassigned on each pass, so after the loop it holds the last
					// section's grid.
					noScroolGridv=(NoScroolGridView)view.findViewById(R.id.noscroolGridv_show_data_id);
					ListView listv_data=(ListView)view.findViewById(R.id.listv_show_data_id);
					TextView txtv_menu_name=(TextView)view.findViewById(R.id.txtv_menu_name_id);
					txtv_menu_name.setText(menuStr);
					// 第一个分类用列表显示,其余用网格显示
					if(i==0){
						listv_data.setVisibility(View.VISIBLE);
						noScroolGridv.setVisibility(View.GONE);
						// The first category's products go into a ListView, which gets its adapter
						// before DensityUtils.setListViewHeight is called on it.
						FeiTitleFoodItemAdapter footItemAdapter=new FeiTitleFoodItemAdapter(this, model.getActivityProduct(),imgv_show_car);
						footItemAdapter.setType(1);
						listv_data.setAdapter(footItemAdapter);
						DensityUtils.setListViewHeight(listv_data);
					}else{
						listv_data.setVisibility(View.GONE);
						noScroolGridv.setVisibility(View.VISIBLE);
						// Each later category shows its products in its own grid, with the
						// lw_btnbg drawable and its own background.
						NormalXxTitleItemAdapter xxTitleItemAdapter=new NormalXxTitleItemAdapter(this, model.getActivityProduct(),R.drawable.lw_btnbg,-1,imgv_show_car);
						xxTitleItemAdapter.setType(1);
						xxTitleItemAdapter.setBgDraw(R.drawable.title_9f0016_jxk_drawable);
						noScroolGridv.setAdapter(xxTitleItemAdapter);
					}
					// Sections are appended in category order, so a child's index in the container
					// equals its menu position.
					llayout_content_id.addView(view);
				}
				// One adapter instance backs both menus, so both read the same selection state.
				final FeiTitleMenuItemAdapter itemStrAdapter=new FeiTitleMenuItemAdapter(this,strList);
				itemStrAdapter.setScrollContainer(scrollView);
				itemStrAdapter.setViewContainer(llayout_content_id);
				itemStrAdapter.setNoClickTxtColor(android.R.color.white, R.color.base_960219_color);
				itemStrAdapter.setYesClickTxtColor(android.R.color.white, R.color.base_B10620_color);
				itemStrAdapter.setListener(new FeiTitleMenuItemAdapter.MenuOnClickListener() {
					
					@Override
					public void menuClick(int selectPosition) {
						// The click callback only moves the adapter's selected position.
						itemStrAdapter.updateSelected(selectPosition);
					}
				},this);
				// Both menus get the same column count and background so that the floating copy
				// matches the one in place.
				gridv_menu.setNumColumns(3);
				noScroolGridv_menu_float.setNumColumns(3);
				gridv_menu.setBackgroundColor(getResources().getColor(R.color.base_5b080f_color));
				noScroolGridv_menu_float.setBackgroundColor(getResources().getColor(R.color.base_5b080f_color));
				gridv_menu.setAdapter(itemStrAdapter);
				noScroolGridv_menu_float.setAdapter(itemStrAdapter);
			
				// The scroll view receives this activity, the menu adapter and the section
				// container before setScrollChange(true) is turned on.
				scrollView.setListener(this);
				scrollView.setMenuItemAdapter(itemStrAdapter);
				scrollView.setViewContainer(llayout_content_id);
				scrollView.setScrollChange(true);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.imgv_show_car_id:
			// Broadcasts action main.car to any registered receiver, then closes this page.
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldX, int oldY) {
		scrollView.scrollTo(x, y); 
		// 滑过菜单位置后显示置顶菜单
		if(y>=gridv_menu.getTop()){
			noScroolGridv_menu_float.setVisibility(View.VISIBLE);
		}else{
			noScroolGridv_menu_float.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so it repeats whenever the page returns to the front.
		Utils.addCarToRight(null, this, imgv_show_car);
	}
	@Override
	public int getMenuHeight() {
		// Gives the in-place menu's current height, which stays 0 until it has been laid out.
		return gridv_menu.getHeight();
	}
	@Override
	protected void onDestroy() {
		// Closed with the page, so the one-second timer never closes it on a window already gone.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
		System.gc();
	}
	
	
}
