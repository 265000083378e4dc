/*
 * ScrollView that reports its scroll position to a ScrollViewListener and, when scrollChange is
 * on, highlights in the menu adapter the section of viewContainer that is at the top (below the
 * floating menu).
 */
package com.velvolor.chacha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.velvolor.chacha.adapter.title.FeiTitleMenuItemAdapter;

public class ObservableScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener = null;

	private NormalOnTouchListener.OnMenuHeightListener menuHeightListener = null;

	private FeiTitleMenuItemAdapter menuItemAdapter = null;

	private LinearLayout viewContainer = null;

	private boolean scrollChange = false;

	// Section last sent to the adapter, so the menu is only redrawn when it changes
	private int selectedPosition = 0;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	public void setListener(NormalOnTouchListener.OnMenuHeightListener listener) {
		menuHeightListener = listener;
	}

	public void setMenuItemAdapter(FeiTitleMenuItemAdapter adapter) {
		menuItemAdapter = adapter;
	}

	public void setViewContainer(LinearLayout container) {
		viewContainer = container;
	}

	public void setScrollChange(boolean scrollChange) {
		this.scrollChange = scrollChange;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
		// With scrollChange off, only the listener is told.
		if (scrollChange && menuItemAdapter != null && viewContainer != null) {
			int menuHeight = menuHeightListener != null ? menuHeightListener.getMenuHeight() : 0;
			// 最后一个顶部已滚过菜单下沿的分类即当前分类
			int position = 0;
			// Sections must be in top-to-bottom order, because the last match wins. Example: tops
			// 0, 600 and 1200, menu 100, y 550 select section 1.
			for (int i = 0; i < viewContainer.getChildCount(); i++) {
				if (NormalOnTouchListener.getTopInScroll(viewContainer.getChildAt(i), this) - menuHeight <= y) {
					position = i;
				}
			}
			// The scrollTo in NormalOnTouchListener also reaches this method, so both the scroll
			// and the menu click update the selection.
			if (position != selectedPosition) {
				selectedPosition = position;
				menuItemAdapter.updateSelected(position);
			}
		}
	}
}
