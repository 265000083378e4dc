/*
 * Builds a static category page with no network request: four hard-coded category names, each
 * given an inflated section filled with the same five empty ProductDetail objects. The first
 * section shows them in a list whose height is set from its content, and the other three use a
 * grid. The category menu is wired as one adapter shared by the fixed and floating menu grids, and
 * the scroll view and that adapter are each given the content container. onScrollChanged shows the
 * floating copy once scrolling reaches the fixed menu's top.
 */
package com.velvolor.chacha.activity.title;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.adapter.title.FeiTitleFoodItemAdapter;
import com.velvolor.chacha.adapter.title.FeiTitleMenuItemAdapter;
import com.velvolor.chacha.adapter.title.NormalXxTitleItemAdapter;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.view.NoScroolGridView;
import com.velvolor.chacha.view.NormalOnTouchListener;
import com.velvolor.chacha.view.ObservableScrollView;
import com.velvolor.chacha.view.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：右上角活动列表项子Item
 */
public class FeiTitleRightTwoActivity extends BaseFragmentActivity implements View.OnClickListener, ScrollViewListener, NormalOnTouchListener.OnMenuHeightListener {
	//标题栏布局
	private TextView txtv_top_title;
	private ImageView img_back;
	/**
	 * Passed to every product adapter, but unlike the back button it gets no click listener here.
	 */
	private ImageView imgv_show_car;
	private LinearLayout llayout_content_id; //内容布局容器
	/**
	 * Reassigned for every section in initData, so after setup it holds the last section's grid.
	 */
	private NoScroolGridView noScroolGridv; //展示数据的GridV
	
	/**
	 * Floating copy of the category menu, shown while the scroll offset is at or past gridv_menu's
	 * top.
	 */
	private NoScroolGridView noScroolGridv_menu_float;
	private GridView gridv_menu;
	private ObservableScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fei_title_right_two_layout);
		
		initView();
		// Everything is built synchronously during onCreate, and there is no loading dialog.
		initData();
	}

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
    	img_back = (ImageView) findViewById(R.id.imgv_black);
    	imgv_show_car = (ImageView) findViewById(R.id.imgv_show_car_id);
    	
    	noScroolGridv_menu_float = (NoScroolGridView) findViewById(R.id.gridv_top_menu_float_id);
		gridv_menu = (GridView) findViewById(R.id.gridv_top_menu_id);
		llayout_content_id = (LinearLayout) findViewById(R.id.llayout_content_id);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollView_container);
    	
		img_back.setOnClickListener(this);
		scrollView.setScrollViewListener(this);
	}
	

	@SuppressLint("ResourceAsColor")
	private void initData() {
		// The title is deliberately set to an empty string rather than left at the layout's text.
		txtv_top_title.setText("");
		
		List<String> strList = new ArrayList<String>();
		strList.add("米面杂粮");
		strList.add("食用油");
		strList.add("调味品");
		strList.add("干货");
		
		//这里是逻辑层面处理的商品类
		List<ProductDetail> proList = new ArrayList<ProductDetail>();
		// Five placeholder products, and every section shows this same list instance.
		for (int i = 0; i < 5; i++) {
			proList.add(new ProductDetail());
		}
		// strList order sets both the section order and the menu positions, so section i matches
		// menu item i.
		for (int i = 0; i < strList.size(); i++) {
			
			String menuStr = strList.get(i);
			//菜单名
			View view = LayoutInflater.from(this).inflate(R.layout.fei_title_right_two_item_layout, null);
			noScroolGridv = (NoScroolGridView) view.findViewById(R.id.noscroolGridv_show_data_id);
			ListView listv_data = (ListView) view.findViewById(R.id.listv_show_data_id);
			TextView txtv_menu_name = (TextView) view.findViewById(R.id.txtv_menu_name_id);
			
			txtv_menu_name.setText(menuStr);
			
			// Only the first category uses the ListView. setListViewHeight is called after
			// setAdapter, so it works on the filled list, and the section's grid is hidden.
			if(i==0){
				listv_data.setAdapter(new FeiTitleFoodItemAdapter(FeiTitleRightTwoActivity.this, proList, imgv_show_car));
				DensityUtils.setListViewHeight(listv_data);
				listv_data.setVisibility(View.VISIBLE);
				noScroolGridv.setVisibility(View.GONE);
			}else {
				// The other categories use the grid, each with its own adapter over the shared
				// placeholder list, and the list view is hidden.
				NormalXxTitleItemAdapter xxTitleItemAdapter = new NormalXxTitleItemAdapter(FeiTitleRightTwoActivity.this, proList,  R.drawable.lw_btnbg, -1, imgv_show_car);
				xxTitleItemAdapter.setBgDraw(R.drawable.title_9f0016_jxk_drawable);
				noScroolGridv.setAdapter(xxTitleItemAdapter);
				listv_data.setVisibility(View.GONE);
				noScroolGridv.setVisibility(View.VISIBLE);
			}
			
			llayout_content_id.addView(view);
		}
		
		
		// One adapter backs both menu grids, so a selection change shows in the fixed and floating
		// copies alike.
		final FeiTitleMenuItemAdapter itemStrAdapter = new FeiTitleMenuItemAdapter(this, strList);
		itemStrAdapter.setScrollContainer(scrollView);
		itemStrAdapter.setViewContainer(llayout_content_id);
		itemStrAdapter.setNoClickTxtColor(R.color.base_FF0101_color, android.R.color.white);
		itemStrAdapter.setYesClickTxtColor(android.R.color.white, R.color.base_FF0101_color);
		itemStrAdapter.setListener(new FeiTitleMenuItemAdapter.MenuOnClickListener() {
			@Override
			public void menuClick(int selectPosition) {
				itemStrAdapter.updateSelected(selectPosition);
			}
		},this);
		gridv_menu.setAdapter(itemStrAdapter);
		noScroolGridv_menu_float.setAdapter(itemStrAdapter);
		scrollView.setListener(this);
		scrollView.setMenuItemAdapter(itemStrAdapter);
		scrollView.setViewContainer(llayout_content_id);
		scrollView.setScrollChange(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			FeiTitleRightTwoActivity.this.finish();
			break;
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
			scrollView.scrollTo(x, y);
			// Same threshold as before: with gridv_menu.getTop() at 300, y 299 keeps the floating
			// menu hidden and y 300 shows it.
			if(y>=gridv_menu.getTop()){
				noScroolGridv_menu_float.setVisibility(View.VISIBLE);
			}else {
				noScroolGridv_menu_float.setVisibility(View.GONE);
			}
		
	}

	@Override
	public int getMenuHeight() {
		// Returns 0 until the menu grid has been laid out.
		return gridv_menu.getHeight();
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    System.gc();
	 }
}
