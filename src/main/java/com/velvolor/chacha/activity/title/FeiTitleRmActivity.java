/*
 * Shows a hot-sale page whose title comes from a string resource and whose content is five empty
 * ProductDetail placeholders, shown twice. They appear once in a list whose height is set from its
 * content and once in a grid, and each adapter is given its own drawable and color. The back
 * button closes the page, the back-to-top row scrolls the container to its start, and the cart
 * icon broadcasts "main.car" and closes the page. onStart refreshes the cart icon each time the
 * page becomes visible.
 */
package com.velvolor.chacha.activity.title;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.adapter.title.FeiTitleNewHotItemAdapter;
import com.velvolor.chacha.adapter.title.NormalTitleItemAdapter;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：右上角的热卖商品
 */
public class FeiTitleRmActivity extends BaseFragmentActivity implements View.OnClickListener {

	//标题栏布局
	private TextView txtv_top_title;
	private ImageView img_back;
	private ImageView imgv_show_car;
	/**
	 * Scroll container that the back-to-top row resets to the origin.
	 */
	private ScrollView scroll_container; //滚动容器
	private LinearLayout llayout_back_top; //返回到顶部
	private ListView listv_show_hot_data; //显示新品推荐的
	private NoScroolGridView gridv_hot_data; //显示热卖商品的
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fei_title_rm_layout);
		
		initView();
		initData();
	}

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
    	img_back = (ImageView) findViewById(R.id.imgv_black);
    	imgv_show_car = (ImageView) findViewById(R.id.imgv_show_car_id);
    	scroll_container = (ScrollView) findViewById(R.id.scrollView_container);
		llayout_back_top = (LinearLayout) findViewById(R.id.llayout_back_top_id);
		listv_show_hot_data = (ListView) findViewById(R.id.listv_show_hot_data); //显示新品推荐的
		gridv_hot_data = (NoScroolGridView) findViewById(R.id.gridv_show_datas_id); //显示热卖商品的 
		
		llayout_back_top.setOnClickListener(this);
		img_back.setOnClickListener(this);
		imgv_show_car.setOnClickListener(this);
	}
	
	private void initData() {
		txtv_top_title.setText(getResources().getString(R.string.main_hot_sale_string));
		
		// The same placeholder list instance is handed to both the list adapter and the grid
		// adapter.
		List<ProductDetail> proList = new ArrayList<ProductDetail>();
		for (int i = 0; i < 5; i++) {
			proList.add(new ProductDetail());
		}
		
		
		listv_show_hot_data.setAdapter(new FeiTitleNewHotItemAdapter(FeiTitleRmActivity.this, proList, R.drawable.ba5a00_title_tyk_drawable, R.color.base_BA5A00_color, imgv_show_car));
		// Called after setAdapter, so the height is computed from the filled list.
		DensityUtils.setListViewHeight(listv_show_hot_data);
		
		
		gridv_hot_data.setAdapter(new NormalTitleItemAdapter(FeiTitleRmActivity.this, proList, R.drawable.c30000_title_tyk_drawable,R.color.base_C30000_color, imgv_show_car));
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			FeiTitleRmActivity.this.finish();
			break;
		case R.id.llayout_back_top_id:
			// scrollTo jumps straight to the top with no smooth scrolling animation.
			scroll_container.scrollTo(0, 0);
			break;
		case R.id.imgv_show_car_id:
			// The cart icon broadcasts "main.car" before finishing, the same as on the activity
			// list page.
			sendBroadcast(new Intent("main.car"));
			FeiTitleRmActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the cart icon is refreshed whenever the page comes back into
		// view.
		Utils.addCarToRight(null, this, imgv_show_car);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    System.gc();
	 }
	

}
