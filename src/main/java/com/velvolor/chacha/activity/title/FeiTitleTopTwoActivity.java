/*
 * Loads one activity's product categories from the server and builds a grid section per category,
 * with the same fixed and floating menu scheme as the hot-recommendation page. getData opens a
 * loading dialog that a background thread closes after one second. When a current shop is set, it
 * also requests the detail list. The Volley callbacks reduce the outcome to message 1 for data
 * ready, 0 for an empty or failed result, or -1 for a network error. The Handler runs initData on
 * 1 and shows a toast otherwise. The cart icon sends a "main.car" broadcast and closes the page.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.adapter.title.FeiTitleMenuItemAdapter;
import com.velvolor.chacha.adapter.title.NormalItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.gson.model.SortModel;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;
import com.velvolor.chacha.view.NormalOnTouchListener;
import com.velvolor.chacha.view.ObservableScrollView;
import com.velvolor.chacha.view.ScrollViewListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 活动详情页，按活动id加载活动商品分类
 *
 */
public class FeiTitleTopTwoActivity extends BaseFragmentActivity implements View.OnClickListener,ScrollViewListener,NormalOnTouchListener.OnMenuHeightListener{
	
	 private TextView txtv_top_title;
	 private ImageView img_back;
	 private ImageView imgv_show_car;
	 private NoScroolGridView gridv_menu;
	 private NoScroolGridView gridv_menu_float;
	 private NoScroolGridView noScroolGridv;
	 private LinearLayout llayout_content_id;
	 private ObservableScrollView sv_container;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fei_title_top_two_layout);
		// Falls back to 0 when the launching Intent carries no "actId" extra.
		actId=getIntent().getIntExtra("actId", 0);
		initView();
		getData();
	}
	
	private void getData(){
		dialog=DialogUtils.loadAlert(this, "数据加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The dialog closes after a fixed 1000 ms, whether or not the request below
					// has finished.
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.cancel();
				dialog=null;
			}
		}).start();
		// Without a current shop no request is made and no message is sent, so the page stays
		// empty and shows no toast.
		if(Constants.currentShop!=null){
			RequestUrl.GetActivityDetailList(actId,Constants.currentShop.getId(), new Response.Listener<IndexSortSerializable>() {

				@Override
				public void onResponse(IndexSortSerializable model) {
					if (model == null) {
						handler.sendEmptyMessage(0);
					} else {
						// Only result type 0 with non-null append data counts as success; any
						// other case sends code 0.
						if (model.getResultType() == 0) {
							activityDetail=model.getAppendData();
							if(activityDetail==null){
								handler.sendEmptyMessage(0);
							}else{
								handler.sendEmptyMessage(1);
							}
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}
			}, new com.android.volley.Response.ErrorListener() {
	
				@Override
				public void onErrorResponse(VolleyError e) {
					Log.e("mrwang", ">>>>>>>>>>>>>>获取活动详情异常>>>");
					handler.sendEmptyMessage(-1);
	
				}
	
			});
		}
	}
	/**
	 * Created while the activity is being constructed on the UI thread, so handleMessage, initData
	 * and the toasts run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
					Toast.makeText(FeiTitleTopTwoActivity.this.getApplicationContext(), "获取活动详情失败", Toast.LENGTH_SHORT).show();
				
			} else if (msg.what == 1) {
				initData();
			} else {
					Toast.makeText(FeiTitleTopTwoActivity.this.getApplicationContext(), "获取活动详情异常失败",Toast.LENGTH_SHORT).show();
			}
		}
	};
	

	
	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		imgv_show_car = (ImageView) findViewById(R.id.imgv_show_car_id);
		llayout_content_id = (LinearLayout) findViewById(R.id.llayout_content_id);
		gridv_menu = (NoScroolGridView) findViewById(R.id.gridv_top_menu_id);
		gridv_menu_float = (NoScroolGridView) findViewById(R.id.gridv_top_menu_float_id);
		sv_container = (ObservableScrollView) findViewById(R.id.scrollView_container);

		img_back.setOnClickListener(this);
		sv_container.setScrollViewListener(this);
		imgv_show_car.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	private void initData() {
		if(activityDetail==null){
			return;
		}
		txtv_top_title.setText(activityDetail.getName());
		productModelList=activityDetail.getActivityProductClass();
		// Returning here skips creating the menu adapter, so both menu grids stay without one.
		if(productModelList==null){
			return;
		}
		List<String>strList=new ArrayList<String>();
		Iterator<SortModel> iterator = productModelList.iterator();
		// Each category adds its name to strList and its section to the container in the same
		// order, so menu position n matches container child n.
		while (iterator.hasNext()) {
			SortModel model = iterator.next();
			strList.add(model.getName());
			// 每个分类添加一个内容区块
			View view = LayoutInflater.from(this).inflate(R.layout.fei_title_top_two_item_layout, null);
			noScroolGridv = (NoScroolGridView) view.findViewById(R.id.noscroolGridv_show_data_id);
			TextView  txtv_menu_name=(TextView)view.findViewById(R.id.txtv_menu_name_id);
			txtv_menu_name.setText(model.getName());
			// Each section's adapter receives only that category's products, plus the cart icon
			// view.
			NormalItemAdapter itemAdapter = new NormalItemAdapter(this, model.getActivityProduct(),imgv_show_car);
			itemAdapter.setType(1);
			itemAdapter.setTxtColor(R.color.base_DC2537_color);
			itemAdapter.setBtnDraw(R.drawable.dc2537_title_tyk_drawable);
			itemAdapter.setBgDraw(R.drawable.white_bg_drawable);
			noScroolGridv.setAdapter(itemAdapter);
			llayout_content_id.addView(view);
		}

		FeiTitleMenuItemAdapter itemStrAdapter = new FeiTitleMenuItemAdapter(this, strList);
		itemStrAdapter.setNoClickTxtColor(android.R.color.white, R.color.base_880002_color);
		itemStrAdapter.setScrollContainer(sv_container);
		itemStrAdapter.setMenuLeftDraw(R.drawable.ms_icon1);
		itemStrAdapter.setViewContainer(llayout_content_id);
		itemStrAdapter.setYesClickTxtColor(R.color.base_E3FD09_color, R.color.base_880002_color);
		
		itemStrAdapter.setListener(new FeiTitleMenuItemAdapter.MenuOnClickListener() {
			@Override
			public void menuClick(int selectPosition) {
				itemStrAdapter.updateSelected(selectPosition);
			}
		}, this);

		// Both grids share this adapter instance, so a selection change made through it shows in
		// both.
		gridv_menu.setAdapter(itemStrAdapter);
		gridv_menu_float.setAdapter(itemStrAdapter);

		sv_container.setListener(this);
		sv_container.setMenuItemAdapter(itemStrAdapter);
		sv_container.setViewContainer(llayout_content_id);
		sv_container.setScrollChange(true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including when the user returns to this page.
		Utils.addCarToRight(null, this, imgv_show_car);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.imgv_show_car_id:
			// Sends the "main.car" broadcast before closing this page.
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		default:;
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,int oldx, int oldy) {
		scrollView.scrollTo(x, y);
		// Uses the same threshold as the hot-recommendation page: with the menu top at 300 px, y =
		// 300 shows the floating copy.
		if (y >= gridv_menu.getTop()) {
			gridv_menu_float.setVisibility(View.VISIBLE);
		} else {
			gridv_menu_float.setVisibility(View.GONE);
		}
	}

	@Override
	public int getMenuHeight() {
		// Reports 0 until the fixed menu has been laid out.
		return gridv_menu.getHeight();
	}
	@Override
	protected void onDestroy() {
		// Closed with the page, so the one-second timer never closes it on a window already gone.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
		// Only asks the VM for a collection after teardown; the call does not force one.
		System.gc();
	}
}
