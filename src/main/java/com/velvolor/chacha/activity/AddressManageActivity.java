/*
 * Shows two fragment pages in a ViewPager under two tab labels, and keeps the labels' highlight in
 * step with the visible page. onCreate inflates the layout, then initView finds the views and
 * registers this activity as their click listener, and then initData builds the pager. initView
 * must run first because initData uses vpager. Tapping a label highlights it and moves the pager.
 * Swiping moves the pager, and the page listener applies the same highlight.
 */
package com.velvolor.chacha.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.AddressMainFragmentAdapter;
import com.velvolor.chacha.fragment.DpztFragment;
import com.velvolor.chacha.fragment.ShsmFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 */
public class AddressManageActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView txtv_shsm, txtv_ddzt;
	private ViewPager vpager;
	private ImageView img_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addr_manage_main_layout);
		initView();
		initData();
	}

	private void initView() {
		txtv_shsm = (TextView) findViewById(R.id.txtv_shsm_id);
		txtv_ddzt = (TextView) findViewById(R.id.txtv_ddzt_id);
		vpager = (ViewPager) findViewById(R.id.vpager);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		txtv_shsm.setOnClickListener(this);
		txtv_ddzt.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}

	private void initData() {
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new ShsmFragment());
		fragmentList.add(new DpztFragment());
		vpager.setAdapter(new AddressMainFragmentAdapter(getSupportFragmentManager(), fragmentList));
		// This runs before the page listener is attached below, so it triggers no selectLeft call.
		vpager.setCurrentItem(0);
		// 缓存页面个数
		vpager.setOffscreenPageLimit(fragmentList.size() - 1);
		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 左右滑动事件切换的逻辑
				if (position == 0) {
					selectLeft();
				}
				else {
					selectRight();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgv_black: {
			finish();
		}
			break;
		case R.id.txtv_shsm_id: {
			// The highlight is applied directly because setCurrentItem fires onPageSelected only
			// when the page actually changes, so a tap on the already shown page would otherwise
			// restyle nothing.
			selectLeft();
			vpager.setCurrentItem(0);
		}
			break;
		case R.id.txtv_ddzt_id: {
			selectRight();
			vpager.setCurrentItem(1);
		}
			break;
		}
	}

	//选中的左边的效果
	private void selectLeft() {
		txtv_shsm.setBackgroundResource(R.drawable.add_choose_left_bg_drawable);
		// A resource id of 0 clears the background, removing the highlight from the other label.
		txtv_ddzt.setBackgroundResource(0);
		txtv_shsm.setTextColor(getResources().getColor(android.R.color.black));
		txtv_ddzt.setTextColor(getResources().getColor(R.color.base_999999_color));
	}
	//选中的右边的效果
	private void selectRight() {
		txtv_ddzt.setBackgroundResource(R.drawable.add_choose_right_bg_drawable);
		txtv_shsm.setBackgroundResource(0);
		txtv_ddzt.setTextColor(getResources().getColor(android.R.color.black));
		txtv_shsm.setTextColor(getResources().getColor(R.color.base_999999_color));

	}
}
