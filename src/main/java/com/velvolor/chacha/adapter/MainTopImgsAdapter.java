/*
 * Feeds a ViewPager from a list of page views the caller has already built. instantiateItem
 * attaches the view at a position to the pager and returns that same view as the page key.
 * isViewFromObject then matches pages by identity, and destroyItem detaches the view again. The
 * same view objects are therefore re-added each time their page comes back.
 */
package com.velvolor.chacha.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over ready-made page views (top image carousels); position i shows pageList.get(i).
 */
public class MainTopImgsAdapter extends PagerAdapter {

	private List<View> pageList = null;
	private Context context;

	public MainTopImgsAdapter(Context context, List<View> pages) {
		this.context = context;
		pageList = pages;
	}

	@Override
	public int getCount() {
		return (pageList != null ? pageList.size() : 0);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key returned by instantiateItem is the view itself, so it can be cast back and
		// removed directly.
		container.removeView((View) object);
	}
}
