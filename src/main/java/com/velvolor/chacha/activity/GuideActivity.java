/*
 * Shows three introductory pages in a ViewPager with a row of dot indicators beneath. The dot for
 * the current page gets the white drawable and the others the yellow one, updated from
 * onPageSelected.
 */
package com.velvolor.chacha.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.AddressMainFragmentAdapter;
import com.velvolor.chacha.fragment.GuideOneFragment;
import com.velvolor.chacha.fragment.GuideThreeFragment;
import com.velvolor.chacha.fragment.GuideTwoFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity {

	private ViewPager vpager;
	private List<Fragment> fragmentList = null;

	// 页面指示点容器
	private LinearLayout llayout_jd_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		vpager = (ViewPager) findViewById(R.id.viewPager);
		llayout_jd_container = (LinearLayout) findViewById(R.id.llayout_jd_scroll_imgs_id);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new GuideOneFragment());
		fragmentList.add(new GuideTwoFragment());
		fragmentList.add(new GuideThreeFragment());
		vpager.setAdapter(new AddressMainFragmentAdapter(getSupportFragmentManager(), fragmentList));
		vpager.setCurrentItem(0);
		if (fragmentList != null && fragmentList.size() > 0) {
			// With three pages the limit is 2, so every page stays alive and swiping never
			// recreates them.
			vpager.setOffscreenPageLimit(fragmentList.size() - 1);
		}
		((ImageView) llayout_jd_container.getChildAt(0)).setImageResource(R.drawable.white_dian_drawable);
		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The count is fixed at 3 to match the three fragments. The container needs at
				// least three ImageView children, or the cast or the call on a missing child
				// fails.
				for (int i = 0; i < 3; i++) {
					((ImageView) llayout_jd_container.getChildAt(i)).setImageResource(R.drawable.yellow_dian_drawable);
				}
				((ImageView) llayout_jd_container.getChildAt(position)).setImageResource(R.drawable.white_dian_drawable);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

}
