/*
 * Builds a product page with a category menu above one content section per category label. Each
 * label gets an inflated section with a grid of placeholder products. The same labels feed one
 * menu adapter that backs both a fixed menu grid and a floating copy of it. onCreate must call
 * setContentView, then initView, then initData, because each step reads views the step before
 * found. Scroll events come back to onScrollChanged, which shows the floating menu once the scroll
 * offset reaches the fixed menu's top.
 */
package com.velvolor.chacha.activity.title;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.adapter.title.FeiTitleMenuItemAdapter;
import com.velvolor.chacha.adapter.title.NormalXxTitleItemAdapter;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.view.NoScroolGridView;
import com.velvolor.chacha.view.NormalOnTouchListener;
import com.velvolor.chacha.view.ObservableScrollView;
import com.velvolor.chacha.view.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 左-模版1
 */
public class FeiTitleLeftOneActivity extends BaseFragmentActivity implements View.OnClickListener, ScrollViewListener, NormalOnTouchListener.OnMenuHeightListener {

	private TextView txtv_top_title;
	private ImageView img_back;
	private ImageView imgv_show_car;
	private GridView gridv_menu;
	private NoScroolGridView noScroolGridv_menu_float;
	private LinearLayout llayout_content_id;
	/**
	 * Reports scroll changes to this activity and receives the menu adapter and section container
	 * in initData.
	 */
	private ObservableScrollView scrollView;
	/**
	 * Reassigned on every loop pass in initData, so afterwards it holds only the last section's
	 * grid.
	 */
	private NoScroolGridView noScroolGridv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fei_title_left_one_layout);
		// Runs after setContentView because findViewById returns null until the layout is set.
		initView();
		initData();
	}
	
	private void initView(){
		txtv_top_title = (TextView)findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView)findViewById(R.id.imgv_black);
		imgv_show_car = (ImageView)findViewById(R.id.imgv_show_car_id);
		noScroolGridv_menu_float = (NoScroolGridView)findViewById(R.id.gridv_top_menu_float_id);
		gridv_menu = (GridView)findViewById(R.id.gridv_top_menu_id);
		llayout_content_id = (LinearLayout)findViewById(R.id.llayout_content_id);
		scrollView = (ObservableScrollView)findViewById(R.id.scrollView_container);
		
		img_back.setOnClickListener(this);
		// Routes every scroll change of the container to onScrollChanged.
		scrollView.setScrollViewListener(this);
	}
	
	/**
	 * The colour arguments below are R.color resource ids, and this annotation silences lint's
	 * ResourceAsColor check for them.
	 */
	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("unused")
	private void initData(){
		txtv_top_title.setText("");
		
		List<String> strList = new ArrayList<String>();
		strList.add("本店热荐");strList.add("膨化食品");
		strList.add("见过炒货");strList.add("蜜饯果干");
		strList.add("肉类制品");strList.add("豆菌笋类");
		strList.add("糖果巧克力");
		
		// Five empty ProductDetail objects, shared by every section's adapter, so each section
		// shows the same five cells.
		List<ProductDetail> proList = new ArrayList<ProductDetail>();
		for(int i=0;i<5;i++){
			proList.add(new ProductDetail());
		}
		
		for(String menuStr:strList){
			// The item is inflated with a null parent, so it is attached only by the addView call
			// below, once per label.
			View view = LayoutInflater.from(this).inflate(R.layout.fei_title_left_one_item_layout, null);
			
			noScroolGridv = (NoScroolGridView)view.findViewById(R.id.noscroolGridv_show_data_id);
			TextView txtv_menu_name = (TextView)view.findViewById(R.id.txtv_menu_name_id);
			TextView txtv_menu_name_py = (TextView)view.findViewById(R.id.txtv_menu_name_py_id);
			txtv_menu_name.setText(menuStr);
			
			noScroolGridv.setAdapter(new NormalXxTitleItemAdapter(this,proList,imgv_show_car));
			
			llayout_content_id.addView(view);
		}
		// One adapter instance backs both menu grids, so the fixed and floating menus read the
		// same labels and the same selection calls.
		final FeiTitleMenuItemAdapter itemStrAdapter = new FeiTitleMenuItemAdapter(this, strList);
		itemStrAdapter.setScrollContainer(scrollView);
		itemStrAdapter.setViewContainer(llayout_content_id);
		itemStrAdapter.setNoClickTxtColor(android.R.color.white, R.color.base_FFD600_color);
		itemStrAdapter.setYesClickTxtColor(R.color.base_2FB700_color, android.R.color.white);
		// A menu click only forwards the position to updateSelected. The activity is passed as the
		// second argument and can supply getMenuHeight.
		itemStrAdapter.setListener(new FeiTitleMenuItemAdapter.MenuOnClickListener() {
			@Override
			public void menuClick(int selectPosition) {
				itemStrAdapter.updateSelected(selectPosition);
			}
		},this);
		
		gridv_menu.setAdapter(itemStrAdapter);
		noScroolGridv_menu_float.setAdapter(itemStrAdapter);
		
		// Gives the scroll view the adapter and the section container, so it can link the scroll
		// position to menu entries and sections.
		scrollView.setListener(this);
		scrollView.setMenuItemAdapter(itemStrAdapter);
		scrollView.setViewContainer(llayout_content_id);
		scrollView.setScrollChange(true);
	}
	


	@Override
	public void onClick(View v) {
		// Only img_back is registered with this listener, and any other id does nothing.
		switch (v.getId()) {
		
		case R.id.imgv_black:
			finish();
			break;
		
		}
		
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// The scrollView here is the parameter, which shadows the field of the same name.
		scrollView.scrollTo(x,y);
		// Example: with the menu's top at 300 px, y = 320 shows the floating copy and y = 200 sets
		// it GONE, which also removes it from layout.
		if(y >= gridv_menu.getTop()){
			noScroolGridv_menu_float.setVisibility(View.VISIBLE);
		}else{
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
		// Only a request, and the runtime may ignore it.
		System.gc();
	}

}
