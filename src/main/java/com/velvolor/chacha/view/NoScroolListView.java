/*
 * ListView that does not scroll itself: it measures to the full height of its rows so it can sit
 * inside a ScrollView.
 */
package com.velvolor.chacha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScroolListView extends ListView {

	public NoScroolListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets the list measure every row. The value is shifted by
		// 2 because the top two bits of a MeasureSpec hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
