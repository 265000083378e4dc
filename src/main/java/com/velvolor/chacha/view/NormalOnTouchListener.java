/*
 * Click listener of one menu item: scrolls the content so the matching section of viewContainer
 * sits just below the menu, then reports the click.
 */
package com.velvolor.chacha.view;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.velvolor.chacha.adapter.title.FeiTitleMenuItemAdapter;

public class NormalOnTouchListener implements View.OnClickListener {

	private int position;

	private ScrollView scrollContainer = null;

	private LinearLayout viewContainer = null;

	private FeiTitleMenuItemAdapter.MenuOnClickListener menuOnClickListener = null;

	private OnMenuHeightListener menuHeightListener = null;

	// The adapter is updated by the MenuOnClickListener (menuClick), so only the position is kept.
	public NormalOnTouchListener(Context context, FeiTitleMenuItemAdapter adapter, int position) {
		this.position = position;
	}

	public void setScrollContainer(ScrollView scrollView) {
		scrollContainer = scrollView;
	}

	public void setViewContainer(LinearLayout container) {
		viewContainer = container;
	}

	public void setListener(FeiTitleMenuItemAdapter.MenuOnClickListener listener, OnMenuHeightListener heightListener) {
		menuOnClickListener = listener;
		menuHeightListener = heightListener;
	}

	@Override
	public void onClick(View v) {
		// A position with no matching section child only reports the click.
		if (scrollContainer != null && viewContainer != null && position < viewContainer.getChildCount()) {
			int menuHeight = menuHeightListener != null ? menuHeightListener.getMenuHeight() : 0;
			// Subtracting the menu height keeps the section from sliding under the floating menu.
			// Example: a section top of 500 and a menu of 80 scroll to 420. Math.max stops at 0
			// for the first sections.
			int y = getTopInScroll(viewContainer.getChildAt(position), scrollContainer) - menuHeight;
			scrollContainer.scrollTo(0, Math.max(0, y));
		}
		// 滚动后再选中，点击的菜单项保持高亮
		if (menuOnClickListener != null) {
			menuOnClickListener.menuClick(position);
		}
	}

	/**
	 * Top of view in the content of scrollView (sum of the tops up to the scroll view's child).
	 */
	static int getTopInScroll(View view, ScrollView scrollView) {
		// Tops come from the last layout pass, so before the first layout every top is 0.
		int top = view.getTop();
		ViewParent parent = view.getParent();
		// The loop stops at the scroll view, so the result is measured in its content. A view
		// outside scrollView is summed up to the root.
		while (parent instanceof View && parent != scrollView) {
			top += ((View) parent).getTop();
			parent = parent.getParent();
		}
		return top;
	}

	public interface OnMenuHeightListener {
		public int getMenuHeight();
	}
}
