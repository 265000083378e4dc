/*
 * Shows MySysInfoFragment and MyUserInfoFragment in a ViewPager under two text tabs, and keeps the
 * tab highlight in step with the page. Tab clicks call selectLeft or selectRight and then move the
 * pager. Swipes reach the same two methods through onPageSelected. The screen reuses the
 * order_check_layout layout, and initView replaces its tab texts.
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
import com.velvolor.chacha.fragment.MySysInfoFragment;
import com.velvolor.chacha.fragment.MyUserInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class MyInfoActivity extends BaseFragmentActivity  implements View.OnClickListener{
	
	private TextView txtv_shsm; 
	private TextView txtv_ddzt;
	private ViewPager vpager;
	private ImageView img_back;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_check_layout);
		initView();
		initData();
	}

	private void initView(){
		txtv_shsm = (TextView)findViewById(R.id.txtv_shsm_id);
		txtv_ddzt = (TextView)findViewById(R.id.txtv_ddzt_id);
		vpager = (ViewPager)findViewById(R.id.vpager);
		img_back = (ImageView)findViewById(R.id.imgv_black);
		txtv_shsm.setText(getResources().getString(R.string.my_info_left_title_string));
		txtv_ddzt.setText(getResources().getString(R.string.my_info_right_title_string));
		txtv_shsm.setOnClickListener(this);
		txtv_ddzt.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}
	
	private void initData(){
		// List order matters: index 0 is the left tab and index 1 the right, matching the
		// setCurrentItem calls in onClick.
		List<Fragment> fragmentList = new ArrayList<Fragment>(); 
		fragmentList.add(new MySysInfoFragment());  
		fragmentList.add(new MyUserInfoFragment()); 
		vpager.setAdapter(new AddressMainFragmentAdapter(getSupportFragmentManager(), fragmentList));
		vpager.setCurrentItem(0);
		// With two pages the limit is 1, so both fragments stay alive and keep their state while
		// swiping.
		vpager.setOffscreenPageLimit(fragmentList.size() - 1);
		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Any position other than 0 counts as the right tab, which holds while there are
				// exactly two pages.
				if(position==0){
					selectLeft();
				}else{
					selectRight();
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.txtv_shsm_id:
			// The highlight is set before the pager moves; if the page changes, onPageSelected
			// applies the same styling again.
			selectLeft();
			vpager.setCurrentItem(0);
			break;
		case R.id.txtv_ddzt_id:    
			selectRight();
			vpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	private void selectLeft(){
		txtv_shsm.setBackgroundResource(R.drawable.add_choose_left_bg_drawable);
		// Passing 0 removes the other tab's background; selectRight mirrors this, so exactly one
		// tab is highlighted.
		txtv_ddzt.setBackgroundResource(0);
		txtv_shsm.setTextColor(getResources().getColor(android.R.color.black));
		txtv_ddzt.setTextColor(getResources().getColor(R.color.base_999999_color));
	}
	
	private void selectRight(){
		txtv_ddzt.setBackgroundResource(R.drawable.add_choose_right_bg_drawable);
		txtv_shsm.setBackgroundResource(0);
		txtv_ddzt.setTextColor(getResources().getColor(android.R.color.black));
		txtv_shsm.setTextColor(getResources().getColor(R.color.base_999999_color));
	}
}
