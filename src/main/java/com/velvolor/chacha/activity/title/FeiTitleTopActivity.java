/*
 * Builds a scrolling product page from hard-coded data and links a category menu to it. onCreate
 * sets the layout, initView binds the views, and initData then adds one section per menu label to
 * the content LinearLayout. The first section lists the products in a ListView and the rest show
 * them in non-scrolling grids. A single FeiTitleMenuItemAdapter instance backs the fixed menu grid
 * and the floating menu grid, and is also handed to the ObservableScrollView along with the
 * content container. onScrollChanged shows the floating menu once the scroll offset reaches the
 * fixed menu's top.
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
import com.velvolor.chacha.adapter.title.FeiTitleItemAdapter;
import com.velvolor.chacha.adapter.title.FeiTitleMenuItemAdapter;
import com.velvolor.chacha.entity.Product;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.view.NoScroolGridView;
import com.velvolor.chacha.view.NormalOnTouchListener;
import com.velvolor.chacha.view.ObservableScrollView;
import com.velvolor.chacha.view.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门推荐
 * 第一个分类的商品用ListView显示，其余分类用GridView显示
 * 方式：
 * 1、最外层用ScrollView布局，然后对应显示Item布局
 * 2、自定义ScrollView控件，用于菜单和内容之间的联动
 *
 */
public class FeiTitleTopActivity extends BaseFragmentActivity implements View.OnClickListener,ScrollViewListener,NormalOnTouchListener.OnMenuHeightListener{
	 private TextView txtv_top_title;
	 private ImageView img_back;
	 private ImageView imgv_show_car;
	 private GridView gridv_menu;
	 private NoScroolGridView noScroolGridv_menu_float;
	 private NoScroolGridView noScroolGridv;
	 private LinearLayout llayout_content_id;
	 private ObservableScrollView sv_container;
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fei_title_top_layout);
		// initData reads the views bound here, so the order of these two calls matters.
		initView();
		initData();
	}

	private void initView(){
		txtv_top_title=(TextView)findViewById(R.id.txtv_middle_title_id);
		img_back=(ImageView)findViewById(R.id.imgv_black);
		imgv_show_car=(ImageView)findViewById(R.id.imgv_show_car_id);
		noScroolGridv_menu_float=(NoScroolGridView)findViewById(R.id.gridv_top_menu_float_id);
		gridv_menu=(GridView)findViewById(R.id.gridv_top_menu_id);
		llayout_content_id=(LinearLayout)findViewById(R.id.llayout_content_id);
		sv_container=(ObservableScrollView)findViewById(R.id.scrollView_container);
		img_back.setOnClickListener(this);
		sv_container.setScrollViewListener(this);
	}
	@SuppressLint("ResourceAsColor")
	private void initData(){
		txtv_top_title.setText(getResources().getString(R.string.title_ms_string));
		// Each entry supplies the header image of the section with the same index.
		List<Product> proList=new ArrayList<Product>();
		Product pro1=new Product();
		pro1.setImgRes(R.drawable.ms_title1);
		proList.add(pro1);
		Product pro2=new Product();
		pro2.setImgRes(R.drawable.ms_title2);
		proList.add(pro2);
		Product pro3=new Product();
		pro3.setImgRes(R.drawable.ms_title3);
		proList.add(pro3);
		Product pro4=new Product();
		pro4.setImgRes(R.drawable.ms_title4);
		proList.add(pro4);
		
		List<String> strList=new ArrayList<String>();
		strList.add("热门推荐");
		strList.add("饮料篇");
		strList.add("零食篇");
		strList.add("洗刷篇");
		
		
		View view=null;
		ImageView imgv_top_icon;
		ListView listv_data;
		// Label i also picks its header image via proList.get(i), so proList must hold at least as
		// many entries as strList (4 and 4 here) or get(i) throws; sections are added in label
		// order, so menu position n matches container child n.
		for (int i = 0; i < strList.size(); i++) {
			view = LayoutInflater.from(this).inflate(R.layout.fei_title_top_item_layout, null);
			// This field is reassigned on every pass, so after the loop it refers to the last
			// section's grid.
			noScroolGridv = (NoScroolGridView) view.findViewById(R.id.noscroolGridv_show_data_id);
			listv_data = (ListView) view.findViewById(R.id.listv_show_datas);
			imgv_top_icon=(ImageView)view.findViewById(R.id.imgv_sort_icon);
			imgv_top_icon.setImageResource(proList.get(i).getImgRes());
			
			// Only section 0 uses the ListView, with adapter type code 1; every other section uses
			// the grid with code 2, and each section receives the full product list.
			if (i == 0) {
				listv_data.setAdapter(new FeiTitleItemAdapter(this, proList,1,imgv_show_car));
				DensityUtils.setListViewHeight(listv_data);
				noScroolGridv.setVisibility(View.GONE);
				listv_data.setVisibility(View.VISIBLE);
			} else {
				noScroolGridv.setAdapter(new FeiTitleItemAdapter(this, proList,2,imgv_show_car));
				noScroolGridv.setVisibility(View.VISIBLE);
				listv_data.setVisibility(View.GONE);
			}
			llayout_content_id.addView(view);
		}
		
		// One adapter instance is shared by both menu grids and the scroll view, so a selection
		// change made through it shows in both grids.
		FeiTitleMenuItemAdapter itemStrAdapter=new FeiTitleMenuItemAdapter(this, strList);
		itemStrAdapter.setScrollContainer(sv_container);
		itemStrAdapter.setViewContainer(llayout_content_id);
		itemStrAdapter.setNoClickTxtColor(android.R.color.white,R.color.base_21830f_color);
		itemStrAdapter.setYesClickTxtColor(R.color.base_FFF500_color, R.color.base_21830f_color);
		// The click callback only forwards the tapped position to updateSelected on the same
		// shared adapter.
		itemStrAdapter.setListener(new FeiTitleMenuItemAdapter.MenuOnClickListener() {
			@Override
			public void menuClick(int selectPosition) {
				itemStrAdapter.updateSelected(selectPosition);
			}
		},this);
		
		gridv_menu.setAdapter(itemStrAdapter);
		noScroolGridv_menu_float.setAdapter(itemStrAdapter);
		
		sv_container.setListener(this);
		sv_container.setMenuItemAdapter(itemStrAdapter);
		sv_container.setViewContainer(llayout_content_id);
		sv_container.setScrollChange(true);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imgv_black:
			finish();
			break;
		default:;
		}
	}
	
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		scrollView.scrollTo(x, y);
		// With the fixed menu's top at 300 px, y = 300 shows the floating menu and y = 299 hides
		// it again.
		if(y>=gridv_menu.getTop()){
			noScroolGridv_menu_float.setVisibility(View.VISIBLE);
		} else {
			noScroolGridv_menu_float.setVisibility(View.GONE);
		}
	}
	@Override
	public int getMenuHeight() {
		// Reports 0 until the fixed menu has been laid out.
		return gridv_menu.getHeight();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only asks the VM for a collection; the call does not force one.
		System.gc();
	}
}
