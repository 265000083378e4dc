/*
 * Pull-to-refresh ScrollView; the XML children of this view become the ScrollView's content.
 */
package com.velvolor.chacha.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		// XML children go into the ScrollView through PullToRefreshBase.addView, and a ScrollView
		// accepts only one child.
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs are not passed on, so the ScrollView does not copy this view's id, padding or background
		return new ScrollView(context);
	}
}
