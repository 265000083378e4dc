/*
 * Unit conversions (dp/sp to px), the screen width, and sizing a ListView that sits inside a
 * ScrollView.
 */
package com.velvolor.chacha.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Static helpers that read the DisplayMetrics of the given context's resources on each call, so
 * results follow the current configuration.
 */
public class DensityUtils {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
		// density 1.33 gives 3.99 + 0.5 = 4.49, which truncates to 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * sp 转 px
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity includes the user's font size setting, so the same sp gives more pixels
		// when the system font is enlarged.
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 按所有条目的高度设置ListView的高度，使其在ScrollView中完整显示
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position; these rows
			// are only measured, never attached.
			View item = adapter.getView(i, null, listView);
			// A spec of 0 means UNSPECIFIED with size 0, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1: three 50px rows with 2px dividers give
		// 150 + 4 = 154.
		params.height = totalHeight
				+ listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

}
