package com.velvolor.chacha.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class AddressMainFragmentAdapter  extends FragmentPagerAdapter{
	
	private List<Fragment> pageList = null;
	
	/**
	 * With this constructor pageList stays null, so getCount returns 0 and no page is ever asked
	 * for.
	 */
	public AddressMainFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public AddressMainFragmentAdapter(FragmentManager fm,List<Fragment> pages) {
		super(fm);
		this.pageList = pages;
	}

	@Override
	public int getCount() {
		// A null page list counts as zero pages; getItem has no null check of its own and depends
		// on that.
		return ( pageList != null && pageList.size() > 0 ? pageList.size() : 0);
	}

	@Override
	public Fragment getItem(int currentPage) {
		return pageList.get(currentPage);
	}
	
	/**
	 * Each page keeps its own id, so a new adapter with new pages shows them instead of the old
	 * pages the fragment manager still holds for the same positions.
	 */
	@Override
	public long getItemId(int position) {
		return pageList.get(position).hashCode();
	}

	@Override
	public int getItemPosition(Object object) {
	return super.getItemPosition(object);
	}

}
