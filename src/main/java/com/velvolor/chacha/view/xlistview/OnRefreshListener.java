/*
 * Callbacks of RefreshListView: pull-down refresh and load-more at the bottom.
 */
package com.velvolor.chacha.view.xlistview;

public interface OnRefreshListener {

	void onRefresh();

	/**
	 * Called when a scroll stops at the bottom. There is no further call until onRefreshFinish().
	 */
	void onLoadMoring();
}
