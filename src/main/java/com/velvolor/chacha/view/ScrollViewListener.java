/*
 * Scroll callback of ObservableScrollView.
 */
package com.velvolor.chacha.view;

public interface ScrollViewListener {

	/**
	 * Called after the scroll view's own onScrollChanged, with the new and previous scroll offsets
	 * in pixels.
	 */
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
